/*
 * Checks whether external storage can be read and asks for the storage permissions at most once
 * per instance. A screen calls onResume to start the request and passes its permission results to
 * onRequestPermissionsResult, which runs the callback only when the read permission comes back
 * granted. The static checks need no instance.
 */
package com.norvenia.stickers.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission helper: asks for the external storage permissions once per screen when they
 * are missing, and runs the given callback when the user grants them.
 */
public class AspectRatioPair {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so
     * results of other requests are ignored.
     */
    public static final int REQUEST_STORAGE = 0x3e1;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Callback onGranted;
    /**
     * Set before the request is made and never reset, so only a new instance asks again.
     */
    private boolean requested;

    public AspectRatioPair(Callback onGranted) {
        this.onGranted = onGranted;
    }

    public static boolean hasStoragePermission(Context context) {
        // Only the read permission is checked. The write permission is requested alongside it, but
        // its state is never looked at.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Media can be read: the permission is held and external storage is mounted. */
    public static boolean isAvailable(Context context) {
        String state = Environment.getExternalStorageState();
        return hasStoragePermission(context) && (Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    /**
     * Same test as hasStoragePermission; unlike isAvailable, it does not check whether storage is
     * mounted.
     */
    public static boolean isQueryAllowed(Context context) {
        return hasStoragePermission(context);
    }

    /** Asks for the permissions if they are missing; a refused request is not repeated. */
    public void onResume(Activity activity) {
        if (!requested && !hasStoragePermission(activity)) {
            requested = true;
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_STORAGE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE || grantResults == null || grantResults.length == 0) {
            return;
        }
        // permissions and grantResults are read with the same index, so they must be parallel
        // arrays of equal length. A grant of the write permission alone never fires the callback.
        for (int i = 0; i < grantResults.length; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (onGranted != null) {
                    onGranted.call();
                }
                // Stops at the first matching grant, so the callback runs at most once per result.
                return;
            }
        }
    }
}
