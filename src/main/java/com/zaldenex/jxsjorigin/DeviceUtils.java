/*
 * Wraps screen brightness, runtime permission and settings-navigation calls around an Activity
 * passed in by the caller. Window changes, permission dialogs and activity starts are posted to
 * the UI thread, so a true return only means the work was queued, not that it took effect. The
 * microphone checks share one private predicate, and the storage checks share another. Each
 * predicate is exposed twice with different codes for "not granted": 0 in one form and -1 in the
 * other. The notification methods do no work and return true.
 */
package com.zaldenex.jxsjorigin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

public class DeviceUtils {
    /**
     * 设置屏幕亮度
     *
     * @param activity   目标Activity
     * @param brightness 目标亮度（0.0-1.0）
     * @return 是否设置成功
     */
    public static boolean setScreenBrightness(final Activity activity, float brightness) {
        boolean ret = false;
        if (activity != null) {

            // Window attributes are changed on the UI thread, so the change is posted; for
            // example, 0.5 sets half brightness.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    attributes.screenBrightness = brightness;
                    activity.getWindow().setAttributes(attributes);
                }
            });
            // True is returned once the task is queued, before the brightness is applied.
            ret = true;
        }
        return ret;
    }

    /**
     * 获取屏幕亮度
     *
     * @param activity 目标Activity
     * @return 亮度值
     */
    public static float getScreenBrightness(Activity activity) {
        // -1 for a null activity matches the window's default value of no override, so the two
        // cases look alike to a caller.
        float ret = -1;
        if (activity != null) {
            ret = activity.getWindow().getAttributes().screenBrightness;
        }
        return ret;
    }

    /**
     * 权限检测 麦克风权限
     *
     * @param activity 权限检测Activity
     * @return 是否授权
     */
    private static boolean micGranted(final Activity activity) {
        // Below Android 6.0, permissions are granted at install time, so there is nothing to check
        // at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (activity == null) {
            return false;
        }
        return activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 权限检测 麦克风权限 0：未授权，1：已授权
     *
     * @param activity 权限检测Activity
     * @return 是否授权
     */
    public static int getMicPermissionState(final Activity activity) {
        return micGranted(activity) ? 1 : 0;
    }

    /**
     * 麦克风权限查询 -1：未授权，1：已授权
     *
     * @param activity 权限检测Activity
     * @return 是否授权
     */
    public static int getPermissionStateForMic(final Activity activity) {
        // Same check as getMicPermissionState, but a denied state maps to -1 instead of 0.
        return micGranted(activity) ? 1 : -1;
    }

    /**
     * 申请麦克风权限
     *
     * @param activity 权限检测Activity
     * @return 始终为true
     */
    public static boolean requestMicPermission(final Activity activity) {
        // Asks only when the permission is not yet granted; the user's answer arrives later in the
        // activity's permission callback with request code 1001, not through this return value.
        if (activity != null && !micGranted(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
                }
            });
        }
        return true;
    }

    /**
     * 是否有存储权限（本地存储写权限检测）
     *
     * @param activity 权限请求
     * @return 是否授权
     */
    private static boolean writeGranted(final Activity activity) {
        // From Android 10 onward, write access is reported as granted without asking the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        // A null activity gives false on Android 6.0 through 9, but true on earlier versions,
        // where the check is skipped.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (activity != null && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

    }

    //////////////////////////存储的写权限相关///////////////////////////
    public static int getPermissionStateForWriteStorage(final Activity activity) {
        return writeGranted(activity) ? 1 : 0;
    }

    public static int getExternalWritePermission(final Activity activity) {
        return writeGranted(activity) ? 1 : -1;
    }

    public static boolean requestExternalWritePermission(final Activity activity) {
        // Request code 1002 tells this result apart from the microphone request in the activity's
        // callback.
        if (activity != null && !writeGranted(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                }
            });
        }
        return true;
    }

    ////////////////////////////通知权限相关//////////////////////////////////

    public static boolean hasNotificationPermission(final Activity activity) {
        // Returns true regardless of the activity, which is not consulted.
        return true;
    }

    public static boolean requestNotificationPermission(final Activity activity) {
        return true;
    }

    public static boolean jumpToNotificationSetting(final Activity activity) {
        return true;
    }

    /**
     * 跳转至权限设置页面
     *
     * @param activity 触发对象
     * @return 是否成功
     */
    public static boolean jumpToPermissionSettingApp(final Activity activity) {
        // Only a null activity gives false; a later failure to open settings happens on the UI
        // thread after true is returned.
        if (activity == null) return false;
        // 跳转到系统设置权限页面
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package",
                            activity.getPackageName(), null));
                    // NEW_TASK lets the settings screen start in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // 退回到系统设置首页
                    try {
                        // If the app details page cannot be opened, this falls back to the main
                        // settings screen, and a second failure is ignored.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
            }
        });
        return true;
    }
}
