/*
 * Static helpers used across the app: unit conversion, custom toasts, stream copying and quiet
 * closing, lifecycle and API-level checks, memory-based sizing, point and rectangle math, and file
 * and content URIs. Two pieces of process-wide state live here: a rate limiter that decides
 * whether showThrottledToast displays anything, and the device memory class, which is read once
 * and cached for the life of the process. getMemoryScaleFactor and getMemoryTier both derive their
 * values from that cached memory class, and getTargetCount builds on getMemoryTier. The close
 * helpers report failures instead of throwing, while copyStreamToFile rethrows I/O errors
 * unchecked through sneakyThrow.
 */
package com.norvenia.stickers.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.activity.BaseActivity;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Application utilities
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class AppUtils {

    /**
     * The simple class name, cut by getShortName to at most 23 characters, the log tag length that
     * older Android releases accept.
     */
    private static final String tag = getShortName(AppUtils.class);

    /**
     * Shared by every showThrottledToast call; a toast is shown only when tryAcquire on this
     * limiter returns true.
     */
    private static RateLimiter throttle = new RateLimiter();

    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private static final Object unusedLock = new Object();

    private static final Object secondaryLock = new Object();

    protected AppUtils() {
    }

    /**
     * Uses the system-wide display metrics, so no Context is needed; at a density of 2.0, 8dp
     * becomes 16.0px.
     */
    public static float dipToPx(float dip) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }

    public static int dipToPx(int dip) {
        // Truncates toward zero rather than rounding: at a density of 1.5, 3dp is 4.5px and this
        // returns 4.
        return (int) dipToPx((float) dip);
    }

    public static Cursor createEmptyCursor(ContentResolver resolver, Uri baseUri) {
        // A zero-row cursor with a single _ID column, returned where a real query result is
        // expected.
        Cursor result = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID}, 0);
        // Registering the notification URI lets observers of this cursor be told when content
        // under baseUri changes.
        result.setNotificationUri(resolver, baseUri);
        return result;
    }

    public static Uri getFileUri(Context context, File file) {
        // The file must lie under one of the configured paths of the FileProvider with this
        // authority, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.norvenia.stickers.fileprovider", file);
    }

    public static Bundle applyClassLoader(Context context, Intent intent, Bundle extras) {
        // Points the intent extras and the given bundle at the app's class loader so that
        // Parcelable classes from the app can be unmarshalled; either argument may be null, and
        // the bundle is returned for chaining.
        ClassLoader classLoader = context.getClassLoader();
        if(intent != null) {
            intent.setExtrasClassLoader(classLoader);
        }
        if(extras != null) {
            extras.setClassLoader(classLoader);
        }
        return extras;
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings({"ConstantConditions"})
    private static Toast makeToast(Context context, CharSequence text, int resId, int duration) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because a toast's view has none, so layout parameters on the
        // root element are not applied.
        View layout = inflater.inflate(Layouts.stckr_toast, null, false);
        // The layout must contain a TextView with the id android.R.id.message; otherwise the next
        // calls throw NullPointerException.
        TextView textView = (TextView)layout.findViewById(android.R.id.message);
        // -1 means no resource. The string resource is used only when text is null and a real id
        // was given, so text wins when both are passed.
        if(text == null && resId != -1) {
            textView.setText(resId);
        }else {
            textView.setText(text);
        }

        Toast result = new Toast(context);
        result.setView(layout);
        result.setDuration(duration);
        return result;
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        // Passes -1 so that the text branch is taken even when text is null.
        return makeToast(context, text, -1, duration);
    }

    public static Toast makeResourceToast(Context context, int resId, int duration) {
        return makeToast(context, null, resId, duration);
    }

    public static Toast setToastBackground(Toast toast) {
        // Mutates and returns the same toast so calls can be chained, as showThrottledToast does.
        toast.getView().setBackgroundResource(DrawableRes.stckr_hint_bg);
        return toast;
    }

    public static String rectToString(RectF rect) {
        if(rect == null) {
            return null;
        }
        // Space-separated left, top, right and bottom, the format that parseRect reads back;
        // RectF(1,2,3,4) becomes "1.0 2.0 3.0 4.0".
        return rect.left + " " + rect.top + " " + rect.right + " " + rect.bottom;
    }

    public static RectF parseRect(String str) {
        RectF result = new RectF();
        // Null or empty input yields an all-zero RectF. Otherwise at least four space-separated
        // numbers are required: fewer throws ArrayIndexOutOfBoundsException, and a non-number
        // throws NumberFormatException.
        if(!TextUtils.isEmpty(str)) {
            String[] parts = str.split(" ");
            result.left = Float.valueOf(parts[0]);
            result.top = Float.valueOf(parts[1]);
            result.right = Float.valueOf(parts[2]);
            result.bottom = Float.valueOf(parts[3]);
        }
        return result;
    }

    public static String getShortName(Class clazz) {
        final String name = clazz.getSimpleName();
        // A 30-character simple name keeps its first 23 characters; shorter names pass through
        // unchanged.
        return (name.length() <= 23) ? name : name.substring(0, 23);
    }

    /**
     * Any failure from close is reported and swallowed, so a call inside a finally block never
     * replaces the original exception.
     */
    public static void closeQuietly(Cursor cursor) {
        try {
            if(cursor != null) {
                cursor.close();
            }
        } catch (Throwable t) {
            Analytics.logException(t);
            t.printStackTrace();
        }
    }

    @TargetApi(19)
    public static void beginTransitionOnParent(View view) {
        // TransitionManager exists only from API 19; on older releases layout changes apply
        // without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Throws ClassCastException if the parent is not a ViewGroup; that and any other
                // failure are printed and ignored.
                ViewGroup parent = (ViewGroup)view.getParent();
                TransitionManager.beginDelayedTransition(parent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void closeQuietly(Closeable cls) {
        try {
            if(cls != null) {
                cls.close();
            }
        } catch (Throwable t) {
            Analytics.logException(t);
            t.printStackTrace();
        }
    }

    /**
     * Creates or truncates storeFile and copies all of in into it. The output is closed here and
     * the input inside copyStream. An IOException is rethrown unchecked, so callers need no throws
     * clause.
     */
    public static void copyStreamToFile(InputStream in, File storeFile) {
        FileOutputStream out;
        try {
            out = new FileOutputStream(storeFile);
            try {
                copyStream(in, out);
            } finally {
                closeQuietly(out);
            }
        } catch (IOException e) {
            // The explicit RuntimeException type argument makes sneakyThrow's throws clause
            // unchecked, while the IOException itself propagates unchanged.
            throw AppUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    // closes the input stream when done
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        try {
            // Copies in 10 KB chunks. A read may fill less than the buffer, so only len bytes are
            // written each time.
            final byte[] buf = new byte[10240];
            int len;
            // read returns -1 at the end of the stream. The output stream is left open for the
            // caller.
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        } finally {
            closeQuietly(is);
        }
    }

    public static boolean isExternalStorageAvailable() {
        // True when external storage is mounted, or when the primary external storage is not
        // removable, whatever its mount state.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();
    }

    @TargetApi(17)
    public static boolean isActivityDead(Activity activity) {
        // Null or finishing activities count as dead, so callbacks that arrive after closing can
        // bail out early.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // Activity.isDestroyed does not exist below API 17, so there only a BaseActivity can
        // report destruction, through isDestroyed2; other activity types count as alive unless
        // they are finishing.
        return AppUtils.isAtLeastApi17() ? activity.isDestroyed() :
                (activity instanceof BaseActivity && ((BaseActivity) activity).isDestroyed2());
    }

    public static boolean showThrottledToast(Context context, int stringResId, int duration) {
        // Keyed by the string resource id and the duration. Returns false without showing anything
        // when the limiter refuses.
        if(throttle.tryAcquire(stringResId, duration)) {
            setToastBackground(makeResourceToast(context, stringResId, duration)).show();
            return true;
        }
        return false;
    }

    public static boolean startServiceSafely(Context context, Intent intent) {
        // True only when intent is non-null and startService did not throw; any exception is
        // printed, not rethrown.
        boolean result = false;
        try {
            if(intent != null) {
                context.startService(intent);
                result = true;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static boolean isFragmentDead(Fragment fragment) {
        // Dead when null, not added, or attached to an activity that isActivityDead rejects, which
        // also covers a null getActivity().
        return fragment == null || !fragment.isAdded() || AppUtils.isActivityDead(fragment.getActivity());
    }

    public static boolean isAtLeastApi17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAtLeastApi23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastApi24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Starts as true, so any failure below, including a missing ConnectivityManager, leaves
        // the network reported as available.
        boolean result = true;

        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                throw new IllegalStateException(
                        "getSystemService(Context.CONNECTIVITY_SERVICE) = null!");
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // A null active network means there is no connection at all.
            result = networkInfo != null && networkInfo.isConnected();
        } catch (Throwable t) {
            Analytics.logException(t);
            t.printStackTrace();
        }

        return result;
    }

    /**
     * Holds the memory class once it has been read; volatile so that the unsynchronized first
     * check in getMemoryClass2 sees a fully published value.
     */
    private static volatile Integer cachedMemoryClass;
    private static final Object memoryClassLock = new Object();

    /**
     * Double-checked locking: the lock is taken only until the first successful read, and the
     * second check inside it stops two threads from both querying ActivityManager. The Context
     * passed on that first call decides the value for the rest of the process.
     */
    protected static int getMemoryClass2(Context context) {
        Integer memoryClass = cachedMemoryClass;
        if(memoryClass == null) {
            synchronized (memoryClassLock) {
                memoryClass = cachedMemoryClass;
                if(memoryClass == null) {
                    memoryClass = ((ActivityManager)
                            context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
                    cachedMemoryClass = memoryClass;
                }
            }
        }
        return memoryClass;
    }

    public static float getMemoryScaleFactor(Context context) {
        // 0.5 applies at 32 MB or less and whenever reading the memory class fails. For example, a
        // memory class of 96 MB falls in the 64–128 band and gives 0.7.
        float result = 0.5f;
        try {
            int memClassMb = getMemoryClass2(context);
            if (memClassMb > 32) {
                if (memClassMb <= 64) {
                    result = 0.55f;
                } else if (memClassMb <= 128) {
                    result = 0.7f;
                } else {
                    result = 1f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Cursor queryExternalImages(Context context) {
        return createEmptyCursor(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is not checked at run time, so the original Throwable
        // is thrown as it is; the declared return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    public static int getTargetCount(Context context) {
        // One above the memory tier, so the result is 4, 6, 11 or 21; a memory class of 96 MB
        // gives tier 10 and a count of 11.
        return getMemoryTier(context) + 1;
    }

    /**
     * Moves from {@code start} towards {@code target} by the distance {@code amount},
     * with the interpolation factor capped at {@code maxAmount}.
     * @param start initial state
     * @param target target state
     * @param amount distance to move along the line between the two states
     */
    public static PointF moveTowardsClamped(PointF start, PointF target, float amount, float maxAmount, PointF result) {
        // amount / d is the fraction of the segment to cover, capped at maxAmount. From (0,0) to
        // (3,4), d is 5: amount 1 gives a fraction of 0.2 and the point (0.6, 0.8), while amount
        // 10 with maxAmount 0.5 gives (1.5, 2).
        float dx = target.x - start.x;
        float dy = target.y - start.y;

        float d = (float) Math.sqrt(dx * dx + dy * dy);
        return interpolate(start, target, Math.min(maxAmount, amount / d), result);
    }

    public static PointF moveTowards(PointF start, PointF target, float amount, PointF result) {
        // Never moves past the midpoint, since the fraction is capped at 0.5.
        return moveTowardsClamped(start, target, amount, 0.5f, result);
    }

    // Like linear interpolation.
    // When f = 0, returns start; when f = 1, returns end; otherwise a point between them
    public static PointF interpolate(PointF start, PointF end, float f, PointF result) {
        // result is written and returned. It may be the same object as start, because both
        // coordinates are computed before set is called. With f = 0.25 from (0,0) to (8,4), the
        // result is (2,1).
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        result.set(start.x + f * dx, start.y + f * dy);
        return result;
    }

    public static Uri contentUri(String path) {
        // path is appended verbatim, so any escaping must already be done by the caller.
        return Uri.parse("content://com.norvenia.stickers/" + path);
    }

    @TargetApi(9)
    public static File getFilesDirFile(Context context, String path) {
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used instead, so the same path may resolve to different locations
        // across calls.
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir == null) filesDir = context.getFilesDir();
        return new File(filesDir, path);
    }

    public static String readStream(InputStream stream) throws IOException {
        // Decodes with the platform default charset. Both wrappers are closed quietly in finally,
        // which also closes the caller's stream.
        BufferedInputStream bufferedInputStream = null;
        InputStreamReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            bufferedInputStream = new BufferedInputStream(stream);
            reader = new InputStreamReader(bufferedInputStream);

            char[] buffer = new char[2048];
            int len1;
            while ((len1 = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, len1);
            }
            return builder.toString();
        } finally {
            closeQuietly((Closeable) bufferedInputStream);
            closeQuietly(reader);
        }
    }

    public static void clipPath(Canvas canvas, Path path) {
        clipPathCompat(canvas, path, Region.Op.INTERSECT);
    }

    public static void clipPathCompat(Canvas canvas, Path path, Region.Op op) {
        // Hardware-accelerated canvases do not support clipPath before API 18, so from API 11
        // through 17 on such a canvas the clip is skipped and drawing continues unclipped.
        boolean bug = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                && canvas.isHardwareAccelerated();
        if (!bug) {
            canvas.clipPath(path, op);
        }
    }

    public static boolean rectEquals(RectF rect1, RectF rect2) {
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0. Two nulls
        // are equal; a single null is not.
        return rect1 == rect2 || !(rect2 == null || rect1 == null)
                && (Float.compare(rect1.left, rect2.left) == 0
                && Float.compare(rect1.top, rect2.top) == 0
                && Float.compare(rect1.right, rect2.right) == 0
                && Float.compare(rect1.bottom, rect2.bottom) == 0);

    }

    public static int getMemoryTier(Context context) {
        // 3 is the fallback for memory classes of 32 MB or less and for read failures.
        int target = 3;
        try {
            int memoryClass = getMemoryClass2(context);
            if (memoryClass > 32) {
                // Up to 64 MB gives 5, up to 128 MB gives 10, and anything larger gives 20.
                target = (memoryClass <= 64 ? 5 : (memoryClass <= 128 ? 10 : 20));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }


    public static int getDrawableId(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, which is turned into a
        // Resources.NotFoundException carrying that name.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId != 0) {
            return resId;
        } else {
            throw new Resources.NotFoundException(name);
        }
    }

    /** Closes the soft keyboard of the view's window. */
    public static void hideKeyboard(android.view.View view) {
        // A null view is ignored; otherwise the view's window token selects the window whose
        // keyboard is closed.
        if (view != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
