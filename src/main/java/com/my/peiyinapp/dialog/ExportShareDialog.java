/*
 * Shows a share prompt whose export button changes with the type set before showing. For "cloud"
 * that button reads as an MP3 export and reports 0 to the CloseListener. For any other type it
 * reads as cancel and only dismisses. The confirm button always reports 1 and the close icon
 * dismisses with no callback. setType must be called before the dialog is shown because onCreate
 * reads it, and setListener must be called before any button that reports is tapped.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.widget.GradientView;

public class ExportShareDialog extends Dialog implements View.OnClickListener {

    Context context;
    GradientView sureTv;
    GradientView exportTv;
    TextView tipTv;
    ImageView closeIv;
    CloseListener listener;
    String type;
    public ExportShareDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
                this.dismiss();
                break;
            case R.id.m_sure_tv:
                // The listener runs before dismiss, so it still sees the dialog showing.
                listener.onClose(1);
                this.dismiss();
                break;
            case R.id.m_export_tv:
                // Outside the cloud type, this button is a cancel and reports nothing to the
                // listener.
                if (type.equals("cloud")) {
                    listener.onClose(0);
                }
                this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_share);
        // The width is the screen width less 80 dp in pixels, leaving a side margin; the height
        // follows the content.
        getWindow().setLayout(DisplayHelper.getScreenWidth(context) - DisplayHelper.dpToPx(context, 80.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeIv = findViewById(R.id.m_close_iv);
        exportTv = findViewById(R.id.m_export_tv);
        sureTv = findViewById(R.id.m_sure_tv);
        tipTv = findViewById(R.id.m_tip_tv);
        if (type.equals("cloud")) {
            exportTv.setText("导出MP3");
        } else {
            exportTv.setText("取消");
        }
        // The tip is parsed as HTML so its leading label can carry its own font colour.
        tipTv.setText(Html.fromHtml("<font color='#FF3333'>注：</font>下载音频文件直接选择 “导出mp3”按钮，下载音 频无需分享。"));
        closeIv.setOnClickListener(this);
        exportTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }
}
