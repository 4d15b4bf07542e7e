/*
 * A screen where the user types or picks an example text, sends it as a chat request and opens a
 * result screen with the returned text. onCreateView injects the views and attaches a watcher that
 * keeps a character counter in sync. One click handler serves the four buttons. The Create button
 * checks for non-empty input and a login, shows the loading dialog, then calls requestAiContent.
 * The response callback dismisses the dialog and branches on the response code. The inputText
 * field carries the text from the click to that callback.
 */
package com.my.peiyinapp.ui.ai;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.util.ToastUtils;
import com.my.peiyinapp.bl.bizinterface.model.ChatInfo;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.dialog.ExampleDialog;
import com.my.peiyinapp.dialog.LoadingDialog3;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ClickHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.utils.strings.StringUtil;
import com.hwangjr.rxbus.RxBus;

import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.PrefUtil;

public class CreateFragment extends Fragment {

    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;
    @BindView(R.id.m_clear_tv)
    TextView mClearTv;

    /**
     * Created lazily by showLoading and then reused; both the success callback and the
     * single-argument failure callback dismiss it, as does onDestroy.
     */
    LoadingDialog3 loadingDialog;

    /**
     * Holds the input as of the last Create click; the success callback reads this field rather
     * than the editor.
     */
    String inputText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters the container would supply are not
        // applied to the root view.
        View view = inflater.inflate(R.layout.fragment_create, null);
        // Binding must come first, because bindInputWatcher uses mInputEt and mSizeTv, which are
        // null until bound.
        ButterKnife.bind(this, view);
        bindInputWatcher();
        return view;
    }

    private void bindInputWatcher() {
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the editor's whole length rather than the change count, so 12 characters
                // shows "12/500"; the 500 is only displayed and nothing here stops longer input.
                mSizeTv.setText(mInputEt.getText().length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog if a request is still pending when the fragment goes away.
        dismissLoading();
    }

    @OnClick({R.id.m_clear_tv, R.id.m_example_tv, R.id.m_create_tv, R.id.m_history_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_clear_tv:
                // setText also fires the watcher, so the counter drops to "0/500"; the same
                // happens when an example is chosen below.
                mInputEt.setText("");
                break;
            case R.id.m_example_tv:
                ExampleDialog exampleDialog = new ExampleDialog(getActivity());
                exampleDialog.setListener(new ClickHandler() {
                    @Override
                    public void onSelected(String text) {
                        mInputEt.setText(text);
                    }
                });
                exampleDialog.show();
                break;
            case R.id.m_create_tv:
                inputText = mInputEt.getText().toString();
                // Empty input only shows a toast asking for text; no request is made.
                if (StringUtil.isEmpty(inputText)) {
                    ToastUtil.showToast(getActivity(), "请输入文案!");
                } else {
                    if (!UserManager.getInstance().isLogin()) {
                        // Users who are not logged in go to the login screen with no loading
                        // dialog and no request.
                        CommonUtils2.navigateToLogin(getActivity());
                        return;
                    }
                    // The dialog is shown before the request so the callback's dismissLoading has
                    // something to close.
                    showLoading();
                    requestAiContent();
                }
                break;
            case R.id.m_history_tv:
                AIWorksActivity.start(getActivity(), "1");
                break;
        }
    }

    private void requestAiContent() {
        ParamInfo paramInfo = new ParamInfo();
        paramInfo.content = inputText;
        // The body is ParamInfo serialized to JSON with only content set; "14005" and 0 are passed
        // to requestChat as they stand.
        ApiRequests.requestChat(getActivity(), "14005", new Gson().toJson(paramInfo), 0, new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                ChatInfo chatInfo = new Gson().fromJson(json, ChatInfo.class);
                dismissLoading();
                // Code "0" means success.
                if (chatInfo.code.equals("0")) {
                    //处理成功
                    StringBuilder stringBuilder = new StringBuilder();
                    // Results are joined with no separator, and only the first one has every
                    // "\n\n" removed, e.g. ["\n\nHi", " there"] becomes "Hi there".
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        if (i == 0) {
                            stringBuilder.append(chatInfo.data.results.get(i).replace("\n\n", ""));
                        } else {
                            stringBuilder.append(chatInfo.data.results.get(i));
                        }
                    }
                    // Non-VIP users get a local "ai_limit" counter raised by one (2 becomes 3),
                    // while VIP users instead get a "refresh" event tagged "ai_sync" posted on
                    // RxBus.
                    if (!VipManager.getInstance().isVip()) {
                        //非会员累计使用次数
                        int count = (int) PrefUtil.getInt(getActivity(), "ai_limit", 0);
                        PrefUtil.putInt(getActivity(), "ai_limit", ++count);
                    } else {
                        RxBus.get().post("refresh", new RefreshEvent<>("ai_sync"));
                    }
                    //展示最新内容
                    ResultActivity.start(getActivity(), inputText, stringBuilder.toString(), "create");
                } else if (chatInfo.code.equals("400")) {
                    //处理失败
                    if (StringUtil.isEmpty(chatInfo.msg)) {
                        // An empty message is replaced with a generic server-error text, so the
                        // dialog always has something to show.
                        chatInfo.msg = "服务器错误，请修改后重试!";
                    }
                    // Messages containing "timeout" are swapped for a connection-timeout text;
                    // others are shown as received.
                    if (chatInfo.msg.equals("请求内容不合法，请修改后重试!")) {
                        chatInfo.msg = "请求内容不合法，请修改后重试!";
                    } else if (chatInfo.msg.contains("timeout")) {
                        chatInfo.msg = "服务器连接超时，请重试!";
                    }
                    CommonUtils2.showTipDialogIfActive(getActivity(), chatInfo.msg, "取消", "知道了", null);
                } else if (chatInfo.code.equals("200303")) {
                    // Code 200303 shows VIP users the server message and sends everyone else to
                    // the charge page.
                    if (VipManager.getInstance().isVip()) {
                        ToastUtil.showToast(getActivity(), chatInfo.msg);
                    } else { // 普通用户，去充值
                        CommonUtils2.openChargePageFree(getActivity(), 0);
                    }
                } else {
                    // Any other code just toasts the server message.
                    ToastUtil.showToast(getActivity(), chatInfo.msg);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorText) {
                // The two-argument failure is handed to ErrorHandler.handleError along with this
                // callback.
                ErrorHandler.handleError(this, errorCode, errorText);
            }

            @Override
            public void onFailed(String errorInfo) {
                // Only non-empty errors are toasted, but the dialog is dismissed either way.
                if (!StringUtil.isEmpty(errorInfo)) {
                    showError(errorInfo);
                }
                dismissLoading();
            }
        });
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog3(getActivity());
            // Taps outside the dialog do not close it, so it stays up until the request ends.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show(0);
        loadingDialog.showDialog();
    }

    public void dismissLoading() {
        // The null check lets onDestroy call this even when loading was never shown.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    public void showError(CharSequence sequence) {
        ToastUtils.show(this, sequence);
    }
}
