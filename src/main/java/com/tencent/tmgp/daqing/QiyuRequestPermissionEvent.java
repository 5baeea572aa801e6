/*
 * Handles the customer-service SDK's permission-request event by explaining the request before it
 * proceeds. It maps the requested permission names to readable labels and builds a message whose
 * wording depends on the scene type. It shows a confirm dialog whose buttons report the choice to
 * the SDK callback. Scene type 10 only shows a toast and never reports back.
 */
package com.tencent.tmgp.daqing;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QiyuRequestPermissionEvent implements UnicornEventBase<RequestPermissionEventEntry> {

    /**
     * Used only for the toast; the dialog is built with the context passed to onEvent instead.
     */
    private Context mApplicationContext;

    /**
     * Several permissions share a label, for example both storage permissions map to 存储, so the
     * set in transToPermissionStr collapses duplicates.
     */
    private Map<String, String> permissionLabelMap = new HashMap<>();

    public QiyuRequestPermissionEvent(Context applicationContext) {
        mApplicationContext = applicationContext;

        permissionLabelMap.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        permissionLabelMap.put(Manifest.permission.CAMERA, "相机");
        permissionLabelMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        permissionLabelMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        permissionLabelMap.put(Manifest.permission.READ_MEDIA_AUDIO, "多媒体文件");
        permissionLabelMap.put(Manifest.permission.READ_MEDIA_IMAGES, "多媒体文件");
        permissionLabelMap.put(Manifest.permission.READ_MEDIA_VIDEO, "多媒体文件");
        permissionLabelMap.put(Manifest.permission.POST_NOTIFICATIONS, "通知栏权限");
    }

    /**
     * Unmapped permissions are skipped. [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA]
     * yields the labels {存储, 相机}, joined as "存储、相机" in HashSet order, which may vary. A null list,
     * an empty list or a list with no mapped names returns "".
     */
    private String transToPermissionStr(List<String> permissionNames) {
        if (permissionNames == null || permissionNames.size() == 0) {
            return "";
        }

        Set<String> permissions = new HashSet<>();
        for (int i = 0; i < permissionNames.size(); i++) {
            if (!TextUtils.isEmpty(permissionLabelMap.get(permissionNames.get(i)))) {
                permissions.add(permissionLabelMap.get(permissionNames.get(i)));
            }
        }

        if (permissions.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String perm : permissions) {
            sb.append(perm);
            sb.append("、");
        }

        // Drops the trailing single-character "、" separator; the set is non-empty here, so the
        // builder always has content.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }


    @Override
    public boolean onDenyEvent(Context context, RequestPermissionEventEntry eventEntry) {
        return false;
    }

    @Override
    public void onEvent(final RequestPermissionEventEntry eventEntry, Context context, final EventCallback<RequestPermissionEventEntry> callback) {
        int scenesType = eventEntry.getScenesType();
        // Returns without calling the callback, so the SDK gets neither success nor interception
        // for this scene.
        if(scenesType == 10){
            Toast.makeText(mApplicationContext,"适配Android13,没有通知栏权限,需要给通知栏权限",Toast.LENGTH_SHORT).show();
            return;
        }

        String str = transToPermissionStr(eventEntry.getPermissionList());

        // An empty label string falls back to 相关; scene types not matched below keep this general
        // wording.
        String message = "为保证您功能的正常使用，需要使用您的" + (TextUtils.isEmpty(str) ? "相关" : str) + "权限，拒绝或取消不影响使用其他服务。";

        // 根据场景类型细化提示文案
        if (scenesType == 8) {
            message = "为保证您语音功能的正常使用，需要使用您的" + (TextUtils.isEmpty(str) ? "相关" : str) + "权限，拒绝或取消不影响使用其他服务。";
        } else if (scenesType == 4 || scenesType == 5 || scenesType == 6) {
            message = "为保证您媒体功能的正常使用，需要使用您的" + (TextUtils.isEmpty(str) ? "相关" : str) + "权限，拒绝或取消不影响使用其他服务。";
        } else if(scenesType == 7){
            message = "为保证您拍照功能的正常使用，需要使用您的" + (TextUtils.isEmpty(str) ? "相关" : str) + "权限，拒绝或取消不影响使用其他服务。";
        } else if (scenesType == 1) {
            message = "为保证您拍摄功能的正常使用，需要使用您的" + (TextUtils.isEmpty(str) ? "相关" : str) + "权限，拒绝或取消不影响使用其他服务。";
        }

        // Confirm lets the request proceed through onProcessEventSuccess. Cancel, back or a tap
        // outside stops it through onInterceptEvent.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> callback.onProcessEventSuccess(eventEntry))
                .setNegativeButton("取消", (dialog, which) -> callback.onInterceptEvent())
                .setOnCancelListener(dialog -> callback.onInterceptEvent())
                .create();
        // Nothing more happens here; the request resumes only from a dialog listener.
        alertDialog.show();
        
    }
}
