/*
 * Asks for an email address and requests password recovery for it, showing a progress dialog while
 * the request runs. initView builds the screen and routes back and confirm taps to onClick.
 * Confirm checks the input and starts a PasswordRetriever whose callbacks post messages to a
 * Handler on the main thread. The handler dismisses the dialog and toasts the returned text.
 * onDestroy dismisses and nulls the dialog so that results arriving later are ignored.
 */
package com.my.peiyinapp.ui.usercenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.PasswordRetriever;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.utils.strings.StringUtil;

public class FindpasswordActivity extends BaseActivity implements View.OnClickListener {
    EditText emailEditText;
    PasswordRetriever passwordRetriever;
    /**
     * Non-null from the moment a request starts until onDestroy; the handler reads it to decide
     * whether a result may still be shown.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initView();
    }

    void initView() {
        setContentView(R.layout.activity_findpd);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_find_password);
        this.emailEditText = (EditText) findViewById(R.id.input_mail);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    private void submitEmail() {
        String obj = this.emailEditText.getText().toString();
        // Input that StringUtil.isEmpty rejects gets a long toast (duration 1 is LENGTH_LONG), and
        // no request is sent.
        if (StringUtil.isEmpty(obj)) {
            Toast.makeText(this, "请输入您的邮箱", 1).show();
        } else {
            // The dialog stays up until the handler receives what 0 or 1, or the activity is
            // destroyed. Any other code returns without dismissing it.
            final ProgressDialog show = ProgressDialog.show(this, null, "密码找回中...");
            this.progressDialog = show;
            // Results arrive from the retriever and are shown on the main thread
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    // After onDestroy this field is null, so a late result neither dismisses a
                    // dialog nor toasts over a finished activity.
                    if (progressDialog == null) {
                        return;
                    }
                    int i = message.what;
                    if (i != 0) {
                        if (i != 1) {
                            return;
                        }
                        show.dismiss();
                        // obj is the String given to the callback, so the cast to CharSequence
                        // holds.
                        Toast.makeText(FindpasswordActivity.this, (CharSequence) message.obj, 1).show();
                        return;
                    }
                    show.dismiss();
                    Toast.makeText(FindpasswordActivity.this, (CharSequence) message.obj, 1).show();
                }
            };
            this.passwordRetriever = new PasswordRetriever(this);
            this.passwordRetriever.retrievePassword(new PasswordRetriever.Callback() {
                @Override
                public void onFailed(String str) {
                    // Both callbacks post what 0 with the returned text, so success and failure
                    // reach the same branch: the dialog is dismissed and the text is toasted.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = str;
                    handler.sendMessage(message);
                }

                @Override
                public void onSuccess(String str) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = str;
                    handler.sendMessage(message);
                }
            }, obj);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id != R.id.confirm) {
        } else {
            submitEmail();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity, and nulling the
        // field is what makes the handler skip later results.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }
}
