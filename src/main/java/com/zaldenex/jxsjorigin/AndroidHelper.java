/*
 * Reads whole files from the app's packaged assets through the current Unity activity and returns
 * them as raw bytes or as UTF-8 text; it also reports the free bytes on the data partition. Both
 * asset getters share one reader that returns null when there is no activity or any read fails, so
 * callers must handle null.
 */
package com.zaldenex.jxsjorigin;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AndroidHelper {

    /**
     * Get all bytes from an asset.
     */
    private static byte[] readAsset(String assetPath) {
        Activity activity = UnityPlayer.currentActivity;
        // Without a current activity there is no asset manager to open from.
        if (activity == null) {
            return null;
        }
        try (InputStream is = activity.getAssets().open(assetPath)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[64 * 1024];
            int n;
            // Ends when read returns -1 at end of stream.
            while ((n = is.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] getAssetBytes(String path) {
        return readAsset(path);
    }

    public static String getAssetString(String path) {
        byte[] bytes = readAsset(path);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static long GetFreeDiskSpace() {
        try {
            //获取路径
            File file = Environment.getDataDirectory();
            //获取数据目录所在文件系统的状态
            StatFs stat = new StatFs(file.getPath());
            //返回此数据目录的可用字节数
            return stat.getAvailableBytes();
        } catch (Exception e) {
            // Zero doubles as the failure value, so an error looks the same as a full disk.
            return 0;
        }
    }
}
