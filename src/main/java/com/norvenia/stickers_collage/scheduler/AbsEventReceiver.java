/*
 * Reacts to power, battery and Wi-Fi broadcasts by asking a subclass to schedule or cancel an
 * automatic collage task, and stores the user's chosen behaviour and its repeat period. onReceive
 * reads the battery level, applies a 15% threshold, and routes through createTask or cancelTask,
 * which call the abstract scheduleTask and cancelAll. Static fields hold the last seen Wi-Fi state
 * and the last successful create time, shared by every subclass instance in the process, so
 * repeated broadcasts and rapid re-creates are suppressed.
 */
package com.norvenia.stickers_collage.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import com.norvenia.stickers_collage.utils.UserPreferences;

public abstract class AbsEventReceiver extends BroadcastReceiver {

    
    /**
     * Null until the first Wi-Fi state is recorded or updateConnectionState seeds it; while null,
     * isRecentlyChanged cannot report a repeat.
     */
    private static Boolean cachedConnected = null;
    private static long lastChangeTime = 0;
    /**
     * Time of the last accepted scheduleTask; drives the one-hour pause in isInCreatePause.
     */
    private static long lastCreateTime = 0;

    /**
     * Persists the enum ordinal, which Behaviour.get maps back; a failure to store is printed and
     * the log line is still written.
     */
    public static void setBehaviour(Context context, Behaviour behaviour)
    {
        try {
            UserPreferences.setAutoCreateBehaviour(context, behaviour.ordinal());
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Log.i("NotifProcService", "setBehaviour: " + behaviour.toString());
    }

    protected abstract boolean isAllowed(Context context);

    private boolean isInCreatePause() {
        long dontCreateInterval = 60 * 60 * 1000L; //60min
        return (System.currentTimeMillis() - lastCreateTime < dontCreateInterval);
    }

    private void createTask(Context context, long delay) {
        // Within 60 minutes (3,600,000 ms) of the last accepted schedule, no new task is
        // requested; lastCreateTime advances only when scheduleTask returns true, so rejected
        // attempts do not start a pause.
        if( isInCreatePause() ) {
            logEvent(context, "Create Task Pause");
        } else if( scheduleTask(context, delay) ) {
            logEvent(context, "\n             Create Task in " + delay / 1000 + " sec.\n");
            lastCreateTime = System.currentTimeMillis();
        } else {
            logEvent(context, "onCreateTask rejected");
        }
    }

    protected abstract boolean scheduleTask(Context context, long delay);

	private static boolean isRecentlyChanged(boolean connected)
    {
        long interval = 0;
        long now = System.currentTimeMillis();
        // True when the incoming state equals the cached one, so a second CONNECTED broadcast
        // after a first is ignored until a DISCONNECTED one is recorded.
        return (now - lastChangeTime < interval)
                || (cachedConnected != null && cachedConnected.equals(connected));
    }

    private static void recordConnectionState(boolean connected)
    {
        lastChangeTime = System.currentTimeMillis();
        cachedConnected = connected;
    }

    /**
     * Seeds cachedConnected from the active network without touching lastChangeTime: true only for
     * a connected Wi-Fi, WiMAX or, from API 13, Ethernet network, and false otherwise.
     */
    public static void updateConnectionState(Context context) {
        if(context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = false;
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                        networkInfo.getType() == ConnectivityManager.TYPE_WIMAX ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)))
                {
                    isConnected = networkInfo.isConnected();
                }
            }
            cachedConnected = isConnected;
        }
    }

    protected void logEvent(Context context, String eventDesc)
    {
        Log.i("AutoCollageReceiver", eventDesc);
    }

    public static long getBehaviourPeriod(Context context)
    {
        Behaviour b = Behaviour.USEFUL;
        try {
            int autoCreateBehaviour = UserPreferences.getAutoCreateBehaviour(context);
            // Out-of-range stored values fall back to USEFUL inside Behaviour.get, and any
            // exception keeps the USEFUL default.
            b = Behaviour.get(autoCreateBehaviour);
            Log.i("NotifProcService", "getBehaviour: " + b.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return b.getPeriod();
    }

    private void cancelTask(Context context) {
        if( cancelAll(context) ) {
            logEvent(context, "\n            Cancel Task\n");
        } else {
            logEvent(context, "Cancel Task rejected");
        }
    }

    protected abstract boolean cancelAll(Context context);

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try {
            // isAllowed only gates this first log line; the scheduling branches below run
            // regardless.
            boolean isAllowed = isAllowed(context);
            String action = intent.getAction();

            if (isAllowed) {
                logEvent(context, "onReceive: action=" + action + "; " + intent);
            }

            if ( Intent.ACTION_POWER_CONNECTED.equals(action) ||
                    Intent.ACTION_POWER_DISCONNECTED.equals(action) ) {
                boolean isConnected = Intent.ACTION_POWER_CONNECTED.equals(action);
                float bat = getBatteryLevel(context);
                logEvent(context, "ACTION_POWER_" + (isConnected ? "CONNECTED" : "DISCONNECTED") + " Status: " + bat);
                // Plugging in schedules a task in 5 minutes (300,000 ms) when battery is above
                // 15%; unplugging cancels only when battery is at or below 15%, so unplugging at
                // 80% leaves any task in place.
                if( isConnected ) {
                    if (bat > 0.15f) {
                        createTask(context, 5 * 60 * 1000L);// 5min
                    }
                } else if (!isConnected && bat <= 0.15f) {
                    cancelTask(context);
                }
            } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
                logEvent(context, "ACTION_BATTERY_OKAY");
                createTask(context, 5 * 60 * 1000L);// 5min
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                if (intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {
                    NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Connected and disconnected states are each acted on once per change; a
                    // connection waits 30 minutes (1,800,000 ms) and needs battery above 15%,
                    // while a disconnect cancels without a battery check.
                    if (ni.isConnected() && !isRecentlyChanged(true)) {
                        logEvent(context, "WIFI_NETWORK_STATE: CONNECTED");
                        recordConnectionState(true);
                        float bat = getBatteryLevel(context);
                        if (bat > 0.15f) {
                            createTask(context, 30 * 60 * 1000L);// 30min
                        }
                    } else if (!ni.isConnectedOrConnecting() && !isRecentlyChanged(false)) {
                        logEvent(context, "WIFI_NETWORK_STATE: DISCONNECTED");
                        recordConnectionState(false);
                        cancelTask(context);
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure while handling is logged here so it does not propagate out of onReceive.
            Log.e("AutoCollageReceiver", "onReceive crashed", t);
        }
    }

    private float getBatteryLevel(Context context) {
        float batteryLevel;
        try {
            // Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
            // subscribing; level 12 of scale 100 gives 0.12, below the 15% threshold.
            Intent batteryIntent = context.getApplicationContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            batteryLevel = level / (float)scale;
        } catch (Exception ex) {
            // On failure 0.9 is assumed, which is above the threshold, so scheduling proceeds.
            Log.e("AutoCollageReceiver", "getBatteryStatus failed, ignore", ex);
            // ignore...
            batteryLevel = 0.9f;
        }
        return batteryLevel;
    }

    public enum Behaviour
    {
        USEFUL, IDLE, ANNOYING;

        /**
         * Maps a stored ordinal back to a value, defaulting to USEFUL for any index outside 0 to
         * 2.
         */
        public static Behaviour get(int id) {
            return (id >= 0 && id < Behaviour.values().length) ? Behaviour.values()[id] : Behaviour.USEFUL;
        }

        public long getPeriod() {
            // ANNOYING keeps 4 weeks (2,419,200,000 ms) while USEFUL and IDLE both get 2 weeks
            // (1,209,600,000 ms); the trailing 1000L makes the last multiplication long.
            long period = 4 * 7 * 24 * 3600 * 1000L; // 4 week
            if( this == USEFUL ) {
                period = 2 * 7 * 24 * 3600 * 1000L; // 2 week
            }  else if ( this == IDLE) {
                period = 2 * 7 * 24 * 3600 * 1000L; // 2 week
            }
            return period;
        }
    }

}
