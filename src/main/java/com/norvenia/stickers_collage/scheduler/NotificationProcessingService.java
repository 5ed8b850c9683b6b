/*
 * Handles the actions sent from the collage notification. Each non-null intent stores the current
 * time as the bother time that AutocreateSchedulingService checks before creating another collage.
 * It then sets the ANNOYING behaviour for the three known actions, logs an analytics event
 * labelled with the current photo source, and flips the new/old source preference.
 */
package com.norvenia.stickers_collage.scheduler;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers_collage.AllInOneChooseActivity;
import com.norvenia.stickers_collage.utils.UserPreferences;

public class NotificationProcessingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int resId = super.onStartCommand(intent, flags, startId);

        // A null intent returns early without touching any preferences.
        if (intent == null) return resId;

        String action = intent.getAction();
        Log.i("NotifProcService", "Action: " + action);
        try {
            UserPreferences.setBotherUserTime(getApplicationContext(), System.currentTimeMillis());

            if ("com.norvenia.stickers_collage.NOTIFICATION_DELETE".equals(action)) {

                AbsEventReceiver.setBehaviour(getApplicationContext(), AbsEventReceiver.Behaviour.ANNOYING);

            } else if ("com.norvenia.stickers_collage.NOTIFICATION_PRESSED".equals(action)) {

                AbsEventReceiver.setBehaviour(getApplicationContext(), AbsEventReceiver.Behaviour.ANNOYING);

                Intent i = new Intent(this, AllInOneChooseActivity.class);
                // Copying the extras hands EXTRA_COLLAGE and EXTRA_LAYOUT_INDEX from the
                // notification to AllInOneChooseActivity.
                i.putExtras(intent);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            } else if ("com.norvenia.stickers_collage.NOTIFICATION_SHARE_ACTION_PRESSED".equals(action)) {

                AbsEventReceiver.setBehaviour(getApplicationContext(), AbsEventReceiver.Behaviour.ANNOYING);

                //Close notification window
                Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                // Closes the notification shade before the share screen opens.
                sendBroadcast(closeIntent);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // 24540 matches the id AutocreateSchedulingService posts the notification with.
                notificationManager.cancel(24540);

                //Share intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Type and extras come straight from the incoming intent, so whoever sends this
                // action must set them for ACTION_SEND.
                shareIntent.setType(intent.getType());
                shareIntent.putExtras(intent);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(shareIntent);
            }
            boolean useNew = UserPreferences.isAutoCreateUseNew(getApplicationContext());

            Analytics.trackEventWithLabel(getApplicationContext(),
                                          useNew ? "notification_action_new_photos" : "notification_action_old_photos",
                                          action);
            // The flip runs for every non-null intent, including unrecognized actions, after the
            // event is tracked under the previous source's label.
            UserPreferences.setAutoCreateUseNew(getApplicationContext(), !useNew);
        } catch (Throwable t) {
            // Any failure is printed, and the start result is still returned.
            t.printStackTrace();
        }
        return resId;
    }

}
