package com.my.peiyinapp.base.download;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyinapp.bl.common.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The download task records, kept as JSON in the conf dir. A task is identified by id together
 * with taskFrom.
 */
public class TaskStore {

    private static final String FILE_NAME = "download_tasks.data";

    public static ArrayList<DownloadTask> records = new ArrayList<>();

    private static File file() {
        return new File(StoragePaths.getConfDir(), FILE_NAME);
    }

    /**
     * Reads the stored records. A task stored while downloading was cut off by the end of the
     * process, so it comes back paused.
     */
    public void load() {
        ArrayList<DownloadTask> loaded = null;
        File file = file();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                loaded = new Gson().fromJson(reader, new TypeToken<ArrayList<DownloadTask>>() {
                }.getType());
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        records = loaded != null ? loaded : new ArrayList<>();
        for (DownloadTask task : records) {
            if (task.status == DownloadTask.TaskStatus.Downloading) {
                task.status = DownloadTask.TaskStatus.Paused;
            }
        }
    }

    public void persist() {
        File file = file();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Gson().toJson(records, writer);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Replaces the stored record of this task, if there is one. */
    public void update(DownloadTask task) {
        int index = indexOf(task);
        if (index >= 0) {
            records.set(index, task);
            persist();
        }
    }

    /** Replaces the stored record of this task, or adds it. */
    public void save(DownloadTask task) {
        int index = indexOf(task);
        if (index >= 0) {
            records.set(index, task);
        } else {
            records.add(task);
        }
        persist();
    }

    /** Adds the task unless it is stored already. */
    public void add(DownloadTask task) {
        if (indexOf(task) < 0) {
            records.add(task);
            persist();
        }
    }

    private int indexOf(DownloadTask task) {
        for (int i = 0; i < records.size(); i++) {
            DownloadTask record = records.get(i);
            if (record == task || (record.id != null && record.id.equals(task.id) && record.taskFrom == task.taskFrom)) {
                return i;
            }
        }
        return -1;
    }

    /** Tasks not finished yet: waiting, downloading or paused. */
    public ArrayList<DownloadTask> downloadingTasks() {
        ArrayList<DownloadTask> list = new ArrayList<>();
        for (DownloadTask task : records) {
            if (task.status != DownloadTask.TaskStatus.Finished) {
                list.add(task);
            }
        }
        return list;
    }

    public ArrayList<DownloadTask> allTasks() {
        return new ArrayList<>(records);
    }

    public ArrayList<DownloadTask> finishedTasks() {
        ArrayList<DownloadTask> list = new ArrayList<>();
        for (DownloadTask task : records) {
            if (task.status == DownloadTask.TaskStatus.Finished) {
                list.add(task);
            }
        }
        return list;
    }

    /** Finished tasks whose file is on disk (stored with or without the ".mp3" suffix). */
    public ArrayList<DownloadTask> cachedTasks() {
        ArrayList<DownloadTask> list = new ArrayList<>();
        for (DownloadTask task : finishedTasks()) {
            if (task.localPath != null
                    && (new File(task.localPath).exists() || new File(task.localPath + ".mp3").exists())) {
                list.add(task);
            }
        }
        return list;
    }

    public int finishedCount() {
        return finishedTasks().size();
    }

    public int downloadingCount() {
        return downloadingTasks().size();
    }

    /** Tasks downloading right now. */
    public int activeCount() {
        int count = 0;
        for (DownloadTask task : records) {
            if (task.status == DownloadTask.TaskStatus.Downloading) {
                count++;
            }
        }
        return count;
    }
}
