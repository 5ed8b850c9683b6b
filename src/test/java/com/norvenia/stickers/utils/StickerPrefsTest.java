/*
 * Checks that StickerPrefs flags round-trip through their setters on the application context,
 * starting from the unset state, and that the locally cached flag is already true when the test
 * begins.
 */
package com.norvenia.stickers.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each flag reads back what was set; an unset flag (nothing bought) is false. */
@RunWith(RobolectricTestRunner.class)
public class StickerPrefsTest {

    @Test
    public void flagsReadBackWhatWasSet() {
        Context context = RuntimeEnvironment.getApplication();
        // Read before any write, so this is the unset default.
        assertFalse(StickerPrefs.isCompositePack(context));
        StickerPrefs.setCompositePack(context, true);
        assertTrue(StickerPrefs.isCompositePack(context));
        // Nothing here sets it, so its true value comes from the application's start.
        assertTrue(StickerPrefs.isLocallyCached(context)); // set by the application at start
        // Setting false reads back false, not the earlier true.
        StickerPrefs.setCompositePack(context, false);
        assertFalse(StickerPrefs.isCompositePack(context));
    }
}
