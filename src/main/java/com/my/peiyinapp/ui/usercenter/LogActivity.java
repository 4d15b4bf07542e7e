/*
 * Shows a log screen whose two rows send either AppLogger.debugLogPath or AppLogger.logFilePath to
 * another app as a file. ButterKnife wires the views and the click handler. shareFile checks that
 * the file exists, then on API 30 and up sends an ACTION_SEND intent addressed to a fixed activity
 * in the com.tencent.mm package. Below API 30 it sends a file message through the opensdk IWXAPI.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.AppLogger;
import com.my.peiyinapp.ui.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import com.my.peiyinapp.util.ToastUtil;

public class LogActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        // Binding has to follow setContentView, because the bound views are looked up in the
        // layout that was just set.
        ButterKnife.bind(this);
        mTitleTv.setText("日志");

    }

    private void shareFile(String filePath,String title){
        File path = new File(filePath);
        if(!path.exists()){
            ToastUtil.tipDialog(this,"文件不存在");
            return;
        }
        if(Build.VERSION.SDK_INT>=30){
            Intent intent=new Intent(Intent.ACTION_SEND);
            // The file is exposed as a content URI through FileProvider. The authority, package
            // name plus ".fileprovider", has to match a provider declared in the manifest, or
            // getUriForFile throws.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,getPackageName() + ".fileprovider", path));
            intent.setType("text/plain");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage("com.tencent.mm");
            ComponentName cop=new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
            // Setting the component makes the intent explicit, so no chooser appears and the send
            // fails with ActivityNotFoundException when that activity is absent.
            intent.setComponent(cop);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.tipDialog(this,"无法分享");
            }
        }else{
            IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");

            WXFileObject fileObject = new WXFileObject();
            fileObject.setFilePath(filePath);

            WXMediaMessage msg = new WXMediaMessage();
            msg.description = "日志";
            msg.mediaObject = fileObject;
            msg.mediaTagName = "日志";
            msg.title = title;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp suffix gives each request its own transaction string.
            req.transaction = "file" + System.currentTimeMillis();
            // WXSceneSession sends the message to a chat session.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;
            api.sendReq(req);
        }
    }
    @OnClick({R.id.m_back_iv, R.id.m_al_log_ll, R.id.m_log_ll})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_al_log_ll) {
            // The title argument becomes the message title in the SDK path, for example
            // "debug.txt"; the API 30 and up path does not use it.
            shareFile(AppLogger.debugLogPath,"debug.txt");
        } else if (id == R.id.m_log_ll) {
            shareFile(AppLogger.logFilePath,"log.txt");
        }
    }
}
