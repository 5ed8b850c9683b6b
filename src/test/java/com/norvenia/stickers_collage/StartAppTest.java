/*
 * Resolves the launcher intent through the package manager and starts whichever activity it names
 * under Robolectric. It then prints the visible view tree and checks the application class, the
 * first screen, its title text and that the empty view is shown. The single test drives
 * everything, and print is a recursive helper that only appends to the StringBuilder it is handed.
 */
package com.norvenia.stickers_collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenia.photo_collada.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as the launcher does: the launcher intent is resolved through the package
 * manager (the manifest's MAIN/LAUNCHER filter), the activity it names is started, and what the
 * screen shows is printed (views with their id names and texts). README: the start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherIntentShowsTheChooseScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own activities, so the size check below
        // counts only its MAIN/LAUNCHER entries and expects exactly one.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        // The class name comes from the resolved ResolveInfo rather than being written here, so
        // the test follows whatever the manifest declares; NEW_TASK matches a start made from
        // outside any activity.
        Intent start = new Intent(launcher).setClassName(app, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() takes the activity through create, start, resume and visible, so its layout is
        // inflated before any view is looked up.
        Activity activity = Robolectric.buildActivity(
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), start).setup().get();

        StringBuilder out = new StringBuilder("Application " + app.getClass().getName() + ", screen "
                + activity.getClass().getName() + "\n");
        // android.R.id.content is the frame holding the activity's own layout, so window decor
        // stays out of the printout.
        print(activity.findViewById(android.R.id.content), "", out);
        System.out.println(out);

        assertTrue(app instanceof PhotoCollada);
        assertTrue(activity instanceof AllInOneChooseActivity);
        assertEquals(app.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The empty view must be VISIBLE, not merely present; print would have left it out
        // entirely if it were GONE.
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    /**
     * Depth-first walk writing one line per view: simple class name, #id (prefixed android: for
     * framework ids), quoted text when non-empty and an (invisible) marker; each level adds two
     * spaces of indent.
     */
    private static void print(View view, String indent, StringBuilder out) {
        // Returning before the child loop drops a GONE view together with its whole subtree.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids made at runtime have no resource entry; NotFoundException then leaves the line
            // without an id instead of failing the test.
            try {
                Resources res = view.getResources();
                out.append(" #").append(res.getResourcePackageName(view.getId()).equals("android") ? "android:" : "")
                        .append(res.getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() == View.INVISIBLE) {
            out.append(" (invisible)");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
