/*
 * Copies text to and reads text from the system clipboard behind a consent dialog, through one
 * shared instance that holds the ClipboardManager. Consent lives in two preference flags:
 * "first_request_clipboard" marks whether the dialog has been shown yet, and "refuse_clipboard"
 * records whether the user has not agreed. The copy and read paths both show the dialog on the
 * first request or while refusal is recorded. Only the copy path acts when the user agrees. Every
 * copy is also appended to a history list kept by CollectRecordHelper under its clipboard key.
 */
package com.my.peiyinapp.bl.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.ui.personal.CollectRecordHelper;

import java.util.List;

import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.ToastUtil;

/**
 * 剪切板帮助类
 */
public class ClipboardHelper {
    private static ClipboardHelper instance;
    ClipboardManager clipboardManager;

    private ClipboardHelper() {
        clipboardManager = (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from building two instances.
     */
    public static ClipboardHelper getInstance() {
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 申请权限后再复制文本到剪切板
     */
    public void copyWithPermission(Context context, String content) {
        // The first-request flag is cleared before the dialog appears, so the next call takes the
        // else branch even if this dialog is cancelled.
        boolean isFirstRequest = PrefUtil.getBoolean(context, "first_request_clipboard", true);
        if (isFirstRequest) {
            PrefUtil.putBoolean(context, "first_request_clipboard", false);
            CommonUtils2.showConfirmDialog(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new ActionListener() {
                @Override
                public void onAgree() {
                    // Agreeing clears the refusal flag, so later calls copy at once without a
                    // dialog.
                    PrefUtil.putBoolean(context, "refuse_clipboard", false);
                    copyToClipboard(content);
                }

                @Override
                public void onPermissionResult(int[] grantResults) {
                    CloneDialogHelper.handleResult(this, grantResults);
                }

                @Override
                public void onCancel() {
                    CloneDialogHelper.dismissDialog(this);
                }
            });
        } else {
            // Defaults to true here, so if the flag was never written it counts as refused and the
            // dialog is shown again.
            boolean refuseClipboard = PrefUtil.getBoolean(context, "refuse_clipboard", true);
            if (refuseClipboard) {
                CommonUtils2.showConfirmDialog(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new ActionListener() {
                    @Override
                    public void onAgree() {
                        PrefUtil.putBoolean(context, "refuse_clipboard", false);
                        copyToClipboard(content);
                    }

                    @Override
                    public void onPermissionResult(int[] grantResults) {
                        CloneDialogHelper.handleResult(this, grantResults);
                    }

                    @Override
                    public void onCancel() {
                        CloneDialogHelper.dismissDialog(this);
                    }
                });
            } else {
                copyToClipboard(content);
            }
        }
    }

    private void copyToClipboard(String content) {
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
        ToastUtil.showToast(MyApplication.getInstance(), "复制成功");
        // The stored history is loaded, the new entry is appended, and the whole list is written
        // back under the same key, so entries pile up in call order.
        List<PersonalInfo> records = CollectRecordHelper.getInstance().load(CollectRecordHelper.clipboardKey);
        PersonalInfo info = new PersonalInfo();
        // time holds a display string built from the current time in whole seconds, while
        // timestamp keeps milliseconds.
        info.time = CommonUtils2.formatDateTime(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        info.content = content;
        info.timestamp = System.currentTimeMillis() + "";
        records.add(info);
        CollectRecordHelper.getInstance().save(CollectRecordHelper.clipboardKey, records);
    }

    public String getClipboardText(Context context) {
        boolean isFirstRequest = PrefUtil.getBoolean(MyApplication.getInstance(), "first_request_clipboard", true);
        if (isFirstRequest) {
            PrefUtil.putBoolean(MyApplication.getInstance(), "first_request_clipboard", false);
            CommonUtils2.showConfirmDialog(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new ActionListener() {
                @Override
                public void onAgree() {
                    PrefUtil.putBoolean(MyApplication.getInstance(), "refuse_clipboard", false);
                }

                @Override
                public void onPermissionResult(int[] grantResults) {
                    CloneDialogHelper.handleResult(this, grantResults);
                }

                @Override
                public void onCancel() {
                    CloneDialogHelper.dismissDialog(this);
                }
            });
            // Returns an empty string at once on the first request, because the dialog answers
            // later. Agreeing only clears the refusal flag, so the caller must call again to get
            // the clipboard text.
            return "";
        } else {
            // Defaults to false here, unlike the copy path: once the first request has passed, an
            // unset refusal flag lets the read go ahead.
            boolean refuseClipboard = PrefUtil.getBoolean(MyApplication.getInstance(), "refuse_clipboard", false);
            if (refuseClipboard) {
                CommonUtils2.showConfirmDialog(context, "剪切板权限用于在剪切板中读取或写入数据,以便用户操作!拒绝权限我们将不会读写剪切板。", "refuse_clipboard", new ActionListener() {
                    @Override
                    public void onAgree() {
                        PrefUtil.putBoolean(MyApplication.getInstance(), "refuse_clipboard", false);
                    }

                    @Override
                    public void onPermissionResult(int[] grantResults) {
                        CloneDialogHelper.handleResult(this, grantResults);
                    }

                    @Override
                    public void onCancel() {
                        CloneDialogHelper.dismissDialog(this);
                    }
                });
                return "";
            }
        }

        // Reads only the first item of the primary clip. Returns null, not the empty string, when
        // there is no clip or that item has no text.
        if (clipboardManager.hasPrimaryClip()) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            ClipData.Item item = primaryClip.getItemAt(0);
            CharSequence text = item.getText();
            if (text != null) {
                return text.toString();
            }
        }
        return null;
    }
}
