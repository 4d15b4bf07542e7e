package com.my.peiyinapp.dialog;

import android.app.Activity;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.utils.strings.StringUtil;

/**
 * Asks a user without a token to log in before a cloud share. "登录" opens the login page; the
 * listener hears onAgree only once a token is present, and onCancel when the user declines.
 */
public class CloudActionDialog extends TipDialog {
    private ActionListener listener;

    public CloudActionDialog(Activity activity) {
        super(activity);
        setMessage("分享到云端需要先登录，是否去登录？");
        setNegativeButton("取消", v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        setPositiveButton("登录", R.drawable.bg_tip_left, R.color.white, v -> {
            dismiss();
            if (StringUtil.isEmpty(UserManager.getInstance(activity).token)) {
                CommonUtils2.navigateToLogin(activity);
            } else if (listener != null) {
                listener.onAgree();
            }
        });
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }
}
