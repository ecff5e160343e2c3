/*
 * Exercises DeviceUtils on a Robolectric activity: screen brightness, microphone and storage
 * permissions, the settings screens and the notification calls. Several tests lower
 * Build.VERSION.SDK_INT by reflection to reach the paths for older Android levels, and the level
 * read at class load is put back after each test. Effects such as permission requests and activity
 * starts are checked only after the main looper has run.
 */
package com.zaldenex.jxsjorigin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import com.github.welnelix.simulator.detector.SimulatorDetector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private static final int SDK = Build.VERSION.SDK_INT;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void restoreSdk() {
        // SDK_INT is a static field, so without this a lowered level would carry into the tests
        // that follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    private void assertRequested(String permission, int code) {
        // Runs posted work first, so that a request made on the UI thread is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        assertEquals(code, request.requestCode);
    }

    @Test
    public void setsAndReadsScreenBrightness() {
        assertTrue(DeviceUtils.setScreenBrightness(activity, 0.4f));
        // The new brightness is only seen after posted work has run.
        ShadowLooper.idleMainLooper();
        assertEquals(0.4f, DeviceUtils.getScreenBrightness(activity), 0f);
        // A null activity gives false from the setter and -1 from the getter.
        assertFalse(DeviceUtils.setScreenBrightness(null, 0.4f));
        assertEquals(-1f, DeviceUtils.getScreenBrightness(null), 0f);
    }

    @Test
    public void microphonePermission() {
        // The two checks encode a missing grant differently, 0 here and -1 in
        // getPermissionStateForMic, but both give 1 once the permission is granted.
        assertEquals(0, DeviceUtils.getMicPermissionState(activity));
        assertEquals(-1, DeviceUtils.getPermissionStateForMic(activity));
        assertTrue(DeviceUtils.requestMicPermission(activity));
        assertRequested(Manifest.permission.RECORD_AUDIO, 1001);

        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(granted).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(1, DeviceUtils.getMicPermissionState(granted));
        assertEquals(1, DeviceUtils.getPermissionStateForMic(granted));
        // When the grant is already held, the request still reports true, but no dialog is asked
        // for.
        assertTrue(DeviceUtils.requestMicPermission(granted));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        // A null activity reads as not granted at this SDK level.
        assertEquals(0, DeviceUtils.getMicPermissionState(null));
    }

    @Test
    public void storageWritePermission() {
        // At the runner's default level, which is above P, write storage counts as granted and no
        // request is made.
        assertEquals(1, DeviceUtils.getPermissionStateForWriteStorage(activity));
        assertEquals(1, DeviceUtils.getExternalWritePermission(activity));
        assertTrue(DeviceUtils.requestExternalWritePermission(activity));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // At P the grant is really checked, so the same activity reads 0 and -1, and the request
        // goes out with code 1002.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        assertEquals(0, DeviceUtils.getPermissionStateForWriteStorage(activity));
        assertEquals(-1, DeviceUtils.getExternalWritePermission(activity));
        assertTrue(DeviceUtils.requestExternalWritePermission(activity));
        assertRequested(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1002);
    }

    @Test
    public void permissionsBeforeAndroid6AreGrantedAtInstall() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        // Below Android 6 both checks give 1 even for a null activity, so the level is tested
        // before the activity is used.
        assertEquals(1, DeviceUtils.getMicPermissionState(null));
        assertEquals(1, DeviceUtils.getPermissionStateForWriteStorage(null));
    }

    @Test
    public void opensAppPermissionSettings() {
        assertTrue(DeviceUtils.jumpToPermissionSettingApp(activity));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:vn.elnovio.origin", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Without an activity nothing is started and the call reports false.
        assertFalse(DeviceUtils.jumpToPermissionSettingApp(null));
    }

    @Test
    public void fallsBackToSystemSettingsAndSwallowsFailure() {
        // With activity checks on, starting an intent that nothing resolves throws; the call still
        // reports true and starts nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(DeviceUtils.jumpToPermissionSettingApp(activity));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        // Once the system settings intent resolves, the call falls back to it after the
        // app-details intent fails.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
        DeviceUtils.jumpToPermissionSettingApp(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationCallsReportTrue() {
        // Here these calls report true and neither start an activity nor request a permission.
        assertTrue(DeviceUtils.hasNotificationPermission(activity));
        assertTrue(DeviceUtils.requestNotificationPermission(activity));
        assertTrue(DeviceUtils.jumpToNotificationSetting(activity));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void emulatorCheckReportsZero() {
        // Under Robolectric the detector gives 0.
        assertEquals(0, SimulatorDetector.getDeviceType());
    }
}
