/*
 * Saves the newly chosen watermark when the picker panel is left: on each back stack change, if
 * bottom_panel holds SharePanelFragment again, the collage's current watermark is compared with
 * the fragment's initialWatermark and, when changed, stored in UserPreferences and saved with the
 * collage state.
 */
package com.norvenia.stickers_collage;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.utils.UserPreferences;

class ResultBackStackListener implements FragmentManager.OnBackStackChangedListener {
    final ResultFragment fragment;

    ResultBackStackListener(ResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager manager = fragment.getFragmentManager();
        Fragment mainFragment = manager.findFragmentById(R.id.bottom_panel);

        if (mainFragment instanceof SharePanelFragment) {
            Uri watermark = fragment.collageView.getCurrentWatermark();
            // A null current watermark never counts as changed, while a null initialWatermark with
            // a set current one does, since equals(null) is false.
            boolean changed = watermark != null && !watermark.equals(fragment.initialWatermark);
            if (changed) {
                UserPreferences.setLastWatermark(fragment.getContext(), watermark.toString());
                ((ResultActivity) fragment.getActivity()).saveCollageState(fragment.collageView);
            }
        }
    }
}
