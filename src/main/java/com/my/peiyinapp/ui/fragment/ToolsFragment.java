/*
 * Builds a tools screen from three grids (audio, video and conversion tools) plus three image
 * shortcuts, and turns each tap into an activity launch. onCreateView finds the views and calls
 * setupLists, which builds each grid's TextBean list, wraps it in a ToolAdapter and registers this
 * fragment as the item listener. onItemClick picks the handler by which grid fired. Each handler
 * checks storage permission, reads the tapped bean's id and switches on it to choose the target
 * activity. The image shortcuts go through onClick and skip the permission check.
 */
package com.my.peiyinapp.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextBean;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.adapter.ToolAdapter;
import com.my.peiyinapp.ui.tools.AudioCutActivity;
import com.my.peiyinapp.ui.tools.AudioExtractActivity;
import com.my.peiyinapp.ui.tools.AudioFaceActivity;
import com.my.peiyinapp.ui.tools.AudioFormatActivity;
import com.my.peiyinapp.ui.tools.AudioMd5Activity;
import com.my.peiyinapp.ui.tools.AudioMergeActivity;
import com.my.peiyinapp.ui.tools.AudioMixActivity;
import com.my.peiyinapp.ui.tools.AudioParamActivity;
import com.my.peiyinapp.ui.tools.AudioSpeedActivity;
import com.my.peiyinapp.ui.tools.AudioToneActivity;
import com.my.peiyinapp.ui.tools.AudioVolumeActivity;
import com.my.peiyinapp.ui.tools.ExtractAudioActivity;
import com.my.peiyinapp.ui.tools.ExtractCopyActivity;
import com.my.peiyinapp.ui.tools.PicToTxtActivity;
import com.my.peiyinapp.ui.tools.RemoveWatermarkActivity;
import com.my.peiyinapp.ui.tools.RttActivity;
import com.my.peiyinapp.ui.tools.clone.CloneActivity;
import com.my.peiyinapp.ui.tools.video.VideoCompressionActivity;
import com.my.peiyinapp.ui.tools.video.VideoCutActivity;
import com.my.peiyinapp.ui.tools.video.VideoResolutionActivity;
import com.my.peiyinapp.ui.tools.video.VideoSpeedActivity;
import com.my.peiyinapp.ui.tools.video.VideoStitchActivity;
import com.my.peiyinapp.ui.tools.video.VideoTailorActivity;
import com.my.peiyinapp.ui.tts.MultiDubbingActivity;
import com.my.peiyinapp.ui.tts.RecordActivity;
import com.my.widget.MYGridView;

import java.util.ArrayList;
import java.util.List;

import com.my.peiyinapp.util.PrefUtil;

/**
 * Acts as the single click listener for all three grids and all three image views, so every tap
 * funnels through onClick or onItemClick.
 */
