/*
 * Lets the user choose a voice sample and submit it for cloning against the speaker described by
 * the JSON passed to newInstance. The chosen audio arrives over the RxBus "refresh" tag, either as
 * a picked or recorded mp3 or as a saved work that is first decoded, copied or encoded into an mp3
 * under the temp directory; filePath and fileName hold that choice. The clone button checks the
 * file and shows a consent dialog. It then uploads the file and sends request 1051 with the
 * returned URL, speakerId and id, after which the host activity gives way to the voice list.
 */
package com.my.peiyinapp.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.util.ToastUtils;
import com.my.peiyinapp.bl.bizinterface.model.CloneInfo;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.FileCipher;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.CloneDialog;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.network.TtsApi;
import com.my.peiyinapp.ui.tools.AudioSelectActivity;
import com.my.peiyinapp.ui.tools.clone.MyVoiceActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

import java.io.File;
import java.util.HashMap;

import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.util.LogUtil;

public class CloneAudioFragment extends Fragment implements View.OnClickListener,ClickHandler {

    /**
     * Created in uploadClone and dismissed by whichever upload or request callback ends the flow.
     */
    AlertDialog progressDialog;


    LinearLayout uploadLayout;
    LinearLayout audioLayout;
    TextView nameText;

    GradientView changeButton;
    TextView cloneButton;


    /**
     * Set only from the fragment arguments, together with cloneInfo; both stay null when the
     * fragment was created without arguments.
     */
    String cloneInfoJson;
    /**
     * Local path of the audio to upload, set only by onRefresh; until an audio event arrives it is
     * null, so the clone button's existence check is what gates the upload.
     */
    String filePath;
    /**
     * Name sent with the upload; for works encoded by ffmpeg it comes from a separate
     * NameGenerator call, not from the temp file's name.
     */
    String fileName;
    CloneInfo cloneInfo;

    /**
     * Binds the views, parses the clone info from the arguments and routes all three clickable
     * views to onClick; it runs from onCreateView before the view is returned.
     */
    private void initViews(View inflatedView) {
        uploadLayout = (LinearLayout) inflatedView.findViewById(R.id.m_upload_ll);
        audioLayout = (LinearLayout) inflatedView.findViewById(R.id.m_audio_ll);
        nameText = (TextView) inflatedView.findViewById(R.id.m_name_tv);

        changeButton = (GradientView) inflatedView.findViewById(R.id.m_change_tv);
        cloneButton = (TextView) inflatedView.findViewById(R.id.m_clone_tv);

        if (getArguments() != null) {
            cloneInfoJson = getArguments().getString("cloneinfo");
            cloneInfo = JsonUtil.fromJson(cloneInfoJson, CloneInfo.class);
        }

        uploadLayout.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        cloneButton.setOnClickListener(this);
    }

    /**
     * Stores the JSON under the "cloneinfo" key that initViews reads back; arguments are kept by
     * the framework when the fragment is recreated.
     */
    public static CloneAudioFragment newInstance(String json) {
        CloneAudioFragment instance = new CloneAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cloneinfo", json);
        instance.setArguments(bundle);
        return instance;
    }

    private void uploadClone() {
        progressDialog = DialogHelper.showProgressDialog(getActivity(), "克隆处理中，请稍候");
        // The upload and the clone request run in sequence: the URL returned by the upload becomes
        // the audioUrl of the request. The progress dialog is dismissed when the request succeeds
        // or when either step fails.
        ExportShareManager.getInstance(getActivity()).upload(getActivity(), filePath, fileName, new ResultCallback() {
            @Override
            public void onSuccess(String url) {
                requestClone(url);
            }

            @Override
            public void onFailed(String code) {
                progressDialog.dismiss();
                ErrorHandler.handleError(this, code);
            }

            @Override
            public void onFailed(String method, String message) {
                progressDialog.dismiss();
                ErrorHandler.handleError(this, method, message);
            }
        });
    }

