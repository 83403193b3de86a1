/*
 * Runs the Android 6.0 (API 23) and later runtime permission flow for a launch activity.
 * requestPermissions builds a fresh list of two required permissions in a lazily created
 * singleton, drops those already granted, and asks the system for the rest. The activity must pass
 * onRequestPermissionsResult and onActivityResult through to the matching static handlers here,
 * using the same request code. After a denial the remaining permissions are either requested
 * again, or, when the system will show a rationale for none of them, the app settings page is
 * opened. onDestroy drops the singleton, so the next request starts fresh.
 */
package com.android.sdk.ad.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.android.sdk.ad.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限获取管理器
 */
public class PermissionMgr {

    private static final String TAG = "App#PermissionMgr";

    /**
     * Created by requestPermissions on API 23 and later and cleared by onDestroy; while it is
     * null, the result callback leaves handling to the caller by returning false.
     */
    private static PermissionMgr sInstance = null;

    /**
     * Permissions still waiting to be granted. It is rebuilt by initPermission on each
     * requestPermissions call and then shrunk in place by filterAuthPermission.
     */
    private List<PermissionInfo> mPermissionList;

    private PermissionMgr() {}

    /**
     * Shared by the system request, the settings-page launch and both result handlers, which
     * ignore any other code.
     */
    private static final int REQUEST_CODE_PERMISSION = 1000;

    /**
     * Creates the singleton at most once; only requestPermissions calls it.
     */
    private static synchronized void createInstance() {
        if (sInstance == null) {
            synchronized (PermissionMgr.class) {
                if (sInstance == null) {
                    sInstance = new PermissionMgr();
                }
            }
        }
    }

    /**
     * 请求应用登录必需要申请的权限
     *
     * @param context
     *            上下文
     * @return 是否已申请权限 true: 已申请, false: 未申请
     */
    public static boolean requestPermissions(Activity context) {

        // Below API 23 permissions are granted at install time, so true is returned without
        // building any list.
        boolean result = true;

        // Android 6.0 以上
        if (Build.VERSION.SDK_INT >= 23) {

            createInstance();

            // 初始化权限列表
            sInstance.initPermission();

            // checkPermission returns false as soon as it sends a system request, so the caller
            // must wait for onRequestPermissionsResult before going on.
            result = sInstance.checkPermission(context);
        }

        return result;
    }

    /**
     * 申请权限回调
     *
     * @param activity
     *            上下文
     *
     * @param requestCode
     *            请求code
     *
     * @param permissions
     *            权限数组
     *
     * @param grantResults
     *            回调结果
     *
     * @return 处理结果 true: 表示已处理 false: 未处理
     *
     */
    public static boolean onRequestPermissionsResult(Activity activity,
                                                     int requestCode,
                                                     String[] permissions,
                                                     int[] grantResults) {

        // 请求权限回调
        if (requestCode == REQUEST_CODE_PERMISSION) {

            // A callback that arrives before any request or after onDestroy is left to the caller.
            if (sInstance == null) {
                return false;
            }

            // 如果没有授权的权限， 则 申请
            // 过滤已授权的
            sInstance.filterAuthPermission(activity.getApplicationContext(), true);

            // 权限均已授权
            if (sInstance.mPermissionList == null || sInstance.mPermissionList.isEmpty()) {
                // 启动application的onCreate
                return true;
            }

            // 处理权限申请结果
            sInstance.confirmPermission(activity, permissions, grantResults);
        }

        //交由启动页处理权限申请结果
        return false;
    }

    /**
     * 初始化权限
     */
    private void initPermission() {

        // 获取需要申请的权限列表
        mPermissionList = new ArrayList<PermissionInfo>();

        // 存储空间权限
        PermissionInfo permissionInfo = new PermissionInfo();
        // Both entries set isRequired to true, so the required-only pass in filterAuthPermission
        // never drops either of them.
        permissionInfo.name = "存储空间";
        permissionInfo.isRequired = true;
        permissionInfo.permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        mPermissionList.add(permissionInfo);

        // 获取电话权限
        permissionInfo = new PermissionInfo();
        permissionInfo.name = "电话";
        permissionInfo.isRequired = true;
        permissionInfo.permission = "android.permission.READ_PHONE_STATE";
        mPermissionList.add(permissionInfo);
    }

