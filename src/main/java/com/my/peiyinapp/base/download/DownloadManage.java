/*
 * Keeps one app-wide registry of download tasks on top of a TaskStore and drives a FileDownloader
 * for each started task. Callers look tasks up by md5, background-music item or sound-effect item,
 * add finished local tasks, or start, pause and resolve downloads. startTask refuses to run while
 * the store reports any active task. Downloader callbacks find their task through taskMap by URL,
 * update its status and fields, persist through the store and forward events to the optional
 * DownloadCallback. After a fail, pause or success, scheduleNotify posts to a Handler that starts
 * the first waiting task once nothing is active, so queued tasks run one after another.
 */
package com.my.peiyinapp.base.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.my.peiyinapp.bl.bizinterface.model.BgMusics;
import com.my.peiyinapp.bl.bizinterface.model.SoundEffectBean;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.db.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description 下载任务管理
 */
public class DownloadManage {
    /**
     * Created on the first getInstance call; later calls return it and ignore the Context they
     * pass.
     */
    private static DownloadManage instance;
    private TaskStore taskStore;
    private Context context;
    /**
     * One FileDownloader per task id. Entries stay after a pause so startTask can restart the same
     * downloader, and removeDownloader drops them when a download succeeds.
     */
    private Map<String, FileDownloader> downloaders = new HashMap<>();
    /**
     * Tasks keyed by URL, because downloader callbacks identify their task only by the URL string
     * they report; a callback whose URL is not here is ignored.
     */
    private Map<String, DownloadTask> taskMap = new HashMap<>();
    /**
     * May be null; every call on it is guarded.
     */
    public DownloadCallback listener;

    public enum DownloadMgrStatus {
        //下载成功
        DownloadSuccess,
        //任务已存在
        TaskAlreadyExist,
        //任务已下载
        TaskAlreadyDownloaded,
        //任务不存在
        TaskNotExists,
        //下载失败
        Failure
    }

