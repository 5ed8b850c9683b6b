/*
 * Robolectric tests that run the autocreate path end to end. Each test fills FakeMediaStore with
 * photos of chosen ages and sets UserPreferences (bother time, use-new flag, behaviour) first,
 * then fires the alarm through runFromAlarm. Afterwards it checks notification 24540 and the
 * preferences the run left behind. Preferences keep their values between runFromAlarm calls within
 * one test, and the later tests rely on that to see a second run react to the first.
 */
package com.norvenia.stickers_collage.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AutocreateSchedulingService as the alarm starts it, over photos the test puts in the MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class AutocreateSchedulingServiceTest {
    /**
     * Milliseconds in a day, 86,400,000. The long factor matters: 29 * DAY is 2,505,600,000, which
     * is past the int maximum of 2,147,483,647.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * All tests look for the collage notification in this manager's shadow under id 24540.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void mediaStore() {
        // Registers a fresh provider before each test. Its onCreate makes a new in-memory table,
        // so every test starts with no photos.
        FakeMediaStore.install();
    }

    /** The alarm fires; the service it starts handles the intent on its own worker thread. */
    private void runFromAlarm() throws Exception {
        // The broadcast only reaches AutocreateAlarmReceiver once the main looper is idled. The
        // receiver is expected to start the service, and the shadow application records that
        // start.
        app.sendBroadcast(new Intent(app, AutocreateAlarmReceiver.class).setAction("com.norvenia.stickers_collage.scheduler.ALARM"));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not run a started service by itself. The test builds the IntentService
        // and hands it the intent the receiver started; getNextStartedService gives null if no
        // start was recorded.
        AutocreateSchedulingService service = Robolectric.buildIntentService(AutocreateSchedulingService.class).create().get();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // Polls for up to 1000 × 10 ms, about 10 s, until the worker has handled the intent and
        // the service stopped itself. The assert below fails the test if that never happens.
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void makesACollageOfRecentPhotosAndPostsItsPicture() throws Exception {
        // Three photos in one bucket, taken 3, 2 and 1 minutes ago.
        List<Uri> photos = Arrays.asList(FakeMediaStore.addPhoto(app, "Camera", "DCIM", 3),
                FakeMediaStore.addPhoto(app, "Camera", "DCIM", 2), FakeMediaStore.addPhoto(app, "Camera", "DCIM", 1));
        // Fifteen days ago is past the two-week period, so this run is not held back.
        UserPreferences.setBotherUserTime(app, System.currentTimeMillis() - 15 * DAY);
        UserPreferences.setAutoCreateUseNew(app, true);

        runFromAlarm();

        Notification notification = shadowOf(notifications).getNotification(24540);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("There is a new collage.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The posted picture must be twice as wide as it is high, for example 1000 × 500.
        assertEquals(picture.getWidth() / 2, picture.getHeight());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.norvenia.stickers_collage.NOTIFICATION_PRESSED", open.getAction());
        // Each saved sticker bundle's image_uri must be one of the three inserted photos, and
        // there must be at least two cells.
        ArrayList<Bundle> cells = open.getBundleExtra("EXTRA_COLLAGE").getParcelableArrayList("stickers");
        assertTrue(cells.size() >= 2);
        for (Bundle cell : cells) {
            assertTrue(photos.contains(cell.getParcelable("image_uri")));
        }
        // A successful run sets the bother time to now (within a minute), which holds off the next
        // run.
        assertTrue(System.currentTimeMillis() - UserPreferences.getBotherUserTime(app) < 60000);
    }

    /** The newest run of one bucket's photos taken close together; the app's own bucket and screenshots are left out. */
    @Test
    public void photosAreTheNewestRunOfTheLargestBucket() throws Exception {
        // Four photos taken 5, 10, 15 and 20 minutes ago, five minutes apart, form the expected
        // run in newest-first order.
        List<Uri> run = new ArrayList<>();
        for (int minutes = 5; minutes <= 20; minutes += 5) {
            run.add(FakeMediaStore.addPhoto(app, "Holiday", "DCIM", minutes));
        }
        // Also in Holiday but 180 minutes older than the run, so it must not join it.
        FakeMediaStore.addPhoto(app, "Holiday", "DCIM", 200);
        // Two photos in the app's own bucket, which must be skipped even though they are the
        // newest.
        FakeMediaStore.addPhoto(app, "Photo Collada", "Collada", 1);
        FakeMediaStore.addPhoto(app, "Photo Collada", "Collada", 2);
        // Six screenshots make the largest bucket, so Holiday (five photos) wins only if
        // screenshots are excluded.
        for (int minutes = 1; minutes <= 6; minutes++) {
            FakeMediaStore.addPhoto(app, "Shots", "Screenshots", minutes);
        }
        // Compares the exact list, so both the order and the exclusions are checked.
        assertEquals(run, PhotoSelector.queryPhotos(app, new PhotoSourceMode(true), false));
    }

    @Test
    public void tooFewPhotosFlipsBetweenNewAndOldPhotos() throws Exception {
        // A single photo is too few for a collage.
        FakeMediaStore.addPhoto(app, "Camera", "DCIM", 1);
        UserPreferences.setBotherUserTime(app, System.currentTimeMillis() - 15 * DAY);
        UserPreferences.setAutoCreateUseNew(app, true);
        runFromAlarm();
        // With too few photos the run flips use-new from true to false and posts nothing.
        assertFalse(UserPreferences.isAutoCreateUseNew(app));
        // Set again so that the second run is not held back by anything the first run stored.
        UserPreferences.setBotherUserTime(app, System.currentTimeMillis() - 15 * DAY);
        runFromAlarm();
        // The second run, still short of photos, flips the flag back.
        assertTrue(UserPreferences.isAutoCreateUseNew(app));
        assertNull(shadowOf(notifications).getNotification(24540));
    }

    /** Nothing is made within the behaviour's period (2 weeks, 4 once the user was annoyed) of the bother time. */
    @Test
    public void respectsTheDontBotherTime() throws Exception {
        UserPreferences.setAutoCreateUseNew(app, true);
        // The table is empty here, so a run that went ahead would flip use-new to false, as in the
        // test above. The flag staying true shows that 13 days (under 14) held the run off.
        UserPreferences.setBotherUserTime(app, System.currentTimeMillis() - 13 * DAY);
        runFromAlarm();
        assertTrue(UserPreferences.isAutoCreateUseNew(app));

        AbsEventReceiver.setBehaviour(app, AbsEventReceiver.Behaviour.ANNOYING);
        // Once behaviour is ANNOYING, 27 days is still under the 28-day period, so again nothing
        // changes.
        UserPreferences.setBotherUserTime(app, System.currentTimeMillis() - 27 * DAY);
        runFromAlarm();
        assertTrue(UserPreferences.isAutoCreateUseNew(app));

        // 29 days passes the 28-day period; the run goes ahead, finds no photos, and flips the
        // flag.
        UserPreferences.setBotherUserTime(app, System.currentTimeMillis() - 29 * DAY);
        runFromAlarm();
        assertFalse(UserPreferences.isAutoCreateUseNew(app));
    }
}
