/*
 * Stores a ratio in UserPreferences, builds a RatioPicker in a themed context and checks which of
 * its nine ratio pairs is selected and which orientation item it exposes. It also checks that the
 * portrait toggle writes the turned ratio back to UserPreferences, and that an unmatched stored
 * ratio falls back to the square pair.
 */
package com.norvenia.stickers_collage.controls;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.view.ContextThemeWrapper;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ratio list: nine pairs; the stored ratio picks its pair and orientation, else 1:1. */
@RunWith(RobolectricTestRunner.class)
public class RatioPickerTest {
    /**
     * Wraps the application in Theme_AllInOneChoose so the picker's views are inflated under that
     * theme.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AllInOneChoose);

    @Test
    public void storedRatioSelectsItsPairAndTheTogglesTurnIt() {
        UserPreferences.setCurrentRatio(context, 5f / 4);
        RatioPicker picker = new RatioPicker(context);
        assertEquals(9, picker.ratioList.getAdapter().getItemCount());
        // A stored 5/4 selects pair index 1, whose item 0 reads 4/5.
        assertEquals(1, picker.selectedIndex);
        assertEquals(4f / 5, picker.selectedRatio.getItem(0).getRatio(), 1e-6);

        picker.popup.getContentView().findViewById(R.id.ic_portrait).performClick();
        // Clicking the portrait toggle moves selectedIndex to 0 and replaces the stored 5/4 with
        // 4/5.
        assertEquals(0, picker.selectedIndex);
        assertEquals(4f / 5, UserPreferences.getCurrentRatio(context), 1e-6);
    }

    @Test
    public void unknownStoredRatioFallsBackToSquare() {
        // 0.5 matches no pair, so selection falls back to index 1, whose selected item is 1:1.
        UserPreferences.setCurrentRatio(context, 0.5f);
        RatioPicker picker = new RatioPicker(context);
        assertEquals(1f, picker.selectedRatio.getItem(picker.selectedIndex).getRatio(), 1e-6);
        assertEquals(1, picker.selectedIndex);
    }
}
