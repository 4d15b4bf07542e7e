/*
 * Shares synthesized voice works and real-info records. It first checks what a record already has
 * (a share URL, uploaded mp3 and lrc URLs, or only local audio), fills in the missing export and
 * upload steps, and then shows a share result dialog. Upload results come back through a Handler
 * that dismisses the progress dialog. On failure that Handler opens a ConfirmDialogListener, whose
 * onCancel and onConfirm callbacks land on this manager. getInstance keeps one shared instance
 * whose context, shareType, cancelled flag and lazily built uploader are reused across calls.
 * Cloud results are broadcast as RxBus "refresh" events.
 */
package com.my.peiyinapp.bl.exportshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.WorkApi;
import com.my.peiyinapp.api.request.WorkUploader;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileCipher;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.db.OrderDatabase;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.dialog.ConfirmDialogListener;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.dialog.ShareResultDialog;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.utils.strings.StringUtil;
import com.my.peiyinapp.util.FileHelper;
import com.my.peiyinapp.util.LogUtil;
import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * Implements ShareDialogListener so that the failure dialogs opened by the upload handlers report
 * their buttons back to onCancel and onConfirm here.
 */
public class ShareExportManager extends BaseShareExportVoiceDataManage implements ConfirmDialogListener.ShareDialogListener {

    private static final String LOG_TAG = "耴鱕";

    // 单例实例
    private static ShareExportManager instance;

    /**
     * Created on the first upload with the context current at that moment, then reused by later
     * uploads of any kind.
     */
    private WorkUploader uploader;

    /**
     * Replaced each time an upload fails; onCancel and onConfirm dismiss whichever dialog was
     * opened last.
     */
    private ConfirmDialogListener progressDialog;

    /**
     * Set only by prepareAndExport; submitToCloud's success callback compares it with "cloud",
     * "cloud2" and "cloud3" to pick the extra refresh event.
     */
    String shareType;
    /**
     * Reset to false at the start of share and prepareAndExport, and checked between asynchronous
     * steps so a running chain stops at its next check.
     */
    boolean cancelled;

    /**
     * Stores the context in the field inherited from the base class, which dialogs and database
     * helpers read later.
     */
    public ShareExportManager(Context context) {
        this.context = context;
    }

    /**
     * The context must be an Activity; when it is finishing, the dialog is skipped silently rather
     * than shown on a dead window.
     */
    final void showResultDialog(final TTSData data) {
        Activity activity = (Activity) this.context;
        if (activity != null && !activity.isFinishing()) {
            ShareResultDialog shareResultDialog = new ShareResultDialog(this.context);
            shareResultDialog.setData(data);
            shareResultDialog.show();
        }
    }

    /**
     * Shows a progress dialog, uploads the work's cloud URLs and metadata, and on success saves
     * the returned share URL before calling back. Any exception while showing the dialog or
     * starting the upload is only logged, and the callback is never called.
     */
    final void uploadToCloud(final TTSData data, final ExportCallback callback) {
        try {
            final AlertDialog progress = DialogHelper.showProgressDialog(
                    this.context, this.context.getString(R.string.UploadDataToCloud));
            // A Handler built without a Looper binds to the calling thread's Looper, so the upload
            // results, which may arrive on another thread, are handled on this thread where
            // dialogs can be touched.
            Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            if(progress!=null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            // Called only after the progress dialog is dismissed, so the result
                            // dialog opened by callers does not stack under it.
                            callback.onSuccess();
                            break;

                        case 1:
                            progress.dismiss();
                            // Failure opens a confirm dialog with this manager as its listener, so
                            // onCancel and onConfirm act on this progressDialog.
                            progressDialog = new ConfirmDialogListener(context, ShareExportManager.this);
                            progressDialog.show((String) msg.obj, context.getString(R.string.cancel), context.getString(R.string.OK));
                            break;
                    }
                }

            };

