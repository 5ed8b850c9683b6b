/*
 * Runs the sticker sync on an IntentService worker thread and decides when the next run may start.
 * The "stick_sync" preferences hold a window (sync_period_from to sync_period_to) written after
 * each run and an is_syncing flag. scheduleSync starts the service only when isSyncDue finds the
 * current time outside the window; onHandleIntent checks again, runs StickerSyncTask, records the
 * next window from the SyncResult and clears the flag, announcing each flag change on
 * syncStateUri.
 */
package com.norvenia.stickers.sync;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.net.Uri;

import com.norvenia.stickers.utils.AppUtils;

public class SyncStickerService extends IntentService {

    public static final Uri syncStateUri = AppUtils.contentUri("sync_state_changed");

    public SyncStickerService() {
        super("SyncService");
    }

    /**
     * With both period keys gone isSyncDue reads 0 and 0, so scheduleSync below starts the service
     * at once.
     */
    public static void resetSyncPeriod(Context context) {
        StickerSyncTask.clearLastModified(context);
        SharedPreferences settings = context.getSharedPreferences("stick_sync", Context.MODE_PRIVATE);
        settings.edit().remove("sync_period_from").remove("sync_period_to").commit();
        scheduleSync(context);
    }

    /**
     * In Android's SyncResult an I/O exception count is a soft error and a parse exception count a
     * hard one; the soft check comes first. A soft error gives period 0, so the window closes at
     * once, a hard error waits 3,600,000 ms and success 86,400,000 ms, both within int range.
     */
    private static void saveSyncPeriod(Context context, SyncResult result) {
        long period;
        if (result.hasSoftError()) {
            period = 0;
        } else if (result.hasHardError()) {
            period = 1000 * 60 * 60; // 1 h
        } else {
            period = 1000 * 60 * 60 * 24; // 24h
        }
        long from = System.currentTimeMillis();
        SharedPreferences settings = context.getSharedPreferences("stick_sync", Context.MODE_PRIVATE);
        settings.edit()
                .putLong("sync_period_from", from)
                .putLong("sync_period_to", from + period)
                .commit();
    }

    private static void setSyncing(Context context, boolean isSyncing) {
        SharedPreferences settings = context.getSharedPreferences("stick_sync", Context.MODE_PRIVATE);
        settings.edit().putBoolean("is_syncing", isSyncing).commit();

        final ContentResolver contentResolver = context.getContentResolver();
        contentResolver.notifyChange(syncStateUri, null);
    }

    public static void scheduleSync(Context context) {
        if (!isSyncDue(context)) {
            return;
        }

        Intent intent = new Intent(context, SyncStickerService.class);
        AppUtils.startServiceSafely(context, intent);
    }

    public static boolean isSyncing(Context context) {
        SharedPreferences settings = context.getSharedPreferences("stick_sync", Context.MODE_PRIVATE);
        return settings.getBoolean("is_syncing", false);
    }

    private static boolean isSyncDue(Context context) {
        long now = System.currentTimeMillis();
        SharedPreferences settings = context.getSharedPreferences("stick_sync", Context.MODE_PRIVATE);
        long syncPeriodFrom = settings.getLong("sync_period_from", 0);
        long syncPeriodTo = settings.getLong("sync_period_to", 0);
        // Due whenever now lies outside the window; a stored start in the future, as after the
        // clock is set back, also counts as due.
        return syncPeriodFrom >= now || now >= syncPeriodTo;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents queued during a run see the window that run saved and return here.
        if (!isSyncDue(getApplicationContext())) {
            return;
        }

        setSyncing(getApplicationContext(), true);

        // Background priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        final StickerSyncTask syncTask = new StickerSyncTask();
        SyncResult result = new SyncResult();

        syncTask.sync(getApplicationContext(), result);

        saveSyncPeriod(getApplicationContext(), result);

        setSyncing(getApplicationContext(), false);
    }
}
