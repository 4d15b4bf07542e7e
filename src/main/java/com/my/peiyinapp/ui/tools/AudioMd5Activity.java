/*
 * Picks one video through the media picker and shows its MD5. On confirm, ffmpeg writes a copy
 * with the app name, title, version code and current time, and the copy's MD5 is shown and the
 * copy saved to the album. The picker result arrives in onActivityResult under request code 66,
 * which must match the code passed in onClick. This screen works on mediaPath rather than the base
 * class's inputAudio. It wraps the base class callback so the MD5 and album steps run before that
 * callback reports.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.Md5Util;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

/**
 * MD5修改: gives a video a new MD5 without touching its picture or sound, by copying it with new
 * tags (app, title, version, time); the copy goes to the works directory and the album.
 * Md5IntroActivity explains it.
 */
public class AudioMd5Activity extends AudioBaseActivity {
    private TextView oldMd5Text;
    private TextView newMd5Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_md5);
        initTitleBar("MD5修改");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        oldMd5Text = findViewById(R.id.m_old_md5_tv);
        newMd5Text = findViewById(R.id.m_new_md5_tv);
        // One listener serves every clickable view here, and onClick dispatches on the id.
        for (int id : new int[]{R.id.back, R.id.m_right_tv, R.id.add_media, R.id.change_audio, R.id.confirm}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66 is the request code this screen passes when it opens the picker; a pick that returns
        // no data is ignored.
        if (requestCode == 66 && data != null) {
            selectedMedia = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (selectedMedia != null && selectedMedia.size() > 0) {
                // Only the first item is used, since the picker is limited to one selection.
                mediaPath = selectedMedia.get(0).path;
                // A newly picked file makes any earlier result stale.
                audioReady = false;
                ((TextView) findViewById(R.id.tv_title)).setText(FileUtils.getFileName(mediaPath));
                // The MD5 is worked out from the file before the text is set, on the UI thread.
                oldMd5Text.setText("原MD5：" + Md5Util.md5OfFile(mediaPath));
                // Clears the previous copy's MD5 so it is not shown next to the new file.
                newMd5Text.setText("");
                findViewById(R.id.media_info).setVisibility(View.VISIBLE);
                findViewById(R.id.add_media).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, Md5IntroActivity.class));
                break;
            case R.id.add_media:
            case R.id.change_audio:
                Intent intent = new Intent(this, PickerActivity.class);
                intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
                intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
                startActivityForResult(intent, 66);
                break;
            case R.id.confirm:
                // mediaPath stays empty until a pick succeeds, so confirm is refused before any
                // selection.
                if (StringUtil.isEmpty(mediaPath)) {
                    showMessage("请选择视频文件！");
                    return;
                }
                runTool(this::rewrite);
                break;
        }
    }

    private void rewrite() {
        // The copy keeps the source's extension and falls back to mp4 when the name has none, so a
        // .mov source gives a .mov result.
        String extension = FileUtils.getFileExtension(mediaPath);
        outputPath = newOutputPath(StringUtil.isEmpty(extension) ? "mp4" : extension);
        // Taken once, before the ffmpeg call, so the inner callback can report through the base
        // class after its own steps.
        final FfmpgeCMD.ExecuteCallback done = toolCallback();
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            // The app's own package is always there.
        }
        // The current time in milliseconds is one of the written values, so each run writes a
        // different value even for the same file.
        FfmpgeCMD.runCustomCommand(mediaPath, outputPath, getString(R.string.app_name),
                FileUtils.getTitleFromName(FileUtils.getFileName(mediaPath)), versionCode, 0,
                String.valueOf(System.currentTimeMillis()), new FfmpgeCMD.ExecuteCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFinished(int result, String msg) {
                        // Only a zero result counts as success. The MD5 display and album save run
                        // only then, but done is told in every case.
                        if (result == 0) {
                            newMd5Text.setText("新MD5：" + Md5Util.md5OfFile(outputPath));
                            // The MIME type is built from the output's extension, for example
                            // video/mp4.
                            FileUtils.saveToAlbum(AudioMd5Activity.this, outputPath, "video/" + FileUtils.getFileExtension(outputPath));
                        }
                        done.onFinished(result, msg);
                    }
                });
    }
}
