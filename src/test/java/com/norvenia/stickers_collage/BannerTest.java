/*
 * Drives ResultActivity through its lifecycle with Robolectric's ActivityController, giving it an
 * empty collage Bundle under EXTRA_COLLAGE, and after each step reads the state the AdView banner
 * reports through testState. The steps must run in this order, because each assertion checks the
 * state left by the calls before it.
 */
package com.norvenia.stickers_collage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdView;
import com.norvenia.photo_collada.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The result screen's banner follows the screen: loaded on create, paused, resumed, destroyed. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void bannerFollowsTheResultScreen() {
        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("EXTRA_COLLAGE", new Bundle())).create();
        AdView banner = (AdView) controller.get().findViewById(R.id.ad_view);
        // create alone, before any start or resume, already leaves the banner in the requested
        // state.
        assertEquals("requested", banner.testState());
        controller.start().resume();
        assertEquals("resumed", banner.testState());
        controller.pause();
        assertEquals("paused", banner.testState());
        controller.stop().destroy();
        assertEquals("destroyed", banner.testState());
    }
}
