/*
 * Sends system broadcasts to the manifest-registered receiver and uses Robolectric's AlarmManager
 * shadow to check whether an RTC_WAKEUP alarm was set and how far ahead. The receivers keep their
 * state in static fields, so newProcess resets them before each test and again mid-test to act
 * like a fresh process. Every broadcast follows a sticky battery-level intent, and the main looper
 * is idled so delivery finishes before any assertion.
 */
package com.norvenia.stickers_collage.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/** The manifest receiver gets the system's broadcasts and sets the alarm that AlarmManager holds. */
@RunWith(RobolectricTestRunner.class)
public class AutocreateAlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void newProcess() throws Exception {
        // lastCreateTime goes back to 0 and cachedConnected to null; the names must match
        // AbsEventReceiver's static fields.
        for (String name : new String[]{"lastCreateTime", "cachedConnected"}) {
            Field field = AbsEventReceiver.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("lastCreateTime") ? (Object) 0L : null);
        }
        Field alarmTime = AutocreateAlarmReceiver.class.getDeclaredField("lastAlarmTime");
        alarmTime.setAccessible(true);
        alarmTime.set(null, 0L);
    }

    private void broadcast(Intent intent, int batteryPercent) {
        // Sent sticky so a later query for ACTION_BATTERY_CHANGED returns it; a scale of 100 makes
        // the level read directly as a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, batteryPercent).putExtra(BatteryManager.EXTRA_SCALE, 100));
        app.sendBroadcast(intent);
        // Broadcast delivery is queued on the main looper; idling it runs the receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertAlarmIn(long minutes) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // Allows up to 5 s of slack below the expected delay and none above: for 5 minutes the
        // delay must lie in (295000, 300000] ms.
        assertTrue(delay + " ms", delay > (minutes * 60 - 5) * 1000 && delay <= minutes * 60000);
    }

    private static Intent wifi(NetworkInfo.State state) {
        // The detailed state is looked up by the coarse state's name, so CONNECTED maps to
        // DetailedState.CONNECTED.
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void chargingSetsTheAlarmThatStartsTheService() throws Exception {
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED), 50);
        assertAlarmIn(5);

        // Firing delivers the alarm's PendingIntent; the expected result is a start of
        // AutocreateSchedulingService.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AutocreateSchedulingService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void batteryWifiAndTheOneHourPauseDecide() throws Exception {
        // At 15 % nothing is scheduled, whether on charge or on Wi-Fi.
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED), 15);
        assertNull(alarms.peekNextScheduledAlarm());
        broadcast(wifi(NetworkInfo.State.CONNECTED), 15);
        assertNull(alarms.peekNextScheduledAlarm());

        // At 20 % BATTERY_OKAY sets a 5-minute alarm, and unplugging at 16 % still leaves one;
        // unplugging at 15 % must clear it.
        broadcast(new Intent(Intent.ACTION_BATTERY_OKAY), 20);
        assertAlarmIn(5);
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED), 16);
        assertAlarmIn(5);
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED), 15);
        assertNull(alarms.peekNextScheduledAlarm());

        // within an hour of the last schedule nothing is set again
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED), 90);
        assertNull(alarms.peekNextScheduledAlarm());

        // Resetting the statics clears the one-hour pause, as a new process would.
        newProcess();
        broadcast(wifi(NetworkInfo.State.DISCONNECTED), 90);
        broadcast(wifi(NetworkInfo.State.CONNECTED), 90);
        // With the battery at 90 %, Wi-Fi reconnecting after a disconnect sets the alarm 30
        // minutes ahead rather than 5.
        assertAlarmIn(30);
        broadcast(wifi(NetworkInfo.State.DISCONNECTED), 90);
        // Losing Wi-Fi again must leave no alarm scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
