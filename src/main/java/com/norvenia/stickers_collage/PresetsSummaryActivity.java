/*
 * Shows a text summary of all stored presets and handles their backup and restore.
 * LayoutCursorLoader (id 1010, empty args) reads from PresetStore, and describePresets turns the
 * cursor into the summary text. sendDumpByEmail writes a JSON dump and an SQL script to the
 * external cache directory and offers both through an ACTION_SEND_MULTIPLE chooser. For restore,
 * pickDumpFile lets the user choose any file, whose text PresetStore.parseBackup checks. A valid
 * dump opens a dialog whose replace and append buttons both go to RestoreDumpClickListener; an
 * invalid one shows a toast.
 */
package com.norvenia.stickers_collage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.activity.BaseActivity;
import com.norvenia.stickers_collage.cache.PresetStore;
import com.norvenia.stickers_collage.loaders.LayoutCursorLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

public class PresetsSummaryActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private Toolbar toolbar;
    private TextView summaryView;

    /**
     * Created in onCreate; the loader and parseBackup both use it.
     */
    PresetStore presetStore;

    /**
     * Both files are overwritten on each call. If writing fails, the IOException is logged and no
     * chooser is shown.
     */
    static void sendDumpByEmail(Context context, String jsonDump, String sqlDump) {
        try {

            File file = new File(context.getExternalCacheDir(), "presets_dump.json");
            FileWriter writer = new FileWriter(file);
            writer.write(jsonDump);
            writer.close();

            File sqlFile = new File(context.getExternalCacheDir(), "db_insert_script.sql");
            FileWriter sqlFileWriter = new FileWriter(sqlFile);
            sqlFileWriter.write(sqlDump);
            sqlFileWriter.close();

            final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(Uri.fromFile(file));
            uris.add(Uri.fromFile(sqlFile));
            // The stream extra carries the two file URIs as attachments.
            emailIntent.setType("vnd.android.cursor.dir/email");

            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"presets@studio.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Presets dump");
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Save and export presets_dump.json");

            // A chooser is used, so the user picks the app that receives the dump.
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    final void pickDumpFile() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted; the choice comes back in onActivityResult under request 1235.
        intent.setType("*/*");

        startActivityForResult(intent, 1235);
    }

    private void loadPresets() {
        Bundle args = new Bundle();

        // The args are empty, so no EXTRA_LAYOUT_INFO is passed, unlike the per-layout manager
        // screen.
        getSupportLoaderManager().initLoader(1010, args, this);
    }

    public void onSummaryLoaded(Loader<Cursor> loader, Cursor cursor) {
        try {
            // Results from other loaders, closed cursors, or loads that arrive before summaryView
            // is set are ignored.
            if (!(loader instanceof LayoutCursorLoader) || cursor.isClosed() || summaryView == null) {
                return;
            }

            String summary  = PresetStore.describePresets(cursor);
            summaryView.setText(summary);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1235 && resultCode == RESULT_OK) {

            try {

                Uri u = data.getData();
                InputStream jsonStream = getContentResolver().openInputStream(u);
                InputStreamReader ir = new InputStreamReader(jsonStream);

                BufferedReader rd = new BufferedReader(ir);
                StringBuilder  b = new StringBuilder();
                String line;
                // readLine drops line breaks and lines are joined without them; for example, "{"
                // and "}" on two lines become "{}". Whitespace between JSON tokens is not
                // significant, so the dump still parses.
                while ((line = rd.readLine()) != null) {
                    b.append(line);
                }

                jsonStream.close();

                // A null result means the text was not accepted as a dump, and the toast is shown
                // instead of the dialog.
                JSONObject dump = presetStore.parseBackup(b.toString());

                if (dump != null) {
                    // The positive and neutral buttons share one listener; the negative button has
                    // no listener and only closes the dialog.
                    RestoreDumpClickListener dialogClickListener = new RestoreDumpClickListener(this, dump);
                    new android.support.v7.app.AlertDialog.Builder(this)
                            .setTitle("Востановление сохраненной копии")
                            .setMessage("ЗАМЕНА удалит все существующие пресеты. \n" +
                                    "ДОБАВЛЕНИЕ - добавит пресеты в конец каждого набора.")
                            .setPositiveButton("ЗАМЕНИТЬ", dialogClickListener)
                            .setNeutralButton("ДОБАВИТЬ", dialogClickListener)
                            .setNegativeButton("ОТМЕНА", null)
                            .show();
                } else {
                    Toast.makeText(this, "Ошибка восстановления. Проверьте файл дампа 'presets_dump.json'. Поддерживается версия: 2", Toast.LENGTH_LONG).show();
                }

            } catch (Exception ex) {
                // Any read or parse failure is printed, and nothing is shown to the user.
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.presets_summary_screen);

        presetStore = new PresetStore(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.preset_summary);
        toolbar.setOnMenuItemClickListener(new PresetsSummaryMenuListener(this));
        toolbar.setTitle("Все пресеты");

        summaryView = (TextView) findViewById(R.id.info);

        // Called after summaryView is assigned, because onSummaryLoaded returns early while it is
        // null.
        loadPresets();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new LayoutCursorLoader(this, presetStore, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        onSummaryLoaded(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

}
