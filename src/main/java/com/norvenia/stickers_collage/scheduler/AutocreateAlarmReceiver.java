/*
 * Schedules the automatic collage task as a wake-up AlarmManager alarm that broadcasts back to
 * this receiver, which then starts AutocreateSchedulingService. isAllowed returns false, so the
 * base class skips its first log line, and lastAlarmTime is static so a pending alarm time is
 * visible across instances.
 */
package com.norvenia.stickers_collage.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvenia.stickers.utils.AppUtils;

public class AutocreateAlarmReceiver extends AbsEventReceiver {

    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private static long lastAlarmTime = 0;

    /**
     * Lazily fetches AlarmManager and builds one PendingIntent with request code 0 and a fixed
     * action, so the alarm that is set and the one that is cancelled match.
     */
    private void ensureAlarm(Context context) {
        if( alarmManager == null ) {
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent i = new Intent(context, AutocreateAlarmReceiver.class);
            i.setAction("com.norvenia.stickers_collage.scheduler.ALARM");
            alarmIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    @Override
    protected boolean isAllowed(final Context context)
    {
        return false;
    }

    @Override
    protected boolean scheduleTask(Context context, long delay)
    {
        boolean res = false;
        // Keeps an existing alarm due sooner than the new one: with an alarm 10 minutes away, a
        // 30-minute request is refused, but a 5-minute request replaces it.
        if( lastAlarmTime > System.currentTimeMillis() && lastAlarmTime < System.currentTimeMillis() + delay ) {
            Log.i("AutoCollageReceiver", "onCreateTask: Abort alarm, it's already set on earlier time");
        } else if( AutocreateSchedulingService.isEnabled(context) ) {
            Log.i("AutoCollageReceiver", "setAlarm: Abort alarm, notification visible");
        } else {
            setAlarm(context, delay);
            res = true;
        }
        return res;
    }

    public void setAlarm(Context context, long delay) {
        // Cancelling first leaves a single pending alarm for this PendingIntent.
        cancelAlarm(context);
        ensureAlarm(context);
        long lastAl = System.currentTimeMillis() + delay;
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, alarmIntent);
        lastAlarmTime = lastAl;
    }

    @Override
    protected boolean cancelAll(Context context)
    {
        // Resetting lastAlarmTime lets the next scheduleTask proceed without the earlier-alarm
        // check.
        lastAlarmTime = 0;
        cancelAlarm(context);
        return true;
    }

    public void cancelAlarm(Context context) {
        ensureAlarm(context);
        if (alarmManager != null && alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // The base class has already handled system broadcasts; only the alarm's own action starts
        // the service.
        if( intent != null && "com.norvenia.stickers_collage.scheduler.ALARM".equals(intent.getAction()) ) {
            Intent createIntent = new Intent(context, AutocreateSchedulingService.class);
            AppUtils.startServiceSafely(context, createIntent);
        }
    }

}