public class ToolsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Starts true but is overwritten from remote config in setupLists before the video list is
     * built, so this default only matters if createVideoBeans runs earlier.
     */
    boolean showWatermark = true;//水印
    ToolAdapter audioAdapter;
    ToolAdapter videoAdapter;
    ToolAdapter changeAdapter;
    MYGridView changeGridView;
    MYGridView audioGridView;
    MYGridView videoGridView;
    ImageView soundCopyIv;
    ImageView extractIv;
    ImageView chatIv;
    /**
     * Start as empty lists and are replaced in setupLists. The item handlers index into these, so
     * a list and its grid's adapter must stay the same instance and order.
     */
    List<TextBean> audioBeans = new ArrayList<>();
    List<TextBean> videoBeans = new ArrayList<>();
    List<TextBean> changeBeans = new ArrayList<>();

    /**
     * Ids 0 to 9 match list positions one to one, so in this grid position and id always agree.
     */
    private List<TextBean> createAudioBeans(){
        List<TextBean> beans = new ArrayList<>();
        beans.add(new TextBean(0, "音频裁剪", R.mipmap.menu_cut));
        beans.add(new TextBean(1, "音频变声", R.mipmap.menu_audio_fmod));
        beans.add(new TextBean(2, "音频修改", R.mipmap.menu_audio_change));
        beans.add(new TextBean(3, "音量调节", R.mipmap.menu_volume));
        beans.add(new TextBean(4, "音频拼接", R.mipmap.menu_concat));
        beans.add(new TextBean(5, "格式转换", R.mipmap.menu_format));
        beans.add(new TextBean(6, "背景音乐", R.mipmap.menu_bgmusic));
        beans.add(new TextBean(7, "音频提取", R.mipmap.menu_audio_extract));
        beans.add(new TextBean(8, "音频变速", R.mipmap.menu_speed));
        beans.add(new TextBean(9, "录音机", R.mipmap.menu_record));
        return beans;
    }
    /**
     * Ids here are not contiguous: 2 is never added and 1 depends on showWatermark. Positions and
     * ids therefore drift apart, which is why openVideoTool switches on the bean id and not the
     * position.
     */
    private List<TextBean> createVideoBeans(){
        List<TextBean> beans = new ArrayList<>();
        beans.add(new TextBean(0, "视频剪辑", R.mipmap.tool_video_cut));
        // With the flag false, the list is ids 0,3,4,...,10. Tapping position 1 then yields id 3
        // (MD5 tool) instead of the watermark tool.
        if(showWatermark){
            beans.add(new TextBean(1, "去除水印", R.mipmap.menu_water));
        }
        beans.add(new TextBean(3, "MD5修改", R.mipmap.menu_md5));
        beans.add(new TextBean(4, "视频转音频", R.mipmap.tool_video_audio));
        beans.add(new TextBean(5, "视频拼接", R.mipmap.tool_video_concat));
        beans.add(new TextBean(6, "视频变速", R.mipmap.tool_video_speed));
        beans.add(new TextBean(7, "三联封面", R.mipmap.menu_face));
        beans.add(new TextBean(8, "视频压缩", R.mipmap.tool_video_compress));
        beans.add(new TextBean(9, "降低分辨率", R.mipmap.tool_video_resolution));
        beans.add(new TextBean(10, "尺寸裁剪", R.mipmap.tool_video_size_cut));

        return beans;
    }
    /**
     * Ids 0 to 3 match positions. Ids 1 and 2 share a target activity and differ only in the extra
     * they pass.
     */
    private List<TextBean> createChangeBeans(){
        List<TextBean> beans = new ArrayList<>();
        beans.add(new TextBean(0, "录音转文字", R.mipmap.tool_change_record));
        beans.add(new TextBean(1, "音频转文字", R.mipmap.tool_change_audio));
        beans.add(new TextBean(2, "视频转文字", R.mipmap.tool_change_video));
        beans.add(new TextBean(3, "图片转文字", R.mipmap.tool_change_picture));
        return beans;
    }

    /**
     * Handles only the three image shortcuts. Any other view id falls through the switch and does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_sound_copy_iv:
                startActivity(new Intent(getActivity(), CloneActivity.class));
                break;
            case R.id.m_extract_iv:
                startActivity(new Intent(getActivity(), ExtractCopyActivity.class));
                break;
            case R.id.m_chat_iv:
                startActivity(new Intent(getActivity(), MultiDubbingActivity.class));
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the root's layout params from the XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_tools, null);
        // Registers this fragment with the RxBus event bus when the view is created.
        RxBus.get().register(this);
        LinearLayout rootLayout = view.findViewById(R.id.m_root_ll);
        audioGridView = view.findViewById(R.id.audio_gridview);
        videoGridView = view.findViewById(R.id.video_gridview);
        changeGridView = view.findViewById(R.id.m_change_gv);
        soundCopyIv = view.findViewById(R.id.m_sound_copy_iv);
        chatIv = view.findViewById(R.id.m_chat_iv);//群聊配音
        extractIv = view.findViewById(R.id.m_extract_iv);//提取文案
        // Must run after the findViewById calls above, because setupLists dereferences the grid
        // and image fields they assign.
        this.setupLists();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Compares by reference to tell the three grids apart. Position is passed unchanged and
        // resolved against the matching bean list.
        if (parent == audioGridView) {
            openAudioTool(position);

        } else if (parent == videoGridView) {
            openVideoTool(position);

        } else if (parent == changeGridView) {
            openChangeTool(position);

        }


    }

    /**
     * Each grid gets its own adapter over its own bean list, built in the same way.
     */
    public void setupLists() {
        audioBeans = createAudioBeans();
        audioAdapter = new ToolAdapter(getActivity());
        audioAdapter.setItems(audioBeans);
        audioGridView.setAdapter(audioAdapter);
        audioGridView.setOnItemClickListener(this);

        // The remote flag is read before createVideoBeans so the watermark item is included or
        // dropped when the list is built. Reading it after would leave the default of true in
        // effect.
        showWatermark = RemoteConfig.getInstance().isShowWaterMark();
        videoBeans = createVideoBeans();
        videoAdapter = new ToolAdapter(getActivity());
        videoAdapter.setItems(videoBeans);
        videoGridView.setAdapter(videoAdapter);
        videoGridView.setOnItemClickListener(this);

        changeBeans = createChangeBeans();
        changeAdapter = new ToolAdapter(getActivity());
        changeAdapter.setItems(changeBeans);
        changeGridView.setAdapter(changeAdapter);
        changeGridView.setOnItemClickListener(this);

        soundCopyIv.setOnClickListener(this);
        chatIv.setOnClickListener(this);//群聊配音
        extractIv.setOnClickListener(this);//提取文案

    }
    /**
     * Resolves index against videoBeans, so index must be a valid position in that list, as
     * supplied by the video grid.
     */
    public void openVideoTool(int index){
        // Without the permission, opens the permission page with a one-line reason and returns.
        // The tapped tool is not opened afterward, so the user must tap again.
        if (!StoragePermissionUtil.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionDesArrayList = new ArrayList<>();
            permissionDesArrayList.add("存储权限用于用户选择本地视频文件");
            ArrayList<String> permissionArrayList = new ArrayList<>();
            permissionArrayList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            CommonUtils2.openPermissionPage(getActivity(), permissionDesArrayList, permissionArrayList);
            return;
        }
        Intent intent = new Intent();
        // Switches on the stored id, not the position. For example, with the watermark item shown,
        // position 1 is id 1 (watermark removal); with it hidden, position 1 is id 3 (MD5).
        switch (videoBeans.get(index).id) {

            case 1:
                intent.setClass(getActivity(), RemoveWatermarkActivity.class);
                startActivity(intent);
                break;

            case 3://修改MD5
                intent.setClass(getActivity(), AudioMd5Activity.class);
                startActivity(intent);
                break;
            case 4://视频转音频
                intent.setClass(getActivity(), AudioExtractActivity.class);
                startActivity(intent);
                break;
            // Uses requireContext and a fresh Intent instead of the shared one. requireContext
            // throws IllegalStateException if the fragment is not attached, while getActivity
            // would return null.
            case 0://视频剪辑
                startActivity(new Intent(requireContext(), VideoTailorActivity.class));
                break;
            case 5://视频拼接
                intent.setClass(getActivity(), VideoStitchActivity.class);
                startActivity(intent);
                break;
            case 6://视频变速
                intent.setClass(getActivity(), VideoSpeedActivity.class);
                startActivity(intent);
                break;
            case 7://三联封面
                intent.setClass(getActivity(), AudioFaceActivity.class);
                startActivity(intent);
                break;
            case 8://压缩
                intent.setClass(getActivity(), VideoCompressionActivity.class);
                startActivity(intent);
                break;
            case 9://降低分辨率
                intent.setClass(getActivity(), VideoResolutionActivity.class);
                startActivity(intent);
                break;
            case 10://尺寸剪裁
                startActivity(new Intent(requireContext(), VideoCutActivity.class));
                break;
        }
    }
    /**
     * Same permission gate as the video handler, with an audio-specific reason. After it, ids map
     * one to one to tool activities.
     */
    public void openAudioTool(int index){
        if (!StoragePermissionUtil.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionDesArrayList = new ArrayList<>();
            permissionDesArrayList.add("存储权限用于用户选择本地音频文件");
            ArrayList<String> permissionArrayList = new ArrayList<>();
            permissionArrayList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            CommonUtils2.openPermissionPage(getActivity(), permissionDesArrayList, permissionArrayList);
            return;
        }
        Intent intent = new Intent();
        switch (audioBeans.get(index).id) {
            case 0:
                intent.setClass(getActivity(), AudioCutActivity.class);
                startActivity(intent);
                break;
            case 1://变声
                intent.setClass(getActivity(), AudioToneActivity.class);
                startActivity(intent);
                break;
            case 2://修改参数
                intent.setClass(getActivity(), AudioParamActivity.class);
                startActivity(intent);
                break;
            case 3://调整音量
                intent.setClass(getActivity(), AudioVolumeActivity.class);
                startActivity(intent);
                break;
            case 4://拼接列表
                intent.setClass(getActivity(), AudioMergeActivity.class);
                startActivity(intent);
                break;
            case 5://转换格式
                intent.setClass(getActivity(), AudioFormatActivity.class);
                startActivity(intent);
                break;
            case 6://背景音乐
                intent.setClass(getActivity(), AudioMixActivity.class);
                startActivity(intent);
                break;

            // Opens the same activity as video id 4, so both grids reach one extraction screen.
            case 7://音视频提取
                intent.setClass(getActivity(), AudioExtractActivity.class);
                startActivity(intent);
                break;
            case 8://变速
                intent.setClass(getActivity(), AudioSpeedActivity.class);
                startActivity(intent);
                break;
            case 9://录音机
                intent.setClass(getActivity(), RecordActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Applies the same storage gate to all four conversion tools. Only id 3 adds login and VIP
     * checks after it.
     */
    public void openChangeTool(int index){
        if (!StoragePermissionUtil.hasPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionDesArrayList = new ArrayList<>();
            permissionDesArrayList.add("存储权限用于用户选择本地音视频、图片等文件");
            ArrayList<String> permissionArrayList = new ArrayList<>();
            permissionArrayList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            CommonUtils2.openPermissionPage(getActivity(), permissionDesArrayList, permissionArrayList);
            return;
        }
        Intent intent = new Intent();
        // An id not in 0 to 3 matches no case and nothing starts. The shared intent is then simply
        // dropped.
        switch (changeBeans.get(index).id) {
            case 0://录音转文字
                intent.setClass(getActivity(), RttActivity.class);
                startActivity(intent);

                break;
            // Ids 1 and 2 both target ExtractAudioActivity. The "type" extra ("mp3" or "video") is
            // the only thing that tells that screen which source to expect.
            case 1://音频转文字
                intent.setClass(getActivity(), ExtractAudioActivity.class);
                intent.putExtra("type",  "mp3");
                startActivity(intent);
                break;
            case 2://视频转文字
                intent.setClass(getActivity(), ExtractAudioActivity.class);
                intent.putExtra("type",  "video");
                startActivity(intent);

                break;
            case 3://图片转文字
                // Login is checked first: a logged-out user goes to the login screen, and the VIP
                // state is never consulted.
                if (!UserManager.getInstance().isLogin()) {
                    CommonUtils2.navigateToLogin(requireActivity());
                    return;
                }
                // Logged-in users without VIP are sent to the charge page with argument 0 instead
                // of the tool.
                if (VipManager.getInstance().isVip()) {
                    // If OCR is not ready, the tap ends silently here, without any navigation.
                    if (!CommonUtils2.isOcrReady()) {
                        return;
                    }
                    // Writes "refuse_camera" as true to preferences before every launch of the
                    // picture tool, so the value is set whether or not the tool later uses it.
                    PrefUtil.putBoolean(getActivity(), "refuse_camera", true);
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), PicToTxtActivity.class);
                    intent1.putExtra("type", "txt");
                    // Passes the output path as an absolute string built from FileUtils, with
                    // "type" set to "txt", so the picture tool receives both where to write and
                    // what kind of output to produce.
                    intent1.putExtra("outputFilePath", FileUtils.getTxtOutputFile(getActivity()).getAbsolutePath());
                    startActivity(intent1);
                }else{
                    // Reached only for a logged-in user without VIP.
                    CommonUtils2.openChargePageFree(getActivity(),0);
                }
                break;
        }
    }

}
