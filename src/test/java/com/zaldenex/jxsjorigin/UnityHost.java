/*
 * Runs plugin methods the way the game calls them, inside a Robolectric activity that is handed to
 * UnityPlayer, with storage mapped onto this machine's disk and the -Dgrant permissions granted up
 * front. Each -Dcalls entry is resolved by reflection and invoked, and its result or exception is
 * printed. After every call the looper is drained, so any new permission request and any started
 * activity print against the call that caused it.
 */
package com.zaldenex.jxsjorigin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * The start: plays the Unity engine's part, and the device's, then makes the calls of -Dcalls as the
 * game's C# does. Not a test; run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        // Unity's player starts its activity and hands it on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // The device's storage is this machine's disk, under the working folder.
        File disk = new File(".");
        // Byte counts become 4096-byte blocks for total, free and available; AndroidHelper reads
        // the available ones, so 1 GiB usable becomes 262144 blocks, which it reports as 262144 ×
        // 4096 bytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
        // The user's answer to the system dialog.
        String grant = System.getProperty("grant", "");
        // Names are comma-separated; an unset property grants nothing.
        if (!grant.isEmpty()) {
            shadowOf(activity).grantPermissions(grant.split(","));
        }
        // The shadow keeps returning the same request after later calls, so comparing by identity
        // prints each request only once.
        PermissionsRequest shown = null;
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            try {
                System.out.println(call + " -> " + text(invoke(call, activity)));
            } catch (InvocationTargetException e) {
                System.out.println(call + " -> " + e.getCause());
            } catch (Exception e) {
                System.out.println(call + " -> " + e);
            }
            // Posted work is done, as the UI thread would do it, also after a call that threw.
            ShadowLooper.idleMainLooper();
            // What the device was asked to do.
            PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != shown) {
                shown = request;
                System.out.println("  permission request " + Arrays.toString(request.requestedPermissions)
                        + " code " + request.requestCode);
            }
            // Each started intent is taken off the shadow's queue, so it prints only once.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  activity started " + intent.getAction() + " " + intent.getDataString());
            }
        }
    }

    private static Object invoke(String call, Activity activity) throws Exception {
        // A call reads like com.zaldenex.jxsjorigin.DeviceUtils.setScreenBrightness(activity,
        // 0.4): before '(' the last dot splits the class from the method. Without '(' the
        // substring throws, and run prints that error.
        int open = call.indexOf('(');
        String target = call.substring(0, open);
        String inside = call.substring(open + 1, call.lastIndexOf(')')).trim();
        String[] args = inside.isEmpty() ? new String[0] : inside.split(",");
        int dot = target.lastIndexOf('.');
        // getMethods gives only public methods; the first static one with a matching name and
        // argument count is called, so overloads with equal counts are not told apart.
        for (Method method : Class.forName(target.substring(0, dot)).getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(target.substring(dot + 1))
                    || method.getParameterCount() != args.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                String arg = args[i].trim();
                // The word activity stands for the host's activity and float parameters are
                // parsed; every other argument is passed as a String, so other parameter types
                // make invoke throw.
                values[i] = arg.equals("activity") ? activity : types[i] == float.class ? Float.parseFloat(arg) : arg;
            }
            return method.invoke(null, values);
        }
        throw new NoSuchMethodException(target + " with " + args.length + " arguments");
    }

    private static String text(Object result) {
        if (result instanceof byte[]) {
            byte[] bytes = (byte[]) result;
            return bytes.length + " bytes " + Arrays.toString(bytes);
        }
        return String.valueOf(result);
    }
}
