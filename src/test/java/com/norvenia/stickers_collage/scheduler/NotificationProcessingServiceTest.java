/*
 * Checks how NotificationProcessingService handles the two intents of the collage notification.
 * posted() builds a real notification: it saves a CollageView holding two photos in layout 2 and
 * calls showCollageNotification directly. Each test takes the content or delete PendingIntent's
 * saved intent and delivers it to the service by hand. Opening is expected to start
 * AllInOneChooseActivity with the photos and layout 2 centred. Dismissing is expected to record
 * the bother time, mark the behaviour ANNOYING, flip use-new, and start no activity.
 */
package com.norvenia.stickers_collage.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.CroppedImageDrawable;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers_collage.AllInOneChooseActivity;
import com.norvenia.stickers_collage.utils.ClipRepository;
import com.norvenia.stickers_collage.utils.UserPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** The collage notification's intents, as the system delivers them to NotificationProcessingService. */
@RunWith(RobolectricTestRunner.class)
public class NotificationProcessingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by posted() in insert order; the opening test compares the activity's uris against
     * this list.
     */
    private final ArrayList<Uri> photos = new ArrayList<>();

    /** The notification that AutocreateSchedulingService posts for a collage of two photos in layout 2. */
    private Notification posted() throws Exception {
        FakeMediaStore.install();
        photos.add(FakeMediaStore.addPhoto(app, "Camera", "DCIM", 2));
        photos.add(FakeMediaStore.addPhoto(app, "Camera", "DCIM", 1));
        CollageView view = new CollageView(app);
        // The loop below takes photos.get(i) for each clip, so this collection must have no more
        // than two clips or get throws IndexOutOfBoundsException.
        ArrayList<Clip> clips = ClipRepository.getClipCollection(app, 2, 2).getClips();
        view.setClips(clips);
        for (int i = 0; i < clips.size(); i++) {
            CroppedImageDrawable cell = new CroppedImageDrawable(app, photos.get(i), null, null);
            cell.setClipAndFit(clips.get(i));
            view.addSticker(cell);
        }
        Bundle collage = new Bundle();
        // This saved bundle is what the notification carries; its content intent holds it under
        // EXTRA_COLLAGE.
        view.saveState(collage);
        Robolectric.buildIntentService(AutocreateSchedulingService.class).create().get()
                .showCollageNotification(collage, app.getCacheDir() + "/none.jpg", 2);
        // Reads the notification back from the shadow manager under the same id, 24540, that the
        // autocreate tests use.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(24540);
    }

    private void deliver(Intent intent) {
        // Runs onStartCommand with flags 0 and start id 1. The test does not wait afterwards, so
        // the assertions that follow expect the service to act on the calling thread.
        Robolectric.buildService(NotificationProcessingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void openingTheNotificationShowsTheCollageOnTheChooseScreen() throws Exception {
        deliver(shadowOf(posted().contentIntent).getSavedIntent());
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(AllInOneChooseActivity.class.getName(), start.getComponent().getClassName());
        // Masks the flags, so other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                start.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

        AllInOneChooseActivity activity = Robolectric.buildActivity(AllInOneChooseActivity.class, start).setup().get();
        assertEquals(photos, activity.getUris());
        RecyclerView layouts = (RecyclerView) activity.findViewById(R.id.layoutPager);
        // The layout pager starts invisible. The loop then waits up to 300 × 10 ms for at least
        // three items, and 600 ms more of clock time must make it visible.
        assertEquals(View.INVISIBLE, layouts.getVisibility());
        for (int i = 0; i < 300 && layouts.getAdapter().getItemCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, layouts.getVisibility());
        View layout = ((LinearLayoutManager) layouts.getLayoutManager()).findViewByPosition(2);
        // Item 2 must be centred: for a 480 px pager and a 200 px item, left = 240 − 100 = 140.
        assertEquals(layouts.getWidth() / 2 - layout.getWidth() / 2, layout.getLeft());
    }

    @Test
    public void dismissingIsRecordedAndFlipsTheSource() throws Exception {
        Notification notification = posted();
        UserPreferences.setAutoCreateUseNew(app, true);
        // Bother time 0 makes it clear that the service reset it; behaviour USEFUL and use-new
        // true are set so their changes can be seen.
        UserPreferences.setBotherUserTime(app, 0);
        AbsEventReceiver.setBehaviour(app, AbsEventReceiver.Behaviour.USEFUL);
        deliver(shadowOf(notification.deleteIntent).getSavedIntent());
        assertTrue(System.currentTimeMillis() - UserPreferences.getBotherUserTime(app) < 60000);
        // The behaviour is stored as the enum's ordinal, so the check compares ints.
        assertEquals(AbsEventReceiver.Behaviour.ANNOYING.ordinal(), UserPreferences.getAutoCreateBehaviour(app));
        assertFalse(UserPreferences.isAutoCreateUseNew(app));
        // null means the dismiss started no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
