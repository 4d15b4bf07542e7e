/*
 * Collects text from an input box and, on the create button, checks it, requires login (and VIP
 * status when the text is under 50 characters), then sends the text, style code and intensity as a
 * ParamInfo through ApiRequests.requestChat. The reply is parsed as ChatInfo and either opens
 * ResultActivity with the joined results or shows a message chosen by its code. The fields
 * content, changeType, intensity and secProduce carry state between the click handler, tag
 * selection, the strength dialog and the request builder. Preferences supply the cached draft
 * ("wyc_cache"), the intensity ("strength") and a non-VIP counter ("wyc_limit"). RxBus
 * registration in onCreateView is paired with unregistration in onDestroy.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mingyang.common.utils.AppConfig;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.bl.bizinterface.model.ChatInfo;
import com.my.peiyinapp.bl.bizinterface.model.ParamInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.LoadingDialog3;
import com.my.peiyinapp.dialog.StrengthDialog;
import com.my.peiyinapp.dialog.TipDialog;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.adapter.TagAdapter;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.util.ToastUtils;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.LogUtil;

/**
 * Rewrite screen: the user enters text, picks a rewrite style tag and an intensity, and sends it
 * for generation. Tag taps arrive through onClose and toasts through showToast.
 */
public class OriginalFragment extends Fragment implements CloseListener, ClickHandler {

    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;
    @BindView(R.id.m_tag_rv)
    RecyclerView mTagRv;

    TagAdapter tagAdapter;

    /**
     * The tag at position p sets changeType to p + 1 as text, so "修饰" gives "1" and "创新" gives
     * "3".
     */
    String[] tags = {"修饰", "改编", "创新"};
    String changeType;
    String content;

    /**
     * Sent as isSecProduce in every request and reset to false when a "wyc_create" refresh
     * arrives.
     */
    boolean secProduce = false;//是否二次生成
    /**
     * Starts at 3, then is replaced by the stored "strength" value in initViews and by each
     * strength dialog choice.
     */
    int intensity = 3;//修改程度

    /**
     * Created lazily by showLoading and reused for every later request.
     */
    LoadingDialog3 loadingDialog;

