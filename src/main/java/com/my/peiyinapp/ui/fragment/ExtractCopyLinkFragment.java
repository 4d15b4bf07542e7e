/*
 * Turns a pasted video share link into extracted narration text: the link goes to
 * UrlRequestHelper, the parsed media URL goes to a TranscribeEntry, and a successful result is
 * shown in the result box and saved. Results are kept as a JSON array of {link, content} objects
 * in preferences under "LINK_DATA", so a VIP user who extracts a known link again gets the stored
 * text with no request. The fromHistory flag is shared by the click handler, the text watcher and
 * both callbacks. It is set when a stored hit is shown or a parse starts, and cleared by edits,
 * clears and failures. Confirming sends the text through preferences and RxBus events to
 * HomeActivity.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dmcbig.mediapicker.utils.FileUtils;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.TranscribeCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.api.request.UrlRequestHelper;
import com.my.peiyinapp.asr.TranscribeEntry;
import com.my.peiyinapp.bl.bizinterface.model.VideoParseInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.VipPayDialog;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.utils.strings.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.LogUtil;

public class ExtractCopyLinkFragment extends BaseLoadingFragment implements ClickHandler {

    @BindView(R.id.m_link_et)
    EditText mLinkEt;
    @BindView(R.id.m_result_et)
    EditText mResultEt;
    @BindView(R.id.tip_tv)
    TextView mTipTv;
    /**
     * Created in initExtractor; its callback, not requestParse, hides the loading view and stores
     * a successful result.
     */
    TranscribeEntry copyLinkExtractor;

    /**
     * Link text captured at the extract click; saveHistory later files the result under this
     * value, not under whatever the box holds by then.
     */
    String linkUrl;
    /**
     * True while a stored hit is shown or a parse is running or has succeeded; while true, another
     * extract click only re-shows extractedText and starts no new request.
     */
    boolean fromHistory = false;
    /**
     * Snapshot of the stored history, re-read on each extract click; saveHistory appends to this
     * snapshot rather than reading preferences again.
     */
    private String historyJson = "[]";

    /**
     * Set only by a status-2 transcription result.
     */
    String extractedText;
    String confirmedText;

    /**
     * Reads the link box again, which is not necessarily linkUrl, and on success passes the parsed
     * URL to the extractor. The loading view stays up until the extractor reports back. Each
     * failure path clears fromHistory so the next click can retry.
     */
    private void requestParse() {
        // 返回 true 时直接拦截，不再发起解析
        if (CommonUtils2.isDailyLimitReached(getActivity(), this)) {
            // Reset because the caller has already set the flag before calling here.
            fromHistory = false;
            return;
        }
        showLoading("解析中");
        UrlRequestHelper helper = new UrlRequestHelper(requireActivity());
        helper.requestUrl(mLinkEt.getText().toString(), new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Any exception from parsing the JSON or reading the nested URL is caught
                    // below, which hides the loading view.
                    VideoParseInfo videoParserInfo = new Gson().fromJson(response, VideoParseInfo.class);
                    if (videoParserInfo != null)
                        copyLinkExtractor.transcribe(videoParserInfo.getData().getUrl(), false);
                    else {
                        hideLoading();
                        fromHistory = false;
                    }
                } catch (Exception e) {
                    fromHistory = false;
                    hideLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String code, String errDesc) {
                fromHistory = false;
                // Delegates code-based errors to ErrorHandler with this callback.
                ErrorHandler.handleError(this, code, errDesc);
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.log("extractCopy  onFailed==" + msg);
                fromHistory = false;
                hideLoading();
                // Falls back to a generic failure toast when no message is given.
                if (StringUtil.isEmpty(msg))
                    showToast("解析失败!");
                else
                    showToast(msg);
            }
        });
    }

    /**
     * Appends one entry, then drops entries from the front (oldest first) until the count is
     * within the configured maximum. Example: max 3 and three stored entries gives four after the
     * put, and index 0 is removed, leaving three. With max 0 or below, every entry is removed and
     * an empty array is stored. Errors are only printed.
     */
    private void saveHistory(String linkUrl, String cacheStr) {
        int max = RemoteConfig.getInstance().getRecognizerNumbers();
        try {
            JSONArray jsonArray = new JSONArray(historyJson);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("link", linkUrl);//社媒链接
            jsonObject.put("content", cacheStr);//解析文字
            jsonArray.put(jsonObject);
            while (jsonArray.length() > max) {
                jsonArray.remove(0);
            }
            PrefUtil.put(getActivity(), "LINK_DATA", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied from the
        // container.
        View view= inflater.inflate(R.layout.fragment_extract_copy_link, null);
        RxBus.get().register(this);
        ButterKnife.bind(this, view);
        // Must run after ButterKnife.bind, because it uses mLinkEt and mTipTv, which are null
        // until binding.
        initExtractor();
        return view;
    }

    private void initExtractor() {
        copyLinkExtractor = new TranscribeEntry(getActivity(), new TranscribeCallback() {
            @Override
            public void onResult(int statusCode, String result) {
                hideLoading();
                // Any status but 2 clears fromHistory so the link can be retried. Statuses other
                // than 2, 3 and 4 end silently after the loading view is hidden.
                if (statusCode != 2) fromHistory = false;
               if(statusCode == 2){
                    //累计使用次数
                    Integer value = (Integer) PrefUtil.get(getActivity(), "RemoveCopyExtraction", 0);
                    PrefUtil.put(getActivity(), "RemoveCopyExtraction", value + 1);
                    saveHistory(linkUrl, result);
                    extractedText = result;
                    // Posts through uiHandler so the text is set from the handler's looper rather
                    // than from the callback's thread.
                    uiHandler.sendEmptyMessage(1000);
                } else if (statusCode == 3 || statusCode == 4) {
                   showToast(result);
                }
            }
        });
        mLinkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the programmatic clear, so any edit forces a
                // fresh lookup on the next click.
                fromHistory = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //设置说明
        long size = RemoteConfig.getInstance().getExtractCopyFileSize();
        long time = RemoteConfig.getInstance().getExtractCopyFileTime();
        // Converts the value from milliseconds to whole minutes by integer division, so 300000
        // shows 5 and 90000 shows 1.
        time = time / 1000 / 60;
        mTipTv.setText(
                "1.本工具均可用于【短视频链接/音视频等文件，提取解说旁白】\n" +
                        "2.提取文案的音视频大小需不大于" + FileUtils.getSizeByUnit(size) +"," +
                        "时长需不大于" + time + "分钟\n" +
                        "3.不支持图文链接"
        );
    }

    /**
     * Built with a callback and no Looper, so it runs on the looper of the thread that constructs
     * the fragment.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                mResultEt.setText(extractedText);
            }
            // Returning false lets Handler's own handleMessage run as well.
            return false;
        }
    });

    @OnClick({R.id.m_clear_link_ll, R.id.m_clear_txt_ll, R.id.m_extract_tv, R.id.m_sure_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_clear_link_ll:
                fromHistory = false;
                mLinkEt.setText("");
                break;
            case R.id.m_clear_txt_ll:
                mResultEt.setText("");
                break;
            case R.id.m_extract_tv:
                // Logged-out users are sent to login and nothing else happens.
                if (!UserManager.getInstance().isLoggedIn()) {
                    CommonUtils2.navigateToLogin(getActivity());
                    return;
                }
                linkUrl = mLinkEt.getText().toString();
                historyJson = (String) PrefUtil.get(requireActivity(), "LINK_DATA", "[]");
                if (StringUtil.isEmpty(linkUrl)) {
                    ToastUtil.show(getActivity(), "请粘贴视频分享链接");
                    break;
                }
                // Non-VIP users only see the pay dialog; history is neither read nor written.
                if (VipManager.getInstance().isVip() ) {
                    if (!fromHistory) {
                        try {
                            JSONArray jsonArray = new JSONArray(historyJson);
                            JSONObject targetJsonObject = null;
                            for(int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String link = jsonObject.getString("link");
                                // Both sides are trimmed, and the first matching entry, the
                                // oldest, wins.
                                if(mLinkEt.getText().toString().trim().equals(link.trim())) {
                                    targetJsonObject = jsonObject;
                                    break;
                                }
                            }
                            if (targetJsonObject != null) {
                                fromHistory = true;
                                String content = targetJsonObject.getString("content");
                                mResultEt.setText(content);
                                // Leaves the switch so no request is made for a stored link.
                                break;
                            }
                            // Always true here, since no entry matched. The flag is set before the
                            // request so taps during loading don't start a second parse.
                            if (!fromHistory) {
                                fromHistory = true;
                                requestParse();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mResultEt.setText(extractedText);
                    }
                } else {
                    new VipPayDialog(getActivity()).show();
                }
                break;
            case R.id.m_sure_tv:
                confirmedText = mResultEt.getText().toString();
                if (StringUtil.isEmpty(confirmedText)) {
                    ToastUtil.show(getActivity(), "无效文案");
                    break;
                }
                // Text over the limit is cut to its first 20000 characters, e.g. 25000 becomes
                // 20000, and is still sent after the toast.
                if (confirmedText.length() > 20000) {
                    ToastUtil.show(getActivity(), "字数大于20000！");
                    confirmedText = confirmedText.substring(0, 20000);
                }
                RefreshEvent event1 = new RefreshEvent<>("home_index");
                event1.tabIndex = 0;
                RxBus.get().post("refresh", event1);

                RefreshEvent event = new RefreshEvent<>("tts_index");
                event.tabIndex = 0;
                RxBus.get().post("refresh", event);
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // Stored before the "txtInput" event is posted, so a subscriber reacting to it can
                // already read the text.
                PrefUtil.put(getActivity(), "cache", confirmedText);
                RxBus.get().post("refresh", new RefreshEvent<>("txtInput"));
                startActivity(intent);
                break;
        }
    }
}
