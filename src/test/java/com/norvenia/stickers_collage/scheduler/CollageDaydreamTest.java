/*
 * Starts CollageDaydream the way the system does and checks its pages. A proxy stands in for the
 * system "dreams" manager and records the intent passed to startDreamActivity. The test then binds
 * and attaches the DreamService, idles the main looper so the attach asks for the activity, and
 * builds DreamActivity from the recorded intent. It waits for a ViewAnimator with two collage
 * pages, then advances the clock 7 s twice and expects the display to flip 0 → 1 → 0.
 */
package com.norvenia.stickers_collage.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** CollageDaydream started as the system starts a dream: bind, attach, then the dream's activity. */
@RunWith(RobolectricTestRunner.class)
public class CollageDaydreamTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsCollagesOfRecentPhotosAndFlipsBetweenThem() throws Exception {
        FakeMediaStore.install();
        for (int minutes = 1; minutes <= 3; minutes++) {
            // Three photos taken 1, 2 and 3 minutes ago, enough for a collage.
            FakeMediaStore.addPhoto(app, "Camera", "DCIM", minutes);
        }
        // the dream manager of the system: it starts the dream's window activity
        final List<Intent> dreamActivities = new ArrayList<>();
        // Registered before the dream is attached, so the dream finds this proxy when it looks up
        // the "dreams" service.
        ShadowServiceManager.addBinderService("dreams", IDreamManager.class, (IDreamManager) Proxy.newProxyInstance(
                IDreamManager.class.getClassLoader(), new Class<?>[]{IDreamManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startDreamActivity")) {
                        dreamActivities.add((Intent) args[0]);
                    }
                    // Returning null from a method with a primitive boolean result would throw
                    // NullPointerException on unboxing, so boolean calls get false and all others
                    // get null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        Intent bind = new Intent(DreamService.SERVICE_INTERFACE).setClass(app, CollageDaydream.class);
        CollageDaydream dream = Robolectric.buildService(CollageDaydream.class, bind).create().get();
        // Attaches with a new Binder token, both flags false, and a callback that ignores its
        // result.
        IDreamService.Stub.asInterface(dream.onBind(bind)).attach(new Binder(), false, false, new IRemoteCallback.Stub() {
            @Override
            public void sendResult(Bundle data) {
            }
        });
        // Runs the work the attach posted, which calls startDreamActivity on the proxy. Without
        // that call dreamActivities.get(0) below throws IndexOutOfBoundsException.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(DreamActivity.class, dreamActivities.get(0)).setup();

        ViewGroup content = (ViewGroup) dream.getWindow().findViewById(android.R.id.content);
        // The test expects the dream's content view to hold a ViewAnimator as its first child.
        ViewAnimator animator = (ViewAnimator) content.getChildAt(0);
        // Polls for up to 300 rounds of 10 ms, idling the main looper each round so that pages
        // built off the main thread can be added.
        for (int i = 0; i < 300 && animator.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, animator.getChildCount());
        assertEquals(0, animator.getDisplayedChild());
        CollageView shown = (CollageView) animator.getChildAt(0).findViewById(R.id.collageView);
        assertEquals(View.VISIBLE, shown.getVisibility());
        Bundle state = new Bundle();
        shown.saveState(state);
        // The shown page's saved state must list at least two stickers from the three photos.
        assertTrue(state.getParcelableArrayList("stickers").size() >= 2);

        // Seven seconds of fake clock time is enough for one flip, and the second flip wraps back
        // to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, animator.getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(0, animator.getDisplayedChild());
    }
}
