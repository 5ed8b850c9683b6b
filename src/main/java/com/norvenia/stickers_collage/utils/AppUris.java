/*
 * Gathers static helpers used across screens: Uri builders that delegate to AppUtils, read access
 * granted to every app that can take a share intent, fragment pops that are skipped once state is
 * saved, and float and rectangle comparisons with a small tolerance.
 */
package com.norvenia.stickers_collage.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.norvenia.photo_collada.R;
import com.norvenia.stickers.utils.AppUtils;

import java.io.File;
import java.util.List;

/**
 * The app's small helpers: notification Uris of its tables, file Uris to share, safe back-stack
 * pops and float comparisons.
 */
public class AppUris {
    /**
     * Tolerance for floatsEqual: differences below 0.0001 count as equal.
     */
    private static final float EPSILON = 1e-4f;

    /** Content Uri that observers of the given table are notified on. */
    public static Uri fromPath(String path) {
        return AppUtils.contentUri(path);
    }

    /**
     * Gives the same result as fromPath.
     */
    public static Uri getUri(String path) {
        return fromPath(path);
    }

    public static Uri getFileUri(Context context, File file) {
        return AppUtils.getFileUri(context, file);
    }

    /** Lets every app that can handle the intent read the Uri. */
    public static void grantUriPermission(Context context, Intent intent, Uri uri) {
        // The flag covers the activity that is actually started; the loop below also grants each
        // candidate package directly, because which one the user picks is not known yet.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> targets = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : targets) {
            context.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public static void onCaptionCopied(Context context) {
        Toast.makeText(context, R.string.share_caption_copied, Toast.LENGTH_SHORT).show();
    }

    /** Pops the back stack unless the state is already saved. */
    public static void popBackStack(FragmentManager fragmentManager) {
        // FragmentManager throws IllegalStateException for a pop after onSaveInstanceState, so the
        // pop is dropped instead; a null manager is ignored too.
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Called when the already chosen watermark is tapped again (WatermarkClickListener). No code in
     * the tree names the dialog meant here, so nothing is shown.
     */
    public static void showDialog(FragmentManager fragmentManager) {
    }

    public static boolean floatsEqual(float a, float b) {
        // Example: 0.5 and 0.50005 differ by 0.00005 and count as equal; 0.5 and 0.5002 do not.
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean rectsEqual(RectF a, RectF b) {
        // The same reference, including both null, is equal; exactly one null is not; otherwise
        // all four edges must match within EPSILON.
        return a == b || a != null && b != null && floatsEqual(a.left, b.left)
                && floatsEqual(a.top, b.top) && floatsEqual(a.right, b.right)
                && floatsEqual(a.bottom, b.bottom);
    }

    /** Tints the seek bar's track and thumb with the accent colour. */
    public static void applySeekBarStyle(SeekBar seekBar) {
        int accent = ContextCompat.getColor(seekBar.getContext(), R.color.stckr_accent);
        // SRC_IN keeps the drawable's shape and alpha and replaces its colour with the accent.
        seekBar.getProgressDrawable().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        // A seek bar may have no thumb drawable, so only one that exists is tinted.
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        }
    }

    /** The app's settings for a banner request: none beyond the defaults. */
    public static AdRequest.Builder configure(AdRequest.Builder builder) {
        return builder;
    }

    /** The app's settings for an interstitial request: none beyond the defaults. */
    public static PublisherAdRequest.Builder withDefaults(PublisherAdRequest.Builder builder) {
        return builder;
    }
}
