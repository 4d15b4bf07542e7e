/*
 * Runs one export from an intent that carries either a saved work ("data") or a real-person order
 * ("real"). For a work, the export button first settles the fee: it is zeroed for VIP or bought
 * works, and otherwise paid through CoinConsumeHelper and stored as bought. runExport then picks a
 * direct file copy, an MP4 built from a cover and the audio, or an MP3 through VoiceExportManager.
 * A real-person order is downloaded by RxBusHelper instead. Each success shows the saved path and
 * posts refresh "export" so lists can reload.
 */
package com.my.peiyinapp.ui.exportshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.RxBusHelper;
import com.my.peiyinapp.bl.exportshare.VoiceExportManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.payment.consume.CoinConsumeHelper;
import com.my.peiyinapp.payment.consume.ConsumeCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.util.ToastUtil;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Exports a work into the works folder as MP3 (type 0) or as MP4 made of a cover picture and the
 * audio (type 1). A work that is neither VIP nor bought costs its fee in coins first. A real-person
 * order ("real") is saved from its result address.
 */
public class ExportActivity extends BaseActivity {
    public static final int TYPE_MP3 = 0;
    public static final int TYPE_MP4 = 1;

    private TTSData data;
    private RealInfo realInfo;
    private int type;
    /** A video tool's result: MP4 is the video itself, MP3 its sound. */
    private boolean video;
    private TextView pathTv;

