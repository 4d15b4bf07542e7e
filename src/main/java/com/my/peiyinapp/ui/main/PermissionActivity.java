/*
 * Walks the user through the permissions named in the launching intent one at a time, listing each
 * with its tip and label. For each entry it requests the permission directly, first asks through a
 * confirmation dialog for all-files access, or shows a settings guide when a denial was recorded
 * earlier in preferences. Grant and deny results call nextPermission, which advances currentIndex
 * and finishes the activity after the last entry. The waitingForSettings flag ties a visit to the
 * settings page to onResume, which continues the walk when the user comes back.
 */
package com.my.peiyinapp.ui.main;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.AppPermissionUtil;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.ui.adapter.PermissionTipAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.my.peiyinapp.util.PrefUtil;

public class PermissionActivity extends BaseActivity2 {
    LinearLayout rootLayout;
    ListView permissionList;

    List<String> tips = new ArrayList<>();
    List<String> permissions = new ArrayList<>();
    List<String> messages;
    PermissionTipAdapter adapter;
    /**
     * Several storage permissions share one display label, so the list can show the same text for
     * different entries.
     */
    HashMap<String, String> permissionLabels = new HashMap<>();
    /**
     * Preference keys recording an earlier denial; the three media-read permissions share one key
     * and the two legacy storage permissions share another.
     */
    HashMap<String, String> refuseKeys = new HashMap<>();
    /**
     * Position in permissions of the entry being handled; messages is read with the same index.
     */
    int currentIndex;
    /**
     * When true, the next onResume advances to the following permission.
     */
    boolean waitingForSettings;

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.layout);
        permissionList = findViewById(R.id.m_permission_lv);

        CommonUtils2.setStatusBarPadding(PermissionActivity.this, rootLayout);
        // Both lists come from intent extras; messages is built below to match permissions entry
        // by entry.
        tips = getIntent().getStringArrayListExtra("tips");
        permissions = getIntent().getStringArrayListExtra("permissions");

        // 初始化权限显示文本映射
        permissionLabels = new HashMap<>();
        permissionLabels.put(android.Manifest.permission.READ_MEDIA_IMAGES, getString(R.string.读取手机存储权限));
        permissionLabels.put(android.Manifest.permission.READ_MEDIA_VIDEO, getString(R.string.读取手机存储权限));
        permissionLabels.put(android.Manifest.permission.READ_MEDIA_AUDIO, getString(R.string.读取手机存储权限));
        permissionLabels.put(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE, getString(R.string.读取手机存储权限));
        permissionLabels.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.读取手机存储权限));
        permissionLabels.put(android.Manifest.permission.CAMERA, getString(R.string.相机权限));
        permissionLabels.put(android.Manifest.permission.RECORD_AUDIO, getString(R.string.录音权限));

        // 初始化拒绝标识符
        refuseKeys = new HashMap<>();
        refuseKeys.put(android.Manifest.permission.READ_MEDIA_IMAGES, "refuse_sdcard2");
        refuseKeys.put(android.Manifest.permission.READ_MEDIA_VIDEO, "refuse_sdcard2");
        refuseKeys.put(android.Manifest.permission.READ_MEDIA_AUDIO, "refuse_sdcard2");
        refuseKeys.put(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE, "refuse_sdcard");
        refuseKeys.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "refuse_sdcard");
        refuseKeys.put(android.Manifest.permission.CAMERA, "refuse_camera");
        refuseKeys.put(android.Manifest.permission.RECORD_AUDIO, "refuse_record");

        // 初始化消息列表
        messages = new ArrayList<>();
        for (String permission : permissions) {
            // A permission missing from permissionLabels adds null here, keeping messages the same
            // length as permissions.
            messages.add(permissionLabels.get(permission));
        }

        adapter = new PermissionTipAdapter(PermissionActivity.this);
        adapter.setTips(tips);
        adapter.setMessages(messages);
        permissionList.setAdapter(adapter);

        currentIndex = 0;
        waitingForSettings = false;
        // permissions must hold at least one entry, since index 0 is read straight away.
        checkCurrentPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (waitingForSettings) {
            nextPermission();
        }
    }

    private void nextPermission() {
        // With three permissions, handling index 2 gives 2 + 1 == 3, so the activity finishes; at
        // index 0 or 1 it moves on instead.
        if (currentIndex + 1 == permissions.size()) {
            waitingForSettings = false;
            finish();
        } else {
            waitingForSettings = true;
            currentIndex++;
            checkCurrentPermission();
        }
    }

    private void checkCurrentPermission() {
        // Cleared so that a resume while this entry is being handled does not skip ahead.
        waitingForSettings = false;
        String permission = permissions.get(currentIndex);
        String refuseKey = refuseKeys.get(permission);
        // With nothing stored, the default false treats the permission as never refused.
        boolean isRefused = (boolean) PrefUtil.getBoolean(PermissionActivity.this, refuseKey, false);

        // Media-read permissions always go straight to a request, even after a recorded denial,
        // and never reach the settings guide.
        if (permission.equals(android.Manifest.permission.READ_MEDIA_IMAGES) ||
                permission.equals(android.Manifest.permission.READ_MEDIA_VIDEO) ||
                permission.equals(android.Manifest.permission.READ_MEDIA_AUDIO)) {
            requestPermission(refuseKey);
        } else if (!isRefused) {
            // All-files access is only requested after the user confirms this dialog.
            if (permission.equals(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                CommonUtils2.showTipDialogIfActive(PermissionActivity.this, getString(R.string.授予读写权限), getString(R.string.取消), getString(R.string.确定), new CloseListener() {
                    @Override
                    public void onClose(int status) {
                        // Only status 1 goes on to the request; any other status moves on
                        // to the next permission.
                        if (status == 1) {
                            requestPermission(refuseKey);
                        } else {
                            nextPermission();
                        }
                    }
                });
            } else {
                requestPermission(refuseKey);
            }
        } else {
            // A denial was recorded before, so the user is guided toward settings instead of being
            // asked again.
            showSettingsGuide();
        }
    }

    private void showSettingsGuide() {
        // The dialog text is the label of the current permission.
        StoragePermissionUtil.showPermissionDialog(PermissionActivity.this, messages.get(currentIndex), new StoragePermissionUtil.PermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean allGranted) {
                nextPermission();
            }

            @Override
            public void onDenied(List<String> denied, boolean permanentlyDenied) {
                nextPermission();
            }

            @Override
            public void onStateChanged(int state) {
                // 1: the user went to the settings page, continue once we resume
                if (state == 1) {
                    // Advancing is left to onResume, which runs after the user returns from
                    // settings.
                    waitingForSettings = true;
                } else {
                    nextPermission();
                }
            }
        });
    }

    private void requestPermission(final String key) {
        StoragePermissionUtil.requestPermission(
                PermissionActivity.this,
                permissions.get(currentIndex),
                new StoragePermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean allGranted) {
                        // Clearing the flag lets the next run request this permission directly
                        // rather than showing the guide.
                        PrefUtil.saveBoolean(PermissionActivity.this, key, false);
                        nextPermission();
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean permanentlyDenied) {
                        // Storing the denial makes the next run show the settings guide for this
                        // key, except for the media-read permissions.
                        PrefUtil.saveBoolean(PermissionActivity.this, key, true);
                        nextPermission();
                    }

                    @Override
                    public void onStateChanged(int state) {
                        // State changes are only forwarded; this callback does not advance the
                        // walk.
                        AppPermissionUtil.notifyStateChanged(this, state);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the R.id.layout and R.id.m_permission_lv views that initView
        // looks up.
        return R.layout.activity_permission2;
    }
}