    @OnClick({R.id.m_history_tv, R.id.m_clear_tv, R.id.m_set_tv, R.id.m_create_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_history_tv:
                AIWorksActivity.start(requireActivity(),"2");
                break;
            case R.id.m_clear_tv:
                mInputEt.setText("");
                // Emptying the cached draft as well means initViews and onRefresh restore an empty
                // input afterwards.
                PrefUtil.put(requireActivity(), "wyc_cache", "");
                break;
            case R.id.m_set_tv:
                StrengthDialog strengthDialog = new StrengthDialog(requireActivity());
                strengthDialog.setOnSelectedListener(new CloseListener() {
                    @Override
                    public void onClose(int i) {
                        // Stored in both the field and preferences, so the next initViews restores
                        // the same intensity.
                        intensity = i;
                        PrefUtil.put(requireActivity(), "strength", intensity);
                    }
                });
                strengthDialog.show();
                break;
            case R.id.m_create_tv:
                // The text captured here is what sendGenerateRequest sends and what ResultActivity
                // receives as the source.
                content = mInputEt.getText().toString();
                // Empty text, or text that AppConfig.isValid rejects, only shows a prompt and
                // sends nothing.
                if (StringUtil.isEmpty(content) || !AppConfig.isValid(content)) {
                    ToastUtil.show(requireActivity(), "请输入文案!");
                } else {
                    // A 30-character text, for example, opens a two-choice dialog instead. The
                    // return below it keeps that case out of the direct path further down.
                    if (content.length() < 50) {
                        CommonUtils2.showTipDialogIfActive(requireActivity(), "文案过少，请确定改写还是创作文案!", "改写文案", "创作文案", new CloseListener() {
                            @Override
                            public void onClose(int i) {
                                // Choice 0 needs login and then VIP status. A non-VIP user gets a
                                // dialog whose positive button opens the charge page.
                                if (i == 0) {
                                    if (!UserManager.getInstance().isLogin()) {
                                        CommonUtils2.navigateToLogin(requireActivity());
                                        return;
                                    }
                                    boolean isVip = VipManager.getInstance().isVip();
                                    LogUtil.log("isVip==" + isVip);
                                    if (isVip) {
                                        generate();
                                    } else {
                                        TipDialog tipDialog = new TipDialog(getActivity());
                                        tipDialog.setTitle("温馨提示");
                                        tipDialog.setMessage("开通VIP,即可使用此功能!");
                                        tipDialog.setNegativeButton("取消", null);
                                        tipDialog.setPositiveButton("开通", R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                CommonUtils2.openChargePageFree(getActivity(), 0);
                                                tipDialog.dismiss();
                                            }
                                        });
                                        tipDialog.show();
                                    }
                                } else if (i == 1) {
                                    // Choice 1 does not generate here. It only posts an
                                    // "ai_create" refresh event.
                                    RxBus.get().post("refresh", new RefreshEvent<>("ai_create"));
                                }
                            }
                        });
                        return;
                    }

                    // Text of 50 or more characters only needs login before generating.
                    if (!UserManager.getInstance().isLogin()) {
                        CommonUtils2.navigateToLogin(requireActivity());
                        return;
                    }

                    generate();
                }
                break;
        }
    }

    /**
     * The loading dialog is shown before the request. onSuccess and the one-argument onFailed hide
     * it again.
     */
    private void generate() {
        showLoading();
        sendGenerateRequest();
    }

    //发送生成文案请求
    private void sendGenerateRequest() {
        ParamInfo paramInfo = new ParamInfo();
        paramInfo.content = content;
        paramInfo.conditions = new ArrayList<>();
        paramInfo.changeType = changeType;
        paramInfo.isSecProduce = secProduce;
        paramInfo.intensity = intensity;
        // The ParamInfo is serialized to JSON with Gson and sent as the request body.
        ApiRequests.requestChat(requireActivity(), "14008", new Gson().toJson(paramInfo), 0, new ResultCallback() {
            @Override
            public void onFailed(String msg) {
                if (!StringUtil.isEmpty(msg)) {
                    showToast(msg);
                }
                hideLoading();
            }

            @Override
            public void onSuccess(String strJson) {
                // The code field is compared as a string. Any code not matched below falls through
                // to a plain toast.
                ChatInfo chatInfo = new Gson().fromJson(strJson, ChatInfo.class);
                hideLoading();
                if (chatInfo.code.equals("0")) {
                    StringBuilder sb = new StringBuilder();
                    // Only the first result has every "\n\n" removed. The results are joined with
                    // no separator, so ["\n\nA", "B"] becomes "AB".
                    for (int i = 0; i < chatInfo.data.results.size(); i++) {
                        if (i == 0) {
                            sb.append(chatInfo.data.results.get(i).replace("\n\n", ""));
                        } else {
                            sb.append(chatInfo.data.results.get(i));
                        }
                    }
                    boolean isVip = VipManager.getInstance().isVip();
                    // A non-VIP success raises the stored counter, for example from 2 to 3. A VIP
                    // success instead posts an "ai_sync" refresh.
                    if (!isVip) {//限制次数
                        int wyc_limit_num = (int) PrefUtil.get(requireActivity(), "wyc_limit", 0);
                        PrefUtil.put(requireActivity(),"wyc_limit", wyc_limit_num + 1);
                    } else {
                        RxBus.get().post("refresh", new RefreshEvent<>("ai_sync"));
                    }
                    ResultActivity.start(requireActivity(), content, sb.toString(), "wyc");
                } else if (chatInfo.code.equals("400")) {
                    // For code 400, an empty message is replaced with a default. The dialog shows
                    // the message unchanged unless it contains "timeout", which maps to a
                    // connection-timeout notice.
                    if (StringUtil.isEmpty(chatInfo.msg)) chatInfo.msg = "服务器错误，请修改后重试!";
                    String tipStr;
                    if (!chatInfo.msg.equals("请求内容不合法，请修改后重试!")) {
                        if (chatInfo.msg.contains("timeout")) {
                            tipStr = "服务器连接超时，请重试!";
                        } else {
                            tipStr = chatInfo.msg;
                        }
                    } else {
                        tipStr = "请求内容不合法，请修改后重试!";
                    }
                    CommonUtils2.showTipDialogIfActive(requireActivity(), tipStr, "取消", "知道了", null);
                } else if (chatInfo.code.equals("200303")) {
                    if (VipManager.getInstance().isVip()) {
                        ToastUtil.show(getActivity(), chatInfo.msg);
                    } else {
                        CommonUtils2.openChargePageFree(getActivity(), 0);
                    }
                } else {
                    ToastUtil.show(requireActivity(), chatInfo.msg);
                }
            }

            @Override
            public void onFailed(String msg, String extra) {
                // The two-argument failure is passed to ErrorHandler together with this callback.
                ErrorHandler.handleFailure(this, msg, extra);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and ButterKnife binds the annotated views before initViews
        // uses them.
        View view = inflater.inflate(R.layout.fragment_original, null);
        ButterKnife.bind(this, view);
        // Registering lets onRefresh receive "refresh" events on the main thread until onDestroy
        // unregisters.
        RxBus.get().register(this);

        initViews();

        return view;
    }

    //初始化
    private void initViews() {
        // changeType is the tag position plus one as a string. The default "2" matches the second
        // tag, which TagAdapter highlights first.
        changeType = "2";
        // Restores the last chosen intensity, falling back to 3 when none is stored.
        intensity = (int) PrefUtil.get(requireActivity(), "strength", 3);
        //生成选项列表
        tagAdapter = new TagAdapter(requireActivity());
        tagAdapter.setTags(tags);
        //设置监听事件
        tagAdapter.setSampleAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        mTagRv.setLayoutManager(layoutManager);
        mTagRv.setAdapter(tagAdapter);

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 3000, for example 120 characters gives
                // "120/3000".
                mSizeTv.setText(mInputEt.getText().length() + "/3000");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Restores the cached draft. setText fires the watcher, so the counter updates at once.
        content = (String) PrefUtil.get(requireActivity(), "wyc_cache", "");
        mInputEt.setText(content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hiding the dialog first keeps it from staying on screen after the fragment is destroyed.
        hideLoading();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        // Only "wyc_create" events are handled. The first-time flag and the tag are reset and the
        // cached draft is reloaded into the input.
        if (refreshEvent.type.equals("wyc_create")) {
            secProduce = false;
            // Index 1 and changeType "2" are set together, which keeps the position-plus-one rule
            // used by onClose.
            tagAdapter.selectedIndex = 1;
            changeType = "2";
            tagAdapter.notifyDataSetChanged();
            content = (String) PrefUtil.get(requireActivity(), "wyc_cache", "");
            mInputEt.setText(content);
        }
    }

    @Override
    public void onClose(int position) {
        // Tapping the tag that is already selected changes nothing. Tapping position 0 selects it
        // and sets changeType to "1".
        if (tagAdapter.selectedIndex != position) {
            tagAdapter.selectedIndex = position;
            tagAdapter.notifyDataSetChanged();
            changeType = "" + (position + 1);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    public void showLoading() {
        // The dialog is built once and cannot be dismissed by touching outside it. setMode(0) is
        // applied before each show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog3(requireActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMode(0);
        loadingDialog.showDialog();
    }

    @Override
    public void showToast(CharSequence msg) {
        // Implements ClickHandler by passing the message and this fragment to ToastUtils.
        ToastUtils.show(this, msg);
    }
}
