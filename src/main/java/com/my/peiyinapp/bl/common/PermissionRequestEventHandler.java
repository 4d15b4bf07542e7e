/*
 * Handles permission-request events raised through the imported event interface. It drops the
 * event when the Activity behind the context is finishing. Otherwise it maps the event's scene
 * type to a list of Android permissions, with a parallel list of user-facing explanations, and
 * checks them with StoragePermissionUtil. If any permission is missing it opens CommonUtils2's
 * permission page with both lists, and if all are held it reports success through the callback.
 * Unlisted scene types return with neither a request nor a callback.
 */
package com.my.peiyinapp.bl.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionRequestEventHandler implements UnicornEventBase<RequestPermissionEventEntry> {
    /**
     * Display names keyed by permission; the two storage permissions share one name and the three
     * media permissions share another.
     */
    private Map<String,String> permissionDescriptions = new HashMap<>();

    public PermissionRequestEventHandler(Context context) {
        // 初始化权限描述
        permissionDescriptions.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        permissionDescriptions.put(Manifest.permission.CAMERA, "相机");
        permissionDescriptions.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        permissionDescriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        permissionDescriptions.put(Manifest.permission.READ_MEDIA_AUDIO, "多媒体文件");
        permissionDescriptions.put(Manifest.permission.READ_MEDIA_IMAGES, "多媒体文件");
        permissionDescriptions.put(Manifest.permission.READ_MEDIA_VIDEO, "多媒体文件");
        permissionDescriptions.put(Manifest.permission.POST_NOTIFICATIONS, "通知栏权限");

    }

    @Override
    public boolean onDenyEvent(Context context, RequestPermissionEventEntry event) {
        // Returns true for every event, whatever the context.
        return true;
    }

    @Override
    public void onEvent(RequestPermissionEventEntry event, Context context, EventCallback<RequestPermissionEventEntry> eventCallback) {
        // Activity is itself a ContextWrapper, so it has to be tested first; the else branch
        // unwraps only one level to find an Activity behind a wrapper.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                if (((Activity)contextWrapper.getBaseContext()).isFinishing()) {
                    return;
                }
            }
        }

        int type = event.getScenesType();

        // Scene type 10 returns before any list is built, so neither the permission page nor the
        // callback runs.
        if(type == 10)
            return;

        // 自己处理授权 需要申请的权限列表
        List<String> permissions = new ArrayList<>();
        // permissions and permissionDesc stay parallel: the explanation at each position belongs
        // to the permission at the same position, and every case adds the same number of entries
        // to both.
        List<String> permissionDesc = new ArrayList<>();

        switch (type) {
            case 1://请求录音和相机权限
                permissions.add(Manifest.permission.RECORD_AUDIO);
                permissions.add(Manifest.permission.CAMERA);

                permissionDesc.add("录音权限用于使用拍摄视频时记录声音");
                permissionDesc.add("相机权限用于使用拍摄视频时打开摄像头，拍摄视频");

                break;
            case 2://请求读写权限
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);

                permissionDesc.add("读写权限用于获取图片及存储临时照片等");

                break;
            case 3://请求读写权限
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissionDesc.add("读写权限用于获取本地视频及存储临时视频等");
                break;
            case 4://请求读写权限
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);

                permissionDesc.add("读写权限用于获取本地视频及存储临时视频等");

                break;
            case 5://请求读写权限
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                permissionDesc.add("读写权限用于获取本地图片等");
                permissionDesc.add("读写权限用于获取本地音视频等");

                break;
            case 6://请求读写权限
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);

                permissionDesc.add("读写权限用于获取图片及存储临时照片等");

                break;
            case 7://请求照相权限
                permissions.add(Manifest.permission.CAMERA);

                permissionDesc.add("相机权限用于使用手机摄像头进行拍照，以便上传图片给客服");

                break;
            case 8://请求录音权限
                permissions.add(Manifest.permission.RECORD_AUDIO);

                permissionDesc.add("录音权限用于使用麦克风记录声音,发送语音给客服");

                break;
            default:
                // Any other scene type returns without touching the callback.
                return;
        }

        // Only cases 1 and 5 add two permissions; those go through the array form of the
        // all-permissions check. Every listed case adds at least one permission, so get(0) below
        // always has an element.
        if (permissions.size() > 1) {

            String[] array = new String[permissions.size()];
            for (int i=0; i<permissions.size(); i++) {
                array[i] = permissions.get(i);
            }

            if (!StoragePermissionUtil.hasAllPermissions(context, array)) {
                // The callback is not called on this path.
                CommonUtils2.openPermissionPage(context, permissionDesc, permissions);
            }
            else {
                eventCallback.onProcessEventSuccess(event);
            }
        }
        else {
            if (!StoragePermissionUtil.hasPermission(context, permissions.get(0))) {
                CommonUtils2.openPermissionPage(context, permissionDesc, permissions);
            }
            else {
                eventCallback.onProcessEventSuccess(event);
            }
        }
    }
}
