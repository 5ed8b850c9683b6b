/*
 * Click handler for the image source frame: the animation and the fragment lookup use the same
 * frame id, so the container pulses while the fragment it hosts is asked for its album list.
 */
package com.norvenia.stickers_collage;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.utils.OscillatingInterpolator;
import com.norvenia.stickers_collage.picker.AlbumPickerFragment;

/**
 * Pulses the image source frame to 105% about its centre, then opens the album list of the
 * image picker.
 */
class AnimatedClickListener implements View.OnClickListener{

    final AllInOneChooseActivity activity;

    AnimatedClickListener(AllInOneChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A pivot of 0.5, 0.5 relative to the view scales about its centre; a 400 px wide frame
        // grows by 10 px on each side at the 1.05 peak.
        ScaleAnimation anim = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setInterpolator(new OscillatingInterpolator());
        activity.findViewById(R.id.frameImageSource).startAnimation(anim);
        Fragment picker = activity.getSupportFragmentManager().findFragmentById(R.id.frameImageSource);
        // Any other fragment in the frame, or none, is left alone, and only the animation runs.
        if (picker instanceof AlbumPickerFragment) {
            ((AlbumPickerFragment) picker).showAlbums();
        }
    }
}
