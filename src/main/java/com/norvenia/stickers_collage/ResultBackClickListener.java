/*
 * Back navigation handler for the result screen: a click finishes the activity hosting the
 * fragment.
 */
package com.norvenia.stickers_collage;

import android.view.View;

class ResultBackClickListener implements View.OnClickListener {
    final ResultFragment fragment;
    ResultBackClickListener(ResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
