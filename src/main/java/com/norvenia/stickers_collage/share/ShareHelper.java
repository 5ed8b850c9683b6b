/*
 * Sends an image to a chosen share activity. shareImage copies a caption to the clipboard for a
 * fixed set of target packages, fills the intent with the image stream, caption and subject, then
 * starts it, showing a throttled error toast if the launch throws. fillShareImageIntent can also
 * be called on its own and shows the same toast when the path is empty.
 */
package com.norvenia.stickers_collage.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers_collage.utils.AppUris;

import java.io.File;

public class ShareHelper {

    @SuppressWarnings("deprecation")
    private static void copyCaptionToClipboard(Context context) {
        try {
            String caption = context.getString(R.string.share_server_caption);
            // From Honeycomb on, the content clipboard API is used; earlier versions only offer
            // the text clipboard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("label", caption);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(caption);
            }
            AppUris.onCaptionCopied(context.getApplicationContext());
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    public static void shareImage(Context context, Intent intent, String localPath) {
        // An intent without an explicit component has no package, so no caption is copied for it.
        final String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
        if (isSupportedPackage(pkg)) {
            copyCaptionToClipboard(context);
        }
        fillShareImageIntent(context, intent, localPath);
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
            AppUtils.showThrottledToast(context, R.string.share_error, 1);
        }
    }

    /**
     * Lists the targets that get the caption placed on the clipboard; a null package returns
     * false.
     */
    public static boolean isSupportedPackage(String pkg) {
        return "com.instagram.android".equals(pkg)
                || "com.facebook.katana".equals(pkg)
                || "com.twitter.android".equals(pkg)
                || "com.vkontakte.android".equals(pkg)
                || "com.google.android.apps.plus".equals(pkg);
    }

    public static void fillShareImageIntent(Context context, Intent intent, String localPath) {
        Uri stream = null;
        if (!TextUtils.isEmpty(localPath)) {
            // The messaging app receives a plain file URI; every other target gets a URI from
            // AppUris, with permission on it granted through the intent.
            if (intent.getComponent() != null && "com.android.mms".equals(intent.getComponent().getPackageName())) {
                stream = Uri.fromFile(new File(localPath));
            } else {
                stream = AppUris.getFileUri(context, new File(localPath));
                AppUris.grantUriPermission(context, intent, stream);
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_server_caption));
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject));
            intent.putExtra(Intent.EXTRA_STREAM, stream);
        } else {
            // With an empty path the intent gets no type or extras here; the toast is the only
            // feedback.
            Log.i("ShareHelper", "fillShareImageIntent: Show toast, localPath=" + localPath);
            AppUtils.showThrottledToast(context, R.string.share_error, 1);
        }
    }
}