    /**
     * 检查应用权限
     *
     * @param activity
     *            上下文
     *
     * @return true 已全部获取 false 未获取
     */
    private boolean checkPermission(Activity activity) {

        // 检查权限
        filterAuthPermission(activity.getApplicationContext(), false);

        // 全部授权
        if (mPermissionList == null || mPermissionList.isEmpty()) {
            // Every listed permission is already granted, so no dialog is shown.
            return true;
        }

        // 申请权限
        try {
            // Example: with storage granted and phone state not granted, the filtered list holds
            // one entry and this array holds only READ_PHONE_STATE.
            String[] permissions = new String[mPermissionList.size()];

            for (int i = 0; i < mPermissionList.size(); i++) {
                permissions[i] = mPermissionList.get(i).permission;
            }

            // The answer arrives asynchronously through the activity's onRequestPermissionsResult,
            // which must call this class's static handler.
            ActivityCompat.requestPermissions(activity, permissions,
                    REQUEST_CODE_PERMISSION);

        } catch (Throwable e) {
            // A failure is only logged; false is still returned.
            LogUtils.error("<权限>checkPermission: {}, {}", activity, e);
        }

        return false;
    }

    /**
     * 检查分析应用权限申请
     *
     * @param permissions
     *            权限数组
     *
     * @param grantResults
     *            权限回调结果
     */
    private void confirmPermission(Activity activity,
                                   String[] permissions, int[] grantResults) {

        // 1、可以再次申请的权限
        List<String> hasReqPermList = new ArrayList<String>();
        // 2、用户点击了禁止再次提示，只能去应用设置打开权限
        List<String> unReqPermList = new ArrayList<String>();

        // 再次检查应用所需权限
        for (PermissionInfo permInfo : mPermissionList) {

            // mPermissionList holds only the still-ungranted required permissions, because the
            // caller filtered it just before. shouldShowRequestPermissionRationale is false after
            // the user chose not to be asked again, so those permissions can then only be turned
            // on in settings.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, permInfo.permission)) {

                unReqPermList.add(permInfo.permission);

            } else {
                hasReqPermList.add(permInfo.permission);
            }
        }

        // 没有可再次申请的权限时，引导用户去应用设置打开权限
        if (hasReqPermList == null || hasReqPermList.isEmpty()) {

            // Example: both permissions denied with "don't ask again" leave hasReqPermList empty,
            // so it takes both ids while unReqPermList stays non-empty, which selects the settings
            // branch below.
            hasReqPermList = unReqPermList;

        // 引导用户再次申请权限
        } else {
            // When at least one permission can still be requested, nulling this list makes the
            // branch below send a new system request, even if other permissions are blocked.
            unReqPermList = null;
        }

        // 没有需要处理的权限
        if (hasReqPermList == null || hasReqPermList.isEmpty()) {
            // Reached only when both lists are empty, that is, when mPermissionList had no
            // entries.
            return;
        }

