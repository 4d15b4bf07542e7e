/*
 * Lets a logged-in user pick a text or Word file, extracts its text into an editable box, and
 * hands the edited text to the home screen. The picked file comes back as a "refresh" bus event
 * with action "update_audio". onRefresh turns that event into a filled-in file card and starts a
 * background parse, whose result is posted back to the UI thread. The confirm button checks the
 * box, caps the text at 20000 characters, stores it in preferences and opens HomeActivity.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.common.BackgroundExecutor;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.common.WordTextExtractor;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.handler.HandlerHost;
import com.my.peiyinapp.handler.HandlerUtil;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.tools.TextWordActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.ToastUtil;

/**
 * 提取文案
 */
public class ExtractCopyTxtFragment extends BaseLoadingFragment implements HandlerHost {
    @BindView(R.id.m_result_et) EditText mResultEt;
    @BindView(R.id.m_add_ll) LinearLayout mAddLl;
    @BindView(R.id.m_choice_ll) LinearLayout mChoiceLl;
    @BindView(R.id.m_choice_iv) ImageView mChoiceIv;
    @BindView(R.id.m_name_tv) TextView mNameTv;
    @BindView(R.id.m_time_tv) TextView mTimeTv;

    /**
     * Set true only when a txt-type file event reaches onRefresh and never reset here, so clearing
     * the box does not block the confirm button again.
     */
    boolean hasSelectedFile;
    String resultText;
    @OnClick({R.id.m_add_ll,R.id.m_choice_ll,R.id.m_clear_txt_ll,R.id.m_sure_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_add_ll:
            case R.id.m_choice_ll:
                if (!UserManager.getInstance().isLogin()) {
                    CommonUtils2.navigateToLogin(getActivity());
                    return;
                }
                // One explanation and one permission name are passed side by side to the
                // permission page; the click ends there and the user must tap again after
                // granting.
                if(!StoragePermissionUtil.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")){
                    ArrayList<String> arrays=new ArrayList<>();
                    arrays.add("存储权限用于用户选择文本");
                    ArrayList<String> permission=new ArrayList<>();
                    permission.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    CommonUtils2.openPermissionPage(getActivity(),arrays,permission);
                    return;
                }
                startActivity(new Intent(getActivity(), TextWordActivity.class));
                break;
            case R.id.m_clear_txt_ll:
                // Clears only the box; the selected-file card and hasSelectedFile stay as they
                // are.
                mResultEt.setText("");
                break;
            case R.id.m_sure_tv: {
            resultText = mResultEt.getText().toString();
            if (!hasSelectedFile) {
                ToastUtil.show(getActivity(), "请先选择文件");
                return;
            }
            if (StringUtil.isEmpty(resultText)) {
                ToastUtil.show(getActivity(), "无效文案");
                return;
            }
            // Over-long text is cut, not rejected: with 25000 characters the toast shows, the
            // first 20000 are kept, and sending still goes ahead.
            if (resultText.length() > 20000) {
                ToastUtil.show(getActivity(), "字数大于20000！");
                resultText = resultText.substring(0, 20000);
            }
            // Both index events carry 0 and go out on the same "refresh" tag this fragment
            // subscribes to; onRefresh ignores them because their action is not update_audio.
            RefreshEvent refreshEvent1 = new RefreshEvent("home_index");
            refreshEvent1.index=0;
            RxBus.get().post("refresh", refreshEvent1);
            RefreshEvent refreshEvent2 = new RefreshEvent("tts_index");
            refreshEvent2.index=0;
            RxBus.get().post("refresh", refreshEvent2);

            Intent intent = new Intent(getActivity(), HomeActivity.class);
            // The text is saved under "cache" before the txtInput event is posted, so a subscriber
            // that reads that preference when handling the event finds the new text.
            PrefUtil.save(getActivity(), "cache", resultText);
            RxBus.get().post("refresh", new RefreshEvent("txtInput"));
            startActivity(intent);
        } break;}
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extract_copy_txt, null);
        // Paired with the unregister in onDestroyView.
        RxBus.get().register(this);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshEvent event) {
        // Only file-picked events of type txt are handled; the card switches from the add view to
        // the choice view, showing the name and the size.
        if(event.action.equals("update_audio")){
            Mp3Info mp3Info = event.getMp3Info();
            if(event.getFileType().equals("txt")){
                mNameTv.setText(mp3Info.getFileName());
                mTimeTv.setText(mp3Info.getFileSize());
                hasSelectedFile =true;
                mChoiceLl.setVisibility(View.VISIBLE);
                mAddLl.setVisibility(View.GONE);
                // The icon choice is a suffix test: .txt gets the text icon, while .doc and any
                // other suffix both get the Word icon.
                if(mp3Info.getUrl().endsWith(".txt")){
                    mChoiceIv.setImageResource(R.mipmap.icon_txt);
                }else if(mp3Info.getUrl().endsWith(".doc")){
                    mChoiceIv.setImageResource(R.mipmap.icon_word);
                }else {
                    mChoiceIv.setImageResource(R.mipmap.icon_word);
                }

                showLoading("解析中...");
                BackgroundExecutor.getInstance().execute(() -> parseFileText(mp3Info));
            }
        }
    }

    private void parseFileText(Mp3Info mp3Info) {
        String s;
        // Uses the same suffix rule as the icon: .txt is read as plain text, .doc goes through
        // extractDocText, and everything else is treated as .docx.
        if(mp3Info.getUrl().endsWith(".txt")){
            s = FileUtils.readTextFile(mp3Info.getUrl());
        }else if(mp3Info.getUrl().endsWith(".doc")){
            s = WordTextExtractor.extractDocText(mp3Info.getUrl());
        }else {
            s = WordTextExtractor.extractDocxText(mp3Info.getUrl());
        }
        String finalS = s;
        // The result is queued onto this fragment's handler because the EditText must be updated
        // on the UI thread; the loading dialog opened in onRefresh is then dismissed.
        post(() -> setResultText(finalS));
        hideLoading();
    }

    private void setResultText(String text) {
        mResultEt.setText(text);
    }

    /**
     * The HandlerHost methods delegate to HandlerUtil keyed by this fragment, so
     * removeAllCallbacks can drop whatever was queued through them.
     */
    @Override
    public boolean post(Runnable runnable) {
        return HandlerUtil.post(this, runnable);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return HandlerUtil.postDelayed(this, runnable, delayMillis);
    }

    @Override
    public boolean postDelayedOnMain(Runnable runnable, long delayMillis) {
        return HandlerUtil.postDelayedOnMain(this, runnable, delayMillis);
    }

    @Override
    public void removeAllCallbacks() {
        HandlerUtil.removeAllCallbacks(this);
    }
}
