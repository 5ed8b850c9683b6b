/*
 * Dialog button handler that restores presets from the held JSON dump: the positive button passes
 * true to importPresets and any other button false. A long toast then shows one of two fixed
 * messages, picked by whether the import returned true.
 */
package com.norvenia.stickers_collage;

import android.content.DialogInterface;
import android.widget.Toast;

import org.json.JSONObject;

// === Restore dialog listener ===
class RestoreDumpClickListener implements DialogInterface.OnClickListener {
    final PresetsSummaryActivity activity;
    final JSONObject dump;

    RestoreDumpClickListener(PresetsSummaryActivity activity, JSONObject dump) {
        this.activity = activity;
        this.dump = dump;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int option) {
        boolean result = activity.presetStore.importPresets(dump, option == DialogInterface.BUTTON_POSITIVE);
        Toast.makeText(activity, result? "Успешно восстановлено" : "Ошибка восстановления. Проверьте файл дампа 'presets_dump.json'", Toast.LENGTH_LONG).show();
    }
}