    /**
     * Second step of the clone flow, called only from the upload success callback; the params map
     * is serialized with Gson and sent as request 1051.
     */
    private void requestClone(String url) {

        LogUtil.debug("###############", "requestClone  url==" + url);

        HashMap params = new HashMap();
        params.put("audioUrl", url);
        params.put("speakerId", cloneInfo.speakerId);
        params.put("id", cloneInfo.id);
        TtsApi.requestTts(getActivity(), "1051", new Gson().toJson(params), 0, new ResultCallback() {
            @Override
            public void onSuccess(String path) {
                LogUtil.debug("###############", "1051  result==" + path);

                progressDialog.dismiss();
                // This fragment also listens on the refresh tag, but onRefresh ignores the
                // "finish" action.
                RxBus.get().post("refresh", new RefreshEvent<String>("finish"));

                Intent intent = new Intent(getActivity(), MyVoiceActivity.class);
                intent.putExtra("type", "clone");
                startActivity(intent);
                // Closing the host activity removes this screen from the back stack behind
                // MyVoiceActivity.
                getActivity().finish();
            }
            @Override
            public void onFailed(String code) {
                progressDialog.dismiss();
                ErrorHandler.handleError(this, code);
            }
            @Override
            public void onFailed(String method, String message) {
                progressDialog.dismiss();
                ErrorHandler.handleError(this, method, message);
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the empty upload area and the change button open the same picker; the fragment
            // itself learns of a choice only through onRefresh events.
            case R.id.m_upload_ll:
            case R.id.m_change_tv:
                startActivity(new Intent(getActivity(), AudioSelectActivity.class));
                break;
            case R.id.m_clone_tv:
                // Blocks the dialog until onRefresh has set a path to an existing file.
                if (!FileUtils.exists(filePath)) {
                    showToast("请先录制音频~");
                    return;
                }
                CloneDialog cloneDialog = new CloneDialog(getActivity());
                cloneDialog.setActionListener(new ActionListener() {
                    @Override
                    public void onAgree() {
                        // Only agreeing in the dialog starts the upload; cancelling and permission
                        // results go to CloneDialogHelper.
                        uploadClone();
                    }

                    @Override
                    public void onPermissionResult(int[] requestCode) {
                        CloneDialogHelper.handleResult(this, requestCode);
                    }

                    @Override
                    public void onCancel() {
                        CloneDialogHelper.handleDenied(this);
                    }

                });
                cloneDialog.show();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_clone_audio, null);

        // Registering here and unregistering in onDestroyView means events are handled only while
        // the views bound by initViews exist.
        RxBus.get().register(this);
        initViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because it updates views; it acts on two actions and ignores any
     * other action on the tag.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")
    })

    public void onRefresh(RefreshEvent event) {
        String tag = event.action;
        if (tag.equals("update_audio")) {
            Mp3Info mp3Info = event.getMp3Info();
            LogUtil.debug("##########", "mp3Info==" + JsonUtil.toJson(mp3Info));
            // A recorded mp3 is uploaded from its own path, with no temp copy.
            // A file from the media picker comes with its path only.
            fileName = StringUtil.isEmpty(mp3Info.getFileName()) ? new File(mp3Info.getUrl()).getName() : mp3Info.getFileName();
            filePath = mp3Info.getUrl();

            nameText.setText(fileName);
            audioLayout.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.GONE);
        } else if (tag.equals("update_audio_work")) {
            TTSData ttsData = event.getTtsData();
            LogUtil.debug("##########", "ttsData==" + JsonUtil.toJson(ttsData));
            // The mixed file is preferred when its name is set and the file exists; otherwise the
            // raw file is used.
            if(StringUtil.isNotEmpty(ttsData.mixPcmFileName) && FileUtils.exists(ttsData.mixPcmFileName)) {
                File file = new File(ttsData.mixPcmFileName);
                if (file.exists()) {
                    filePath = ttsData.mixPcmFileName;
                }
            }
            else
                filePath=ttsData.rawPcmFileName;

            // The selected work is turned into an mp3 in the temp directory before upload
            if(filePath.endsWith("mykj")){
                // Files ending in mykj are decoded by FileCipher into the fixed temp.mp3, which
                // each later selection of such a work or of an mp3 work overwrites.
                FileCipher.decodeToFile(filePath, StoragePaths.getTmpDir()+"temp.mp3");
                filePath = StoragePaths.getTmpDir()+"temp.mp3";
                fileName = "temp.mp3";
            }
            else if(filePath.endsWith("mp3")){
                // Plain mp3 works are copied to temp.mp3 and uploaded from there rather than from
                // their saved location.
                FileUtils.copy(filePath, StoragePaths.getTmpDir()+"temp.mp3");
                filePath = StoragePaths.getTmpDir()+"temp.mp3";
                fileName = "temp.mp3";
            }
            else {
                // Any other suffix is encoded to mp3 by FfmpgeCMD under a generated name in the
                // temp directory.
                String mp3FileName = StoragePaths.getTmpDir()+NameGenerator.generate() + ".mp3";
                FfmpgeCMD.encodeWithQuality(filePath, mp3FileName, null);
                filePath = mp3FileName;
                fileName = NameGenerator.generate() + ".mp3";
            }

            // The label shows the work's own name rather than the temp file name.
            nameText.setText(ttsData.mp3worksName);
            audioLayout.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * ClickHandler's toast hook, used by onClick when no audio file exists yet.
     */
    @Override
    public void showToast(CharSequence message) {
        ToastUtils.show(this, message);
    }

}
