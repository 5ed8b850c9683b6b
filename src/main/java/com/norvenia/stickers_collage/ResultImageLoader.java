/*
 * Image loader for the result screen: its context is the fragment's activity, which is null while
 * the fragment is detached, and the collage view is read from the fragment on each call.
 */
package com.norvenia.stickers_collage;

import android.content.Context;

import com.norvenia.stickers.controls.CollageView;

class ResultImageLoader extends CollageImageLoader {
    final ResultFragment fragment;

    ResultImageLoader(ResultFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getActivity();
    }

    @Override
    public CollageView getCollageView() {
        return fragment.collageView;
    }

    @Override
    public int getBackgroundColor() {
        return 200;
    }
}