            if (this.uploader == null) this.uploader = new WorkUploader(this.context);
            // The voice id is turned into an anchor name for the upload; duration is narrowed to
            // int.
            this.uploader.upload(data.ossMp3Url, data.ossLrcUrl, data.title, data.desc, data.textLength,
                    AnchorManager.instance().getAnchorNameById(data.voiceName), data.bgMusicName, "default", (int) data.duration,
                    new WorkUploader.UploadCallback() {

                        @Override
                        public void onSuccess(String url) {
                            // The URL is stored and persisted before signalling, so a later
                            // share() call on the same data takes the shortcut straight to the
                            // result dialog.
                            data.shareUrl = url;
                            TtsDbHelper.getInstance(context).update(data);
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailed(String msg) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = msg;
                            handler.sendMessage(message);
                        }
                    });
        }catch (Exception e){
            LogUtil.e(LOG_TAG,"Dialog show exception: "+e.getMessage());
        }
    }

    // 获取单例实例
    public static synchronized ShareExportManager getInstance(Context context) {

        if (instance == null) {
            instance = new ShareExportManager(context);
        } else {
            // 更新 Context
            instance.context = context;
        }
        return instance;
    }

    public void shareWithCredentials(Context context ,String mobile, String openId) {
        loginAndShare(context, mobile, openId);
    }

    /**
     * On success, resets the "works_time" preference to 0, reloads ExportDataManager and posts a
     * "share_works" refresh. A plain failure is ignored, while the two-argument failure goes to
     * ErrorHandler.
     */
    public void loginAndShare(Context context ,String mobile, String openId) {

        new WorkApi(context).updateAlbumIcon(mobile, openId, new ApiCallback.ResultCallback() {

            @Override
            public void onSuccess(String url) {
                // Writes through the manager's current context field, not the context passed to
                // this method.
                PrefUtil.put(ShareExportManager.this.context, "works_time", 0l);
                ExportDataManager.getInstance(context).reload();
            RxBus.get().post("refresh", new RefreshEvent<>("share_works"));
            }

            @Override
            public void onFailed(String err) {
            }

            @Override
            public void onFailed(String mobile, String openId) {
                ErrorHandler.handleError(this,mobile,openId);
            }
        });
    }


    /**
     * Submits an already exported work. On success it always posts "updatacloud", then posts one
     * more event chosen by shareType.
     */
    public void submitToCloud(Context context ,final TTSData data) {

        new WorkApi(context).shareWork(data.uploadId + "", data.ossMp3Url, data.iconurl,data.ossLrcUrl, new ApiCallback.ResultCallback() {

            @Override
            public void onSuccess(String errMsg) {
                RxBus.get().post("refresh", new RefreshEvent<>("updatacloud"));
                if (shareType.equals("cloud")) {
                    RefreshEvent refresh = new RefreshEvent<>("share_cloud");
                    refresh.setTtsData(data);
                    RxBus.get().post("refresh", refresh);
                } else if (shareType.equals("cloud2")) {
                    RxBus.get().post("refresh", new RefreshEvent<>("sharecloud2"));
                } else if (shareType.equals("cloud3")) {
                    RxBus.get().post("refresh", new RefreshEvent<>("sharecloud3"));
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                ErrorHandler.handleError(this,errCode,errMsg);
            }

            @Override
            public void onFailed(String errMsg) {
                // Only this exact server message is acted on: the record is given status 2, saved
                // and a refresh is posted. Any other message is dropped.
                if (errMsg.equals("作品已经过期")) {
                    data.status = 2;
                    TtsDbHelper.getInstance(context).update(data);
                    RxBus.get().post("refresh", new RefreshEvent<>("updatacloud"));
                }
            }

        });

    }

    /**
     * Works like uploadToCloud but for a RealInfo. The result URL is sent as both the mp3 and lrc
     * URL, the truncated title serves as both title and description, and the background music name
     * is fixed as "1111".
     */
    public void uploadRealInfo(Context context ,final RealInfo info, final BaseShareExportVoiceDataManage.ExportCallback callback) {
        try {
            // textlength and duration are parsed from strings before the dialog is shown. A
            // non-numeric value throws NumberFormatException, which the catch below logs, and no
            // upload starts.
            int textLength = Integer.parseInt(info.textlength);
            int duration = Integer.parseInt(info.duration);
            final AlertDialog progress = DialogHelper.showProgressDialog(
                    context, context.getString(R.string.UploadDataToCloud));
            Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            if(progress!=null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            callback.onSuccess();
                            break;

                        case 1:
                            progress.dismiss();
                            // The failure dialog uses the manager's context field, while the
                            // progress dialog above uses the parameter, so the two can differ.
                            progressDialog = new ConfirmDialogListener(ShareExportManager.this.context, ShareExportManager.this);
                            progressDialog.show((String) msg.obj, ShareExportManager.this.context.getString(R.string.cancel), ShareExportManager.this.context.getString(R.string.OK));
                            break;
                    }
                }

            };

            // The uploader is only built here when no earlier upload created it; otherwise the
            // existing one, with its original context, is reused.
            if (this.uploader == null) this.uploader = new WorkUploader(context);
            info.title = CommonUtils2.truncateTitle(info.text);
            this.uploader.upload(info.resulturl, info.resulturl, info.title, info.title, textLength,
                    info.anchorname, "1111", "default", duration, new WorkUploader.UploadCallback() {

                        @Override
                        public void onSuccess(String url) {
                            info.shareUrl = url;
                            // A stored row whose ID is 0 is treated as absent, so the record is
                            // inserted; otherwise the existing row is updated with the new share
                            // URL.
                            if (OrderDatabase.getInstance(context).getRealInfo(info.id).ID == 0) {
                                OrderDatabase.getInstance(context).insert(info);
                            } else {
                                OrderDatabase.getInstance(context).update(info);
                            }
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailed(String msg) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = msg;
                            handler.sendMessage(message);
                        }
                    });
        }catch (Exception e){
            LogUtil.e(LOG_TAG,"Dialog show exception: "+e.getMessage());
        }
    }

    /**
     * Dismisses the failure dialog without retrying; the upload chain simply ends there.
     */
    @Override
    public void onCancel() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Picks the shortest path from what the data already holds. With a share URL, only the dialog
     * is shown. With both mp3 and lrc URLs but no share URL, the work is uploaded, then the dialog
     * opens. Otherwise the full chain runs: uploadBeforeShare, audio export, optional lyric
     * export, upload, then the dialog. Errors from any step end the chain silently.
     */
    public void share(final TTSData data ,final Context context) {
        cancelled = false;

        String shareUrl = data.shareUrl;
        String ossMp3Url = data.ossMp3Url;
        String ossLrcUrl = data.ossLrcUrl;
        if (shareUrl != null && shareUrl.length() > 0) {

            showResultDialog(data);

        } else if (ossMp3Url != null && ossMp3Url.length() > 0
                && ossLrcUrl != null && ossLrcUrl.length() > 0) {

            uploadToCloud(data, new BaseShareExportVoiceDataManage.ExportCallback() {

                @Override
                public void onSuccess() {
                    showResultDialog(data);
                }
            });
        }
        else {

            // Uses the manager's context field here, while the nested export steps receive the
            // method's context parameter.
            uploadBeforeShare(this.context, data, new ExportStepListener() {

                @Override
                public void onSuccess() {
                    if (cancelled) {
                        return;
                    }

                    exportStep(data, "audio", getShareType(), true, new ExportStepListener() {

                        @Override
                        public void onSuccess() {
                            // Runs before the cancel check, so the exported file is still handled
                            // even when the chain stops right after.
                            FileHelper.handle(getShareType());
                            if (cancelled) {
                                return;
                            }

                            String lrcFileName = data.lrcFileName;
                            // When no lyric file exists locally, lyric export is skipped and the
                            // work is uploaded with what it has.
                            if (!FileUtils.exists(lrcFileName)) {

                                if (cancelled) {
                                    return;
                                }

                                uploadToCloud(data, new ExportCallback() {

                                    @Override
                                    public void onSuccess() {
                                        showResultDialog(data);
                                    }
                                });

                            } else {

                                exportLrc(data,true,context,new ExportCallback() {

                                    @Override
                                    public void onSuccess() {
                                        if (cancelled) {
                                            return;
                                        }

                                        uploadToCloud(data, new ExportCallback() {

                                            @Override
                                            public void onSuccess() {
                                                showResultDialog(data);
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String err) {
                        }
                    },context);
                }

                @Override
                public void onError(String err) {
                }
            });
        }
    }

    /**
     * Only null counts as "not shared", so an empty share URL still goes straight to the dialog.
     * The dialog title is the first 20 characters of the text; a 25-character text keeps
     * characters 0 to 19.
     */
    public void shareRealInfo(final Context context ,final RealInfo info) {
        if (info.shareUrl != null) {
            String title;
            if (info.text.length() > 20) {
                title = info.text.substring(0, 20);
            } else {
                title = info.text;
            }

            TTSData data = new TTSData();
            data.title = title;
            data.desc = title;
            data.ID = info.ID;
            data.shareUrl = info.shareUrl;
            data.ossMp3Url = info.resulturl;
            showResultDialog(data);
        } else {
            uploadRealInfo(context, info, new ExportCallback() {

                @Override
                public void onSuccess() {
                    // Reads the row back from the database to get the ID and share URL that
                    // uploadRealInfo's success callback stored.
                    RealInfo localInfo = OrderDatabase.getInstance(context).getRealInfo(info.id);
                    String title;
                    if (info.text.length() > 20) {
                        title = info.text.substring(0, 20);
                    } else {
                        title = info.text;
                    }

                    TTSData data = new TTSData();
                    data.title = title;
                    data.desc = title;
                    data.ID = localInfo.ID;
                    data.shareUrl = localInfo.shareUrl;
                    data.ossMp3Url = info.resulturl;
                    showResultDialog(data);
                }
            });
        }


    }

    /**
     * Prepares a temporary mp3 named after the list position, for example tmp_3.mp3 for position 3
     * in the temp directory. When either cloud URL is missing, it exports the audio (and lyrics if
     * needed) before submitting; otherwise it submits directly. Setting shareType here is what
     * lets submitToCloud's success callback pick its event.
     */
    public void prepareAndExport(TTSData data, String shareType ,int position, Context context ) {
        cancelled = false;

        this.shareType = shareType;
        this.context = context;
        final String mp3FileName = StoragePaths.getTmpDir() + "tmp_" + position + ".mp3";

        if(StringUtil.isEmpty(data.ossMp3Url) || StringUtil.isEmpty(data.ossLrcUrl)) {

            // Without raw PCM there is nothing to convert, so the user is told to resynthesize and
            // nothing is exported.
            if(StringUtil.isEmpty(data.rawPcmFileName)) {
                ToastUtil.show(context, "音频已丢失,请重新合成!");
                return;
            }

            // The mixed track, with background music, is preferred; the raw track is the fallback
            // when no mix exists.
            String srcFileName = data.mixPcmFileName;
            if(StringUtil.isEmpty(srcFileName))
                srcFileName = data.rawPcmFileName;

            // The suffix picks the conversion. "mykj" files are decoded by FileCipher, "mp3" files
            // are copied, and anything else is converted from PCM by ffmpeg. A failed copy is
            // printed and stops the export.
            if (srcFileName.endsWith("mykj")) {
                FileCipher.decodeToFile(srcFileName, mp3FileName);
            } else {
                if (srcFileName.endsWith("mp3")) {
                    try {
                        FileUtils.copyFile(new File(srcFileName), new File(mp3FileName));
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.show(context, "音频已丢失,请重新合成!");
                        return;
                    }
                } else {
                    FfmpgeCMD.encodeWithQuality(srcFileName, mp3FileName, null);
                }
            }

            exportStep(data, "audio", mp3FileName, true, new ExportStepListener() {

                @Override
                public void onSuccess() {
                    FileHelper.handle(mp3FileName);
                    if (cancelled) {
                        return;
                    }
                    // An existing lyric URL means lyrics were uploaded before, so lyric export is
                    // skipped and the work is submitted straight away.
                    if(!StringUtil.isEmpty(data.ossLrcUrl)) {
                        submitToCloud(context,data);
                    } else {
                        exportLrc(data, true,context, new BaseShareExportVoiceDataManage.ExportCallback() {

                            @Override
                            public void onSuccess() {
                                submitToCloud(context, data);
                            }
                        });
                    }
                }

                @Override
                public void onError(String err) {
                }
            },context);
        }
        else
            submitToCloud(context ,data);
    }

    /**
     * If the user is not logged in, the app opens the login screen from the current context, which
     * must be an Activity. In every case the dialog is then closed if it is still showing.
     */
    @Override
    public void onConfirm() {
        if (!UserManager.getInstance(context).isLoggedIn()) {
            CommonUtils2.navigateToLogin((Activity) this.context);
            progressDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
