/*
 * Toolbar menu handler for the presets manager: add opens the editor with the activity's collage
 * extras, and done opens the presets summary screen.
 */
package com.norvenia.stickers_collage;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norvenia.photo_collada.R;

class PresetsMenuListener implements Toolbar.OnMenuItemClickListener {

    final PresetsManagerActivity activity;
    private long lastClickTime;

    PresetsMenuListener(PresetsManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Clicks within 1000 ms of the last accepted click are ignored. For example, after a click
        // at t=1000, a click at t=1500 is dropped and one at t=2000 passes.
        if (System.currentTimeMillis() - lastClickTime >= 1000) {
            lastClickTime = System.currentTimeMillis();
            switch (menuItem.getItemId()) {
                case R.id.button_add:
                    activity.startEditor(activity.collageExtras, null, true);
                    break;
                case R.id.button_done:
                    Intent intent = new Intent(activity, PresetsSummaryActivity.class);
                    activity.startActivity(intent);
                    break;
            }
        }
        return false;
    }
}
