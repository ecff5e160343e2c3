/*
 * Checks that AndroidHelper reads assets through the activity held in UnityPlayer.currentActivity,
 * and that it reports free disk space from the data directory's file-system stats.
 */
package com.zaldenex.jxsjorigin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest {

    @Test
    public void readsBundledAssets() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        assertArrayEquals("héllo, wörld\n".getBytes(StandardCharsets.UTF_8), AndroidHelper.getAssetBytes("hello.txt"));
        assertEquals("héllo, wörld\n", AndroidHelper.getAssetString("hello.txt"));
        assertArrayEquals(new byte[0], AndroidHelper.getAssetBytes("empty.txt"));
        // A missing asset gives null rather than an exception, while an empty asset gives an empty
        // array.
        assertNull(AndroidHelper.getAssetBytes("missing.txt"));
        assertNull(AndroidHelper.getAssetString("missing.txt"));
        // Clearing the shared static also shows that with no activity the read gives null.
        UnityPlayer.currentActivity = null;
        assertNull(AndroidHelper.getAssetBytes("hello.txt"));
    }

    @Test
    public void reportsFreeDiskSpace() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        // The expected value is 10 blocks of 4096 bytes: the available count, not the 20 free
        // blocks, times the shadow's block size.
        assertEquals(10L * 4096, AndroidHelper.GetFreeDiskSpace());
    }
}