    /**
     * synchronized so two threads cannot each build an instance; only the Context passed on the
     * first call is kept.
     */
    public static synchronized DownloadManage getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManage(context);
        }
        return instance;
    }

    /*
        更新任务
     */
    public void updateTask(DownloadTask task) {
        taskStore.update(task);
    }

    /*
        添加本地任务
     */
    public DownloadMgrStatus addTask(DownloadTask task) {
        // A task is a duplicate only when both id and taskFrom match, checked among downloading
        // tasks first, then finished ones; the same id from another source is accepted.
        for (int i = 0; i < getDownloadingCount(); i++) {
            DownloadTask old = getDownloadingTasks().get(i);
            if (old.id.equals(task.id) && task.taskFrom == old.taskFrom) {
                return DownloadMgrStatus.TaskAlreadyExist;
            }
        }
        for (int i = 0; i < getFinishedCount(); i++) {
            DownloadTask old = getFinishedTasks().get(i);
            if (old.id.equals(task.id) && task.taskFrom == old.taskFrom) {
                return DownloadMgrStatus.TaskAlreadyDownloaded;
            }
        }
        // Accepted tasks skip downloading: they are marked finished, appended straight to the
        // store's static record list and written out with persist.
        task.status = DownloadTask.TaskStatus.Finished;
        TaskStore.records.add(task);
        taskStore.persist();
        return DownloadMgrStatus.DownloadSuccess;
    }

    /*
        保存任务
     */
    public void saveTask(DownloadTask task) {
        taskStore.save(task);
    }

    /*
        根据md5寻找任务
     */
    public DownloadTask findTaskByMd5(String md5) {
        // Returns the first match among downloading tasks, then finished ones, or null if none
        // matches; tasks without an md5 never match.
        for (int i = 0; i < getDownloadingCount(); i++) {
            DownloadTask old = getDownloadingTasks().get(i);
            if (old.md5 != null && old.md5.equals(md5)) {
                return old;
            }
        }
        for (int i = 0; i < getFinishedCount(); i++) {
            DownloadTask old = getFinishedTasks().get(i);
            if (old.md5 != null && md5.equals(old.md5)) {
                return old;
            }
        }
        return null;
    }

    /*
        根据背景音乐的item 寻找下载任务
     */
    public DownloadTask getBgMusicTask(BgMusics.ItemsBean.ItemBean item) {
        DownloadTask task;
        // The item named 免费音乐 gets a fresh task that is not stored: already finished, from the Raw
        // source, with score 0 and a path to diamond.mp3 in the music directory.
        if (item.getName().equals("免费音乐")) {
            task = new DownloadTask();
            task.url = item.getUrl();
            task.name = item.getName();
            task.status = DownloadTask.TaskStatus.Finished;
            task.id = item.getId();
            task.score = 0;
            task.size = item.getSize();
            task.taskFrom = DownloadTask.TaskFrom.Raw;
            task.extension = "mp3";
            task.localPath = StoragePaths.getMusicDirPath() + "diamond.mp3";
            return task;
        }

        // Other items are matched by URL, and the stored task's name is overwritten with the
        // item's current name before it is returned.
        for (int i = 0; i < getDownloadingCount(); i++) {
            DownloadTask tmp = getDownloadingTasks().get(i);
            if (tmp.url.equals(item.getUrl())) {
                tmp.name = item.getName();
                return tmp;
            }
        }
        for (int i = 0; i < getFinishedCount(); i++) {
            DownloadTask tmp = getFinishedTasks().get(i);
            if (tmp.url.equals(item.getUrl())) {
                tmp.name = item.getName();
                // Finished mp3 tasks are returned only if their file exists. startTask may have
                // appended .mp3 to the path, so for localPath /m/song the check looks at
                // /m/song.mp3. A missing file yields null, as if no task existed.
                if (tmp.extension.equals("mp3")) {
                    File file = null;
                    if (tmp.localPath.endsWith("mp3")) {
                        file = new File(tmp.localPath);
                    } else {
                        file = new File(tmp.localPath + ".mp3");
                    }
                    if (!file.exists()) {
                        return null;
                    }
                    tmp.status = DownloadTask.TaskStatus.Finished;
                }
                return tmp;
            }
        }
        return null;
    }

    /*
        根据音效的item找到下载任务
     */
    public DownloadTask getSoundEffectTask(SoundEffectBean item) {
        // Same lookup as getBgMusicTask, matched on getUrlPath and renamed with getSoundname,
        // without the free-music special case.
        for (int i = 0; i < getDownloadingCount(); i++) {
            DownloadTask tmp = getDownloadingTasks().get(i);
            if (tmp.url.equals(item.getUrlPath())) {
                tmp.name = item.getSoundname();
                return tmp;
            }
        }
        for (int i = 0; i < getFinishedCount(); i++) {
            DownloadTask tmp = getFinishedTasks().get(i);
            if (tmp.url.equals(item.getUrlPath())) {
                tmp.name = item.getSoundname();
                if (tmp.extension.equals("mp3")) {
                    File file = null;
                    if (tmp.localPath.endsWith("mp3")) {
                        file = new File(tmp.localPath);
                    } else {
                        file = new File(tmp.localPath + ".mp3");
                    }
                    if (!file.exists()) {
                        return null;
                    }
                    tmp.status = DownloadTask.TaskStatus.Finished;
                }
                return tmp;
            }
        }
        return null;
    }


    /*
        开始下载任务
     */
    public DownloadMgrStatus startTask(DownloadTask downloadTask) {
        // Starts only when the store reports no active task; otherwise the listener's onError
        // fires and the task's status is left unchanged.
        if (getActiveCount() >= 1) {
            if (listener != null) {
                listener.onError();
            }
            return DownloadMgrStatus.Failure;
        }

        downloadTask.status = DownloadTask.TaskStatus.Downloading;

        if (listener != null) {
            listener.onProgress(downloadTask, 0);
        }

        // A downloader kept from an earlier pause is restarted as is, without re-registering the
        // task in taskMap.
        FileDownloader me = downloaders.get(downloadTask.id);

        if (me != null) {
            me.start();
            return DownloadMgrStatus.DownloadSuccess;
        }

        // Example: URL .../a.mp3 with localPath /m/a becomes /m/a.mp3, which is the path
        // getBgMusicTask and getSoundEffectTask test later.
        if (downloadTask.url.endsWith("mp3") && !downloadTask.localPath.endsWith(".mp3")) {
            downloadTask.localPath = downloadTask.localPath + ".mp3";
        }

        me = new FileDownloader(downloadTask.url, downloadTask.localPath, context, new FileDownloader.FileDownloaderListener() {
            @Override
            public void onUrlResolved(String aim, int size, String type) {
                DownloadTask currentTask = taskMap.get(aim);
                if (currentTask == null) {
                    return;
                }

                // Records the size and type reported once the URL is resolved; the type becomes
                // the task's extension.
                currentTask.totalLength = size;
                currentTask.url = aim;

                currentTask.extension = type;
                if (listener != null) {
                    listener.onProgress(currentTask, 0);
                    listener.onUrlResolved(currentTask, size, aim, type);
                }
            }

            @Override
            public void onFailed(String aim) {
                DownloadTask currentTask = taskMap.get(aim);
                if (currentTask == null) {
                    return;
                }

                // A failed task goes back to Waiting, so the scheduler can start it again, or
                // another waiting task, once nothing is active.
                currentTask.status = DownloadTask.TaskStatus.Waiting;

                scheduleNotify();

                if (listener != null) {
                    listener.onProgress(currentTask, 0);
                    listener.onTaskWaiting(currentTask);
                }
            }

            @Override
            public void onSuccess(String aim) {
                DownloadTask currentTask = taskMap.get(aim);
                if (currentTask == null) {
                    return;
                }

                // Status and store are updated and saved, the downloader removed and the store
                // persisted before scheduleNotify queues the next waiting task and the listener
                // hears of completion.
                if (aim.endsWith("mp3")) {
                    currentTask.extension = "mp3";
                }

                currentTask.status = DownloadTask.TaskStatus.Finished;
                updateTask(currentTask);

                // The score is cleared when the task id appears among UserManager's userIds.
                for (int i = 0; i < UserManager.getInstance(context).userIds.size(); i++) {
                    String s = UserManager.getInstance(context).userIds.get(i);
                    if (s.equals(currentTask.id)) {
                        currentTask.score = 0;
                    }
                }


                saveTask(currentTask);

                removeDownloader(currentTask.id);
                taskStore.persist();

                scheduleNotify();

                if (listener != null) {
                    listener.onTaskFinished(currentTask);
                }
            }

            @Override
            public void onProgress(String aim, float rate) {
                DownloadTask currentTask = taskMap.get(aim);
                if (currentTask == null) {
                    return;
                }

                // downloadedLength holds whatever rate the downloader reports, not a byte count
                // computed here.
                currentTask.downloadedLength = rate;

                if (listener != null) {
                    listener.onProgress(currentTask, rate);
                }
            }

            @Override
            public void onPaused(String aim) {
                DownloadTask currentTask = taskMap.get(aim);
                if (currentTask == null) {
                    return;
                }

                currentTask.status = DownloadTask.TaskStatus.Paused;
                scheduleNotify();

                if (listener != null) {
                    listener.onProgress(currentTask, 0);
                    listener.onTaskPaused(currentTask);
                }
            }
        });

        // Registered before start so the first callback can find the task by its URL.
        taskMap.put(downloadTask.url, downloadTask);
        downloaders.put(downloadTask.id, me);
        me.start();
        return DownloadMgrStatus.DownloadSuccess;
    }

    /*
        暂停其他任务并开始指定任务
     */
    public DownloadMgrStatus resolveTask(DownloadTask entry) {
        /*
            暂停其他下载中的任务
         */
        ArrayList<DownloadTask> tasks = getDownloadingTasks();
        // Every downloading task other than entry (different id or different taskFrom) is paused
        // and then reported to the listener through onTaskFinished.
        for (int i = 0; i < getDownloadingCount(); i++) {
            DownloadTask tempEntry = tasks.get(i);
            if (!tempEntry.id.equals(entry.id) || tempEntry.taskFrom != entry.taskFrom) {
                pauseTask(tempEntry);
                if (listener != null) {
                    listener.onTaskFinished(tempEntry);
                }
            }
        }


        /*
            目标已下载好
         */
        ArrayList<DownloadTask> tTasks = getFinishedTasks();
        for (int i = 0; i < getFinishedCount(); i++) {
            DownloadTask tempEntry = tTasks.get(i);
            // If entry is already finished, it is marked so and the stored copy is reported; no
            // download is started.
            if (tempEntry.id.equals(entry.id) && tempEntry.taskFrom == entry.taskFrom) {
                entry.status = DownloadTask.TaskStatus.Finished;
                if (listener != null) {
                    listener.onTaskFinished(tempEntry);
                }
                return DownloadMgrStatus.TaskAlreadyDownloaded;
            }
        }

        /*
            添加并启动下载
         */
        startTask(entry);
        // The entry is added to the store after startTask, whatever startTask returned, so a
        // refused start still leaves it recorded and DownloadSuccess is returned.
        taskStore.add(entry);
        return DownloadMgrStatus.DownloadSuccess;
    }

    /*
        暂停任务
     */
    public DownloadMgrStatus pauseTask(DownloadTask item) {
        // Status and listener are updated even when no downloader is registered for the id.
        item.status = DownloadTask.TaskStatus.Paused;

        if (listener != null) {
            listener.onProgress(item, 0);
        }

        FileDownloader me = downloaders.get(item.id);
        if (me != null) {
            // The downloader stays in the map so a later startTask resumes it instead of building
            // a new one.
            me.pause();
        }

        return DownloadMgrStatus.DownloadSuccess;
    }

    /*
        移除下载器
     */
    public void removeDownloader(String id) {
        if (downloaders == null) {
            return;
        }

        downloaders.remove(id);
    }

    /*
        整体刷新数据
     */
    public void flush() {
        taskStore.persist();
    }

    /*
        重置
     */
    public void reset() {
        // Only the store is rebuilt and reloaded; downloaders and taskMap keep their entries.
        taskStore = new TaskStore();
        taskStore.load();
    }

    private DownloadManage(Context context) {
        this.context = context;
        taskStore = new TaskStore();
        taskStore.load();
    }

    /*
        任务进行回调，初始设置为空
     */
    public void setListener(DownloadCallback l) {
        listener = l;
    }

    /*
        获取下载中的任务
    */
    public ArrayList<DownloadTask> getDownloadingTasks() {
        return taskStore.downloadingTasks();
    }

    public ArrayList<DownloadTask> getTaskList() {
        return taskStore.allTasks();
    }

    public ArrayList<DownloadTask> getCachedTasks() {
        return taskStore.cachedTasks();
    }

    /*
        获取下载完的任务
    */
    public ArrayList<DownloadTask> getFinishedTasks() {
        return taskStore.finishedTasks();
    }

    /*
        获取下载完的任务数量
    */
    public int getFinishedCount() {
        return taskStore.finishedCount();
    }

    /*
        获取下载中的内容数量
     */
    public int getDownloadingCount() {
        return taskStore.downloadingCount();
    }

    /*
        通知调度，启动等待中的任务
     */
    public void scheduleNotify() {
        // Posts instead of calling directly, so the waiting task starts later on the handler's
        // thread, after the current callback has returned.
        handler.sendEmptyMessage(0);
    }

    // 无活跃任务时启动第一个等待中的任务
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // At most one waiting task is started per message. The no-argument Handler constructor
            // binds to the Looper of the thread that created the manager, so this runs there.
            if (getActiveCount() < 1) {
                ArrayList<DownloadTask> allTasks = getDownloadingTasks();
                for (int i = 0; i < allTasks.size(); i++) {
                    DownloadTask data = allTasks.get(i);
                    if (data.status == DownloadTask.TaskStatus.Waiting) {
                        startTask(data);
                        return;
                    }
                }
            }
        }
    };

    /*
        返回活跃的下载任务
     */
    public int getActiveCount() {
        // Delegates to the store; startTask and the handler both treat a count of 1 or more as
        // busy.
        return taskStore.activeCount();
    }

    /*
        消息回调，初始为空
     */
    public interface DownloadCallback {

        /*
            下载任务回调方法集合
         */
        void onProgress(DownloadTask task, float progress);

        /**
         * Called after a failed download is set back to Waiting.
         */
        void onTaskWaiting(DownloadTask entry);

        void onTaskPaused(DownloadTask entry);

        /**
         * Also used by resolveTask for the tasks it pauses and for an already finished target.
         */
        void onTaskFinished(DownloadTask entry);

        /**
         * aimUrl is the URL the downloader resolved, which is also stored in the task's url field.
         */
        void onUrlResolved(DownloadTask task, int totalLength, String aimUrl, String type);

        /**
         * Raised when startTask is refused because a task is active.
         */
        void onError();
    }
}
