/*
 * Drives PresetsSummaryActivity under Robolectric against the real PresetStore, checking what the
 * screen shows, mails and imports against counts read straight from that store. start launches the
 * activity and pumps the main looper until the info text is filled. The tests then act through
 * toolbar menu items, the started-activity queue and the latest dialog. Every PresetStore here is
 * built on the same application, so all the tests share one store. The import test therefore
 * measures counts before and after each pick rather than expecting fixed numbers. count, read and
 * write are small helpers over the store's per-layout counts and whole files.
 */
package com.norvenia.stickers_collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.cache.PresetStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/** PresetsSummaryActivity started by an intent naming it: summary, export by mail, import. */
@RunWith(RobolectricTestRunner.class)
public class PresetsSummaryActivityTest {
    /**
     * Robolectric's application for the run; each PresetStore built on it sees the same stored
     * presets as the activity does.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private PresetsSummaryActivity start() throws Exception {
        // setup() takes the activity through create, start and resume, so its menu and views exist
        // when it is returned.
        PresetsSummaryActivity activity = Robolectric.buildActivity(PresetsSummaryActivity.class,
                new Intent(app, PresetsSummaryActivity.class)).setup().get();
        TextView info = (TextView) activity.findViewById(R.id.info);
        // Up to 300 rounds of idling plus a 10 ms sleep (about 3 s of real time); it stops as soon
        // as the text is non-empty. If the text never fills, the activity is returned anyway and
        // the caller's assertions fail on it.
        for (int i = 0; i < 300 && info.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    /**
     * Runs the toolbar menu item as a tap would, without needing a laid-out view for it.
     */
    private static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void summaryCountsThePresetsOfEachLayout() throws Exception {
        String text = ((TextView) start().findViewById(R.id.info)).getText().toString();
        // The expected head of the summary is the grand total (count("") sums every layout), then
        // the one-photo group. If one_full holds 4 presets, that line reads "1. one_full\t -
        // \t4\n".
        assertTrue(text, text.startsWith("Всего пресетов: " + count("") + "\n\nПо лейаутам:\n\nЛейауты для 1 фото:\n1. one_full\t - \t" + count("one_full") + "\n"));
        // contains rather than startsWith, because the two-photo group follows however many
        // one-photo lines there are.
        assertTrue(text, text.contains("\nЛейауты для 2 фото:\n1. two_columns\t - \t" + count("two_columns") + "\n"));
    }

    @Test
    public void exportMailsTheJsonDumpAndTheSqlScript() throws Exception {
        PresetsSummaryActivity activity = start();
        menu(activity, R.id.button_done);
        // The export is wrapped in a chooser, and the send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Attachment order matters: the JSON dump comes first and the SQL script second.
        assertEquals("presets_dump.json", files.get(0).getLastPathSegment());
        assertEquals("db_insert_script.sql", files.get(1).getLastPathSegment());
        JSONArray presets = new JSONObject(read(files.get(0))).getJSONArray("presets");
        Set<String> layouts = new HashSet<>();
        int stored = 0;
        for (int i = 0; i < presets.length(); i++) {
            // Set.add is true only the first time a layout is seen, so each layout's stored count
            // is added once. The sum equals the dump's length only when the dump holds every
            // preset of each layout it names, no more and no less.
            if (layouts.add(presets.getJSONObject(i).getString("layout_info"))) {
                stored += new PresetStore(app).queryPresetsByLayout(presets.getJSONObject(i).getString("layout_info")).getCount();
            }
        }
        assertEquals(stored, presets.length());
        assertTrue(layouts.contains("two_columns"));
        String sql = read(files.get(1));
        // Splitting on the INSERT prefix gives one more piece than there are statements. For
        // example, 3 inserts give 4 pieces, so the count is 3.
        assertEquals(stored, sql.split("INSERT INTO preset \\(layout_info, _order, data\\) VALUES \\('").length - 1);
    }

    /** Export, then import that dump: append doubles each layout's presets, replace puts back the dump. */
    @Test
    public void importAppendsOrReplacesFromAPickedDump() throws Exception {
        // Snapshot of the store before any import, so each step below can be compared with the
        // starting totals.
        String dump = new PresetStore(app).exportJson();
        int all = count(""), twoColumns = count("two_columns");
        File file = new File(app.getCacheDir(), "picked.json");
        write(file, dump);

        // Neutral appends the dump, so every layout ends up with twice its presets.
        pick(file, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2 * all, count(""));
        assertEquals(2 * twoColumns, count("two_columns"));
        assertEquals("Успешно восстановлено", ShadowToast.getTextOfLatestToast());

        // Negative leaves the store as it was: the doubled totals stay.
        pick(file, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2 * all, count(""));

        // Positive replaces the store with the dump, so the totals drop back to the snapshot.
        pick(file, DialogInterface.BUTTON_POSITIVE);
        assertEquals(all, count(""));
        // Both sides are parsed and re-serialised the same way, so only the content is compared,
        // not the raw formatting.
        assertEquals(new JSONObject(dump).toString(), new JSONObject(new PresetStore(app).exportJson()).toString());

        // Rewrites the version field in the file's exact text form. If the dump wrote it
        // differently, the replace would change nothing and the version check below would not be
        // reached.
        write(file, dump.replace("\"version\":2", "\"version\":1"));
        PresetsSummaryActivity activity = start();
        Dialog before = ShadowDialog.getLatestDialog();
        menu(activity, R.id.button_open);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The latest dialog is still the one from before the pick, so no append-or-replace
        // question was shown for the old version.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Поддерживается версия: 2"));
    }

    private void pick(File file, int button) throws Exception {
        // Each pick starts a fresh activity, so the dialog and toast come from this pick alone.
        PresetsSummaryActivity activity = start();
        menu(activity, R.id.button_open);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(1235, picker.requestCode);
        // The picked file goes back as a file Uri in the result's data, as the picker activity
        // would return it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Lets the import's posted work finish before the caller reads the counts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String layout) {
        Cursor cursor = new PresetStore(app).queryLayoutCounts();
        int sum = 0;
        while (cursor.moveToNext()) {
            // An empty layout name matches every row. Column 0 is the layout name and column 1 its
            // count; for rows (one_full, 4) and (two_columns, 6), count("") is 10 and
            // count("two_columns") is 6.
            if (layout.isEmpty() || layout.equals(cursor.getString(0))) {
                sum += cursor.getInt(1);
            }
        }
        cursor.close();
        return sum;
    }

    private static String read(Uri uri) throws Exception {
        // The \A delimiter makes next() return the whole file as one token; on an empty file
        // Scanner.next throws NoSuchElementException.
        Scanner scanner = new Scanner(new File(uri.getPath()), "UTF-8").useDelimiter("\\A");
        String text = scanner.next();
        scanner.close();
        return text;
    }

    private static void write(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
