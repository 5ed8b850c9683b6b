/*
 * Toolbar menu handler for the presets summary screen: done exports the store as JSON, builds an
 * insert script from that JSON and sends both by email; open starts picking a dump file. Every
 * click returns false.
 */
package com.norvenia.stickers_collage;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.cache.PresetStore;

// === Summary menu listener ===
class PresetsSummaryMenuListener implements Toolbar.OnMenuItemClickListener {
    private long lastClickTime;

    final PresetsSummaryActivity activity;
    PresetsSummaryMenuListener(PresetsSummaryActivity activity) {
        this.activity = activity;
    }

    /**
     * Clicks within one second of the last handled click are dropped.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Example: a click at 5000 ms is handled; one at 5600 ms is dropped without touching
        // lastClickTime, so the next accepted click comes at 6000 ms or later.
        if (System.currentTimeMillis() - lastClickTime < 1000L) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();

        switch (item.getItemId()) {
            case R.id.button_done:
                String dump = activity.presetStore.exportJson();
                String sql = PresetStore.buildInsertScript(dump);
                PresetsSummaryActivity.sendDumpByEmail(activity, dump, sql);
                break;
            case R.id.button_open:
                activity.pickDumpFile();
                break;
        }
        return false;
    }
}