    /**
     * Puts source, format and work in the intent; onCreate reads them back, and a "tools_video"
     * source marks a video tool's result.
     */
    public static void start(Activity activity, String source, int type, TTSData data, boolean share) {
        Intent intent = new Intent(activity, ExportActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String source, TTSData data) {
        start(activity, source, TYPE_MP3, data, false);
    }

    /**
     * Leaves out "type", so onCreate picks MP4 for a "tools_video" source and MP3 otherwise.
     */
    public static void startExport(Context context, String source, TTSData data) {
        Intent intent = new Intent(context, ExportActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("data", data);
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an activity, for example a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Activity activity, String source, RealInfo info) {
        Intent intent = new Intent(activity, ExportActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("real", info);
        activity.startActivity(intent);
    }

    public static void startExport(Activity activity, String source, RealInfo info) {
        start(activity, source, info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);
        data = (TTSData) getIntent().getSerializableExtra("data");
        realInfo = (RealInfo) getIntent().getSerializableExtra("real");
        video = "tools_video".equals(getIntent().getStringExtra("source"));
        // An explicit "type" extra wins over this default.
        type = getIntent().getIntExtra("type", video ? TYPE_MP4 : TYPE_MP3);
        // Without either payload there is nothing to title or export, so the screen closes before
        // any view is touched.
        if (data == null && realInfo == null) {
            finish();
            return;
        }
        pathTv = findViewById(R.id.m_path_tv);
        TextView titleTv = findViewById(R.id.m_title_tv);
        titleTv.setText(data != null ? data.title : realInfo.title);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        ((RadioButton) findViewById(type == TYPE_MP4 ? R.id.mp4_tv : R.id.mp3_tv)).setChecked(true);
        findViewById(R.id.mp3_tv).setOnClickListener(v -> type = TYPE_MP3);
        findViewById(R.id.mp4_tv).setOnClickListener(v -> type = TYPE_MP4);
        findViewById(R.id.m_export_tv).setOnClickListener(v -> {
            // A work wins when both extras are present.
            if (data != null) {
                exportWork();
            } else {
                exportReal();
            }
        });
    }

    /** VIP and bought works are free; others pay their fee in coins before the export runs. */
    private void exportWork() {
        // isVip is read only after applyVipFlag has been given the work.
        VipManager.getInstance().applyVipFlag(data);
        if (data.isVip || data.mp3Purchased) {
            data.fee = 0;
        }
        // Example: a work that is neither VIP nor bought, with fee 5, goes to the coin payment; a
        // VIP work reaches runExport directly because its fee was just set to 0.
        if (data.fee > 0) {
            CoinConsumeHelper.getInstance(this).consumeCoins(data, data.fee, "导出", CoinConsumeHelper.CODE_6, new ConsumeCallback() {
                @Override
                public void onConsumed() {
                    // Storing the purchase in the database lets a later export of the same work
                    // skip the payment.
                    data.mp3Purchased = true;
                    data.fee = 0;
                    TtsDbHelper.getInstance(ExportActivity.this).update(data);
                    runExport();
                }

                // Cancelling leaves the work unpaid and exports nothing.
                @Override
                public void onCancelled() {
                }
            });
        } else {
            runExport();
        }
    }

    private void runExport() {
        final VoiceExportManager manager = VoiceExportManager.getInstance(this);
        manager.setData(data);
        // A video tool's result already is the video, so MP4 here copies the mixed file under the
        // work's title into the works folder; if the copy fails, no success is shown.
        if (type == TYPE_MP4 && video) {
            String path = StoragePaths.getWorksDir() + data.title + ".mp4";
            FileUtils.ensureDir(StoragePaths.getWorksDir());
            if (FileUtils.copyFile(data.mixPcmFileName, path)) {
                showDone(path);
            }
        } else if (type == TYPE_MP4) {
            // Other works get an MP4 made from coverPath's picture and the audio; the manager was
            // given the work just above.
            manager.exportMp4(coverPath(), "file", new VoiceExportManager.ExportCallback() {
                @Override
                public void onFinished(boolean success) {
                    if (success) {
                        // AlbumSaveListener has already told where the video went.
                        pathTv.setText(StoragePaths.getWorksDir() + manager.mp4Name());
                        RxBus.get().post("refresh", new RefreshEvent<>("export"));
                    }
                }
            });
        } else {
            // The saved file's name comes from data.mp3worksName once the manager reports success.
            manager.exportMp3(new BaseShareExportVoiceDataManage.ExportStepListener() {
                @Override
                public void onSuccess() {
                    showDone(StoragePaths.getWorksDir() + data.mp3worksName);
                }

                @Override
                public void onError(String err) {
                }
            });
        }
    }

    /** The work's own cover when it is a local picture, else the app's default picture. */
    private String coverPath() {
        if (StringUtil.isNotEmpty(data.iconurl) && FileUtils.exists(data.iconurl)) {
            return data.iconurl;
        }
        FileUtils.ensureDir(StoragePaths.getTmpDir());
        // The name is fixed, so each call overwrites the previous copy of the default picture.
        String path = StoragePaths.getTmpDir() + "cover.png";
        try (InputStream in = getResources().openRawResource(R.drawable.avatar_default);
             FileOutputStream out = new FileOutputStream(path)) {
            // The raw resource is copied in 8 KB chunks until read returns -1 at its end.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private void exportReal() {
        if (StringUtil.isEmpty(realInfo.resulturl)) {
            ToastUtil.show(this, getString(R.string.file_not_exist));
            return;
        }
        // Example: an order titled "abc" is saved as abc.mp3; with no title, its id names the
        // file.
        final String name = (StringUtil.isNotEmpty(realInfo.title) ? realInfo.title : realInfo.id) + ".mp3";
        FileUtils.ensureDir(StoragePaths.getWorksDir());
        RxBusHelper.getInstance().downloadFile(realInfo.resulturl, StoragePaths.getWorksDir(), name,
                new BaseShareExportVoiceDataManage.ExportStepListener() {
                    @Override
                    public void onSuccess() {
                        // The download listener may answer off the main thread, so view updates
                        // are moved back onto it.
                        runOnUiThread(() -> showDone(StoragePaths.getWorksDir() + name));
                    }

                    @Override
                    public void onError(String err) {
                        runOnUiThread(() -> ToastUtil.show(ExportActivity.this, getString(R.string.network_error)));
                    }
                });
    }

    private void showDone(String path) {
        pathTv.setText(path);
        ToastUtil.show(this, "已导出到" + path);
        RxBus.get().post("refresh", new RefreshEvent<>("export"));
    }
}
