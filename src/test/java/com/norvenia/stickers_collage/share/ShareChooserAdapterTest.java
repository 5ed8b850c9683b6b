/*
 * Checks how ShareChooserAdapter ranks share targets. Fake ACTION_SEND image apps are registered
 * in Robolectric's package manager. choose picks a target through the adapter, and order reads the
 * resulting package order from the adapter's history.
 */
package com.norvenia.stickers_collage.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareChooserAdapterTest {

    /** Registers package/.Send as an ACTION_SEND image/* activity in Robolectric's package manager. */
    public static void addSendApp(String pkg) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static List<String> order(ShareChooserAdapter adapter) {
        List<String> packages = new ArrayList<>();
        // Reads the adapter's history field directly; the test sits in the same package.
        for (int i = 0; i < adapter.history.getActivityCount(); i++) {
            packages.add(adapter.history.getResolveInfo(i).activityInfo.packageName);
        }
        return packages;
    }

    private static void choose(ShareChooserAdapter adapter, String pkg) {
        // Three apps give four adapter items, one more than the history holds, and removeItem
        // takes the component's index minus one.
        adapter.removeItem(adapter.indexOfComponent(pkg, pkg + ".Send") - 1);
    }

    @Test
    public void choicesRankByUseAndRecencyAbovePreferredApps() throws Exception {
        addSendApp("com.example.a");
        addSendApp("com.whatsapp");
        addSendApp("com.example.b");
        ShareChooserAdapter adapter = new ShareChooserAdapter(Robolectric.buildActivity(Activity.class).get());
        // Before any use, the one preferred package ranks first.
        assertEquals("com.whatsapp", order(adapter).get(0));
        assertEquals(4, adapter.getItemCount());

        choose(adapter, "com.example.b");
        // After one use, b outranks the preferred package, which in turn outranks the unused a.
        assertEquals(Arrays.asList("com.example.b", "com.whatsapp", "com.example.a"), order(adapter));
        choose(adapter, "com.example.a");
        // a and b now have one use each, and a wins as the more recent.
        assertEquals("com.example.a", order(adapter).get(0));
        choose(adapter, "com.example.b");
        choose(adapter, "com.example.a");
        choose(adapter, "com.example.a");
        // a: 3 uses, b: 2 uses; the preferred app never chosen comes last.
        assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.whatsapp"), order(adapter));
    }
}