        if (unReqPermList == null || unReqPermList.isEmpty()) {
            // The renewed request returns through the same callback, so the cycle repeats until
            // everything is granted or blocked.
            String[] permission = new String[hasReqPermList.size()];

            for (int i = 0; i < hasReqPermList.size(); i++) {
                permission[i] = hasReqPermList.get(i);
            }
            ActivityCompat.requestPermissions(activity, permission,
                    REQUEST_CODE_PERMISSION);

        } else {

            // 前往设置页开启权限
            gotoPermissionPage(activity, REQUEST_CODE_PERMISSION);

            // The toast appears over the settings page that was just started; coming back from
            // settings goes through onActivityResult.
            Toast.makeText(activity.getApplicationContext(), "请开启权限再使用.",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 移除已经授权的权限
     */
    private void filterAuthPermission(Context context, boolean isRequired) {

        // Nothing to filter before initPermission has run.
        if (mPermissionList == null || mPermissionList.isEmpty()) {
            return;
        }

        PermissionInfo permissionInfo = null;

        // Walks from the end so that remove(i) does not shift entries not yet visited. With
        // isRequired true, entries not marked required are dropped as well, so only required ones
        // are requested again.
        for (int i = mPermissionList.size() - 1; i >= 0; i--) {

            try {
                permissionInfo = mPermissionList.get(i);

                // 权限已授权
                if (ActivityCompat.checkSelfPermission(context,
                        permissionInfo.permission) == PackageManager.PERMISSION_GRANTED) {

                    // 移除已申请的权限
                    mPermissionList.remove(i);

                } else if (isRequired && !permissionInfo.isRequired){
                    // 移除非必需权限
                    mPermissionList.remove(i);
                }
            } catch (Throwable e) {
                // A failure for one entry is only logged and that entry stays in the list, so it
                // is treated as not granted.
                LogUtils.error("<权限>filterAuthPermission: {}, {}", isRequired, e);
            }
        }
    }

    /**
     * 前往权限设置页
     * @param activity
     *            上下文
     *
     * @param requestCode
     *           回调code
     */
    public static void gotoPermissionPage(Activity activity, int requestCode) {

        // Building and starting the intent are guarded separately, so any failure is only logged
        // and never thrown to the caller.
        Intent appSettingIntent = null;
        try {
            Uri packageURI = Uri.fromParts("package",
                    activity.getPackageName(), null);
            // Opens the system detail page for this app, where permissions can be switched on by
            // hand.
            appSettingIntent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);

        } catch (Throwable e) {
            LogUtils.error("<权限>gotoPermissionPage: default: {}", e);
        }

        try {
            // With REQUEST_CODE_PERMISSION, coming back from settings reaches onActivityResult
            // below.
            activity.startActivityForResult(appSettingIntent, requestCode);
        } catch (Throwable e) {
            LogUtils.error("<权限>gotoPermissionPage: {}, {}", appSettingIntent, e);
        }
    }

    /**
     * startActivityForResult 回调处理
     *
     * @param activity
     *            上下文
     *
     * @param requestCode
     *            申请权限回调标识
     *
     * @param resultCode
     *            前端返回码
     *
     * @param data
     */
    public static boolean onActivityResult(Activity activity, int requestCode,
                                        int resultCode, Intent data) {

        // Coming back from settings reruns the full check. If anything is still missing,
        // requestPermissions sends a new request and returns false, and the activity is then
        // finished.
        if (requestCode == REQUEST_CODE_PERMISSION) {

            // 申请权限回调
            if (requestPermissions(activity)) {
                return true;
            }

            if (activity != null) {
                activity.finish();
            }
        }

        return false;
    }

    /**
     * 检查权限
     *
     * @param context 上下文
     * @param permission 权限
     * @return true: 已授权, false: 未授权
     */
    public static boolean checkPermission(Context context, String permission) {

        // Starts as false, so a thrown exception reports the permission as not granted.
        boolean result = false;

        try {

            result = ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED;

        } catch (Throwable e) {
            LogUtils.error("<权限>checkPermission: {}, {}", permission, e);
        }

        return result;
    }

    /**
     * 停止：销毁实例
     */
    public static void onDestroy() {
        // Dropping the singleton discards the pending list, and later result callbacks return
        // false until requestPermissions runs again.
        if (sInstance == null) {
            return;
        }
        sInstance = null;
    }

    // =============================   内部类   ===========================

    private class PermissionInfo {

        /**
         * Manifest permission id passed to the system check and request calls.
         */
        String permission;
        String name;
        /**
         * When false, the result-callback pass removes the entry even if it is not granted.
         */
        boolean isRequired;
    }
}
