/*
 * Gives the base collage image loader the editor's activity as context and its collage view; both
 * are read from the fragment on each call, not fixed at construction.
 */
package com.norvenia.stickers_collage;

import android.content.Context;

import com.norvenia.stickers.controls.CollageView;

class CollageImageLoader2 extends CollageImageLoader {

    final SimpleEditorFragment host;


    CollageImageLoader2(SimpleEditorFragment host) {
        this.host = host;
    }

    @Override
    public Context getContext() {
        return host.getActivity();
    }

    @Override
    public CollageView getCollageView() {
        return host.collageView;
    }

    @Override
    public int getBackgroundColor() {
        // Blurred-background size passed to the loader base class: 200.
        return 200;
    }
}
