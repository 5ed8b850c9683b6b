/*
 * Opens an SQLite database for writing as soon as a subclass is built, and lets subclasses build
 * their schema from an SQL script stored in the app assets. If the first open throws, it parses
 * the output of "ps", kills every other process running under this app's uid, and tries the open
 * once more. Opening inside the constructor means the subclass's onCreate or onUpgrade runs before
 * the subclass constructor body does. Downgrades are handled by running onCreate again.
 */
package com.norvenia.stickers.sync2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.norvenia.stickers.utils.Analytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Column indexes found in the ps header, with -1 meaning not yet found; they are static, so
     * the header is parsed at most once per process and shared by all helpers.
     */
    static int pidColumn = -1;
    static int userColumn = -1;
    /**
     * Assigned before the database is opened, because onCreate, which runs during the open, reads
     * assets through it.
     */
    protected final Context context;

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        openWritableDatabase();
    }

    // Parses the output of "ps" and kills other processes running under this app's uid
    private void killZombieProcesses() {
        InputStream in = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            in = Runtime.getRuntime().exec("ps").getInputStream();
            reader = new InputStreamReader(in);
            br = new BufferedReader(reader, 2048);
            String header = br.readLine();
            // For a header such as "USER PID PPID NAME", userColumn becomes 0 and pidColumn
            // becomes 1.
            if (pidColumn == -1 || userColumn == -1) {
                StringTokenizer st = new StringTokenizer(header);
                int i = 0;
                while (st.hasMoreTokens()) {
                    String columnName = st.nextToken();
                    if ("PID".equalsIgnoreCase(columnName)) {
                        pidColumn = i;
                    } else if ("USER".equalsIgnoreCase(columnName)) {
                        userColumn = i;
                    }
                    i++;
                }
            }
            final int selfPid = android.os.Process.myPid();
            final int myUid = android.os.Process.myUid();
            String line;
            while ((line = br.readLine()) != null) {
                String[] parts = line.split("\\s+");
                // Rows with too few fields to reach both columns are skipped.
                if (parts.length <= pidColumn || parts.length <= userColumn) {
                    continue;
                }
                // getUidForName turns the user name in the row into a uid, so only rows owned by
                // the same uid as this process match.
                boolean myProcess = android.os.Process.getUidForName(parts[userColumn]) == myUid;
                // Skipping rows whose last field is "ps" spares the child process that produces
                // this listing, and the check below spares the current process.
                if (myProcess && !"ps".equalsIgnoreCase(parts[parts.length - 1])) {
                    int pid = Integer.parseInt(parts[pidColumn]);
                    if (pid != selfPid) {
                        android.os.Process.killProcess(pid);
                    }
                }
            }
        } catch (Throwable throwable) {
            Log.i("AbsDbImpl", "Finding zombie processes throws", throwable);
            Analytics.trackFlag(context, "Finding zombie processes throws", false);
        } finally {
            // Each stream is closed in its own try, so one failing close does not skip the others.
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes at most two attempts. If the attempt after killing the processes also throws, that
     * exception reaches the caller, which is the constructor.
     */
    protected void openWritableDatabase() {
        try {
            super.getWritableDatabase();
        } catch (Throwable throwable) {
            Log.i("AbsDbImpl", "Database is locked, trying to kill any zombie processes.", throwable);
            Analytics.trackFlag(context, "Database is locked, trying to kill any zombie processes: "
                        + throwable.getMessage(), false);
            killZombieProcesses();
            super.getWritableDatabase();
        }
    }

    /**
     * Collects non-empty lines that don't start with "--" until a line ending in ";" closes the
     * statement, then runs each statement on its own. For example, "CREATE TABLE a (" followed by
     * "x INT);" is run as a single execSQL. A failing statement is logged and the rest of the
     * script still runs, and text left without a ";" at end of file is run as a final statement.
     */
    protected void runAssetScript(SQLiteDatabase db, String assetFileName) {
        try {
            InputStream is = context.getAssets().open(assetFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            do {
                final StringBuilder sql = new StringBuilder(1000);
                do {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    if (!TextUtils.isEmpty(line) && !line.startsWith("--")) {
                        sql.append(line).append("\n");
                    }
                    // The ";" check also applies to skipped comment lines, so a "--" line ending
                    // in ";" still ends the statement being built.
                    if (line.endsWith(";")) {
                        break;
                    }
                } while (true);
                try {
                    final String cmd = sql.toString();
                    if (!TextUtils.isEmpty(cmd)) {
                        db.execSQL(cmd);
                    }
                } catch (Throwable e) {
                    // The logged line is the one that ended the statement, which is null at end of
                    // file.
                    Log.e("AbsDbImpl", line, e);
                }
            } while (line != null);
            is.close();
        } catch (IOException e) {
            Log.e("AbsDbImpl", "runCreateScript", e);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
