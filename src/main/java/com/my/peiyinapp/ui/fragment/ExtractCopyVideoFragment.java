/*
 * Lets a logged-in VIP user pick a video, turns its speech into editable text, and sends that text
 * on to the home screen. A picked file arrives as a "refresh" bus event of type update_audio.
 * onRefresh fills in the file card and posts message 1000 to the handler. The handler looks the
 * path up in a JSON history kept in preferences, then either shows the cached text or starts
 * transcription. On success the callback strips bracketed tags, counts the use, saves the text to
 * history and posts message 2000 so the handler puts resultText into the edit box. onCreateView
 * must run initAudioParser before any pick can reach startParsing.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.TranscribeCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.asr.TranscribeEntry;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.util.DurationFormatter;
import com.my.peiyinapp.dialog.VipPayDialog;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tools.AddMediaActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.PrefUtil;

public class ExtractCopyVideoFragment extends BaseLoadingFragment implements ClickHandler {

    @BindView(R.id.m_result_et)
    EditText mResultEt;
    @BindView(R.id.m_add_ll)
    LinearLayout     mAddLl;
    @BindView(R.id.m_choice_ll)
    LinearLayout     mChoiceLl;
    @BindView(R.id.m_name_tv)
    TextView         mNameTv;
    @BindView(R.id.m_time_tv)
    TextView         mTimeTv;
    @BindView(R.id.tip_tv)
    TextView         mTipTv;

    /**
     * Preference key for the history, a JSON array whose entries each hold a "link" path and its
     * "content" text.
     */
    private String audioLinkCacheKey = "audioLinkData";

    String linkUrl;

    TranscribeEntry audioParser;
    String copyText;
    /**
     * Static, so all instances share it; saveCopyHistory overwrites the default of 10 with the
     * remote-config value on every save.
     */
    private static int    maxHistoryCount = 10;
    /**
     * Snapshot of the stored history, taken when message 1000 is handled; saveCopyHistory appends
     * to this snapshot rather than reading preferences again.
     */
    String linkHistoryJson = "[]";

    /**
     * Carries the transcribed text from the callback to the handler's message 2000.
     */
    String    resultText;
    /**
     * Created when the fragment is constructed, so it is tied to the looper of that thread.
     * Message 1000 carries a picked file path and 2000 means resultText is ready; returning false
     * just lets Handler fall through to its own handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                linkUrl = (String) msg.obj;
                linkHistoryJson = (String) PrefUtil.get(getActivity(), audioLinkCacheKey, "[]");
                try {
                    JSONArray historyArray = new JSONArray(linkHistoryJson);
                    JSONObject existingItem = null;

                    // Compares trimmed paths and takes the first match, so " /a.mp4" and "/a.mp4"
                    // count as the same file.
                    for (int i = 0; i < historyArray.length(); i++) {
                        JSONObject item = historyArray.getJSONObject(i);
                        String link = item.getString("link");
                        if (linkUrl.trim().equals(link.trim())) {
                            existingItem = item;
                            break;
                        }
                    }

                    if (existingItem != null) {
                        String existingContent = existingItem.getString("content");
                        mResultEt.setText(existingContent);
                    } else {
                        startParsing(linkUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2000) {
                mResultEt.setText(resultText);
            }
            return false;
        }
    });


    /**
     * Stops on a missing file or when the daily limit check says so, passing this fragment as its
     * ClickHandler. The loading shown here is hidden in onResult, whatever the status.
     */
    private void startParsing(String filePath) {
        if (!FileUtils.fileExists(filePath)) {
            showToast("文件不存在，或不支持");
            return;
        }
        if (CommonUtils2.isDailyLimitReached(getActivity(), this)){
            return;
        }
        showLoading("解析中...");
        audioParser.transcribe(filePath, true);
    }

    /**
     * Appends the new entry, then drops the oldest from the front until the count fits. For
     * example, with a cap of 10 and 10 stored, the 11th add removes index 0. A cap of 0 or less
     * empties the array.
     */
    private void saveCopyHistory(String filePath, String content) {
        maxHistoryCount = RemoteConfig.getInstance().getRecognizerNumbers();
        try {
            JSONArray historyArray = new JSONArray(linkHistoryJson);

            JSONObject newItem = new JSONObject();
            newItem.put("link", filePath);
            newItem.put("content", content);

            historyArray.put(newItem);

            while (historyArray.length() > maxHistoryCount) {
                historyArray.remove(0);
            }
            PrefUtil.put(getActivity(), audioLinkCacheKey, historyArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAudioParser() {
        audioParser = new TranscribeEntry(getActivity(), new TranscribeCallback() {
            @Override
            public void onResult(int status, String message) {
                hideLoading();
                // Status 2 is success and 3 or 4 show the message as a toast; other statuses only
                // hide the loading.
                if (status == 2) {
                    if (!TextUtils.isEmpty(message)) {
                        // Removes every bracketed span with at least one character inside, e.g.
                        // "[00:01]hello" becomes "hello"; an empty "[]" is kept.
                        message = message.replaceAll("\\[[^\\]]+\\]", "");
                    }
                    // Counts successful extractions in preferences, starting from 0 when unset.
                    Integer removeCopyExtraction = (Integer) PrefUtil.get(getActivity(), "RemoveCopyExtraction", 0);
                    PrefUtil.put(getActivity(), "RemoveCopyExtraction", removeCopyExtraction.intValue() + 1);

                    saveCopyHistory(linkUrl, message);
                    resultText = message;
                    // The text goes through the handler, so the edit box is set on the handler's
                    // thread rather than the callback's.
                    handler.sendEmptyMessage(2000);
                } else if (status == 3 || status == 4) {
                    showToast(message);
                }
            }
        });
        RemoteConfig.getInstance().getExtractCopyFileSize();
        // Milliseconds to whole minutes by integer division, e.g. 300000 gives 5 and 90000 gives
        // 1.
        long extractCopyFileTime = RemoteConfig.getInstance().getExtractCopyFileTime() / (60 * 1000);
        mTipTv.setText("1.本工具均可用于【短视频链接/音视频等文件，提取解说旁白】\n" +
                "2.提取文案的音视频大小需不大于180M,时长需不大于" + extractCopyFileTime + "分钟");
    }

    /**
     * Both file rows check login first, then all-files storage permission, then VIP status. Only a
     * VIP reaches the picker, opened with type "video".
     */
    @OnClick({R.id.m_add_ll, R.id.m_choice_ll, R.id.m_clear_txt_ll, R.id.m_sure_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_add_ll:
            case R.id.m_choice_ll:
                if (!UserManager.getInstance()
                        .isLogin()) {
                    CommonUtils2.navigateToLogin(getActivity());
                    return;
                }
                if (!StoragePermissionUtil.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    ArrayList<String> permissionDescriptions = new ArrayList<>();
                    permissionDescriptions.add("存储权限用于用户选择音视频");
                    ArrayList<String> permissionsToRequest = new ArrayList<>();
                    permissionsToRequest.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    CommonUtils2.openPermissionPage(getActivity(), permissionDescriptions, permissionsToRequest);
                    return;
                }
                if (!VipManager.getInstance().isVip()) {
                    VipPayDialog vipPayDialog = new VipPayDialog(getActivity());
                    vipPayDialog.show();
                }else{
                    Intent intent = new Intent(getActivity(), AddMediaActivity.class);
                    intent.putExtra("type", "video");
                    startActivity(intent);
                }
                break;
            case R.id.m_clear_txt_ll:
                mResultEt.setText("");
                break;
            case R.id.m_sure_tv:
                copyText = mResultEt.getText()
                        .toString();
                if (StringUtil.isEmpty(copyText)) {
                    ToastUtil.show(getActivity(), "无效文案");
                    return;
                }
                // Text over 20000 characters gets a toast and is cut to its first 20000; the flow
                // still continues.
                if (copyText.length() > 20000) {
                    ToastUtil.show(getActivity(), "字数大于20000！");
                    copyText = copyText.substring(0, 20000);
                }
                // Both refresh events carry position 0, then the text is stored and txtInput
                // posted before HomeActivity starts.
                RefreshEvent hevent = new RefreshEvent("home_index");
                hevent.position = 0;
                RxBus.get()
                        .post("refresh", hevent);
                RefreshEvent tevent = new RefreshEvent("tts_index");
                tevent.position = 0;
                RxBus.get()
                        .post("refresh", tevent);
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // Stored under "cache" before the txtInput event is posted, so a subscriber
                // reading that key on the event finds the new text.
                PrefUtil.put(getActivity(), "cache", copyText);
                RxBus.get()
                        .post("refresh", new RefreshEvent("txtInput"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extract_copy_video, null);
        // Registration here is undone in onDestroyView, so bus events reach the fragment only
        // while its view exists.
        RxBus.get()
                .register(this);
        ButterKnife.bind(this, view);
        initAudioParser();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get()
                .unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })
    public void onRefresh(RefreshEvent event) {
        // Only update_audio events whose media type is "video" are handled; all other refresh
        // events are ignored.
        if (event.type
                .equals("update_audio")) {
            Mp3Info mp3Info = event.getMp3Info();
            if (event.getMediaType()
                    .equals("video")) {
                mNameTv.setText(mp3Info.getTitle());
                // Duration is cast to int before formatting, so any fractional part is dropped.
                mTimeTv.setText("时长：" + DurationFormatter.formatDuration((int) mp3Info.getDuration()));
                mChoiceLl.setVisibility(View.VISIBLE);
                mAddLl.setVisibility(View.GONE);

                // The path goes through message 1000 so the history lookup and any parsing run
                // from the handler.
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = mp3Info.getUrl();
                handler.sendMessage(msg);
            }
        }
    }
}
