/*
 * Places the album picker inside an overlay layout. The superclass builds the picker view, which
 * is then put in the overlay's image-source frame. The overlay's split pane has its initial
 * animation turned on, and the close button pops the back stack.
 */
package com.norvenia.stickers_collage.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilio.spl.widget.SplitPaneLayout;
import com.norvenia.photo_collada.R;

public class OverlayImagePickerFragment extends AlbumPickerFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View fragmentRootView = super.onCreateView(inflater, container, savedInstanceState);
        View overlayView = inflater.inflate(R.layout.fragment_overlay_image_picker, container, false);

        SplitPaneLayout splitLayout = (SplitPaneLayout) overlayView.findViewById(R.id.splitPaneLayout);
        splitLayout.setInitAnimate(true, 200, 0);

        overlayView.findViewById(android.R.id.closeButton).setOnClickListener(new BackClickListener(this));

        ViewGroup imagePickerFrame = (ViewGroup) overlayView.findViewById(R.id.frameImageSource);
        // The superclass view was inflated without being attached to a parent, so it can be added
        // to the frame here.
        imagePickerFrame.addView(fragmentRootView);
        return overlayView;
    }
}
