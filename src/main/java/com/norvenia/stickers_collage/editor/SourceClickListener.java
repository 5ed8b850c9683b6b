/*
 * Handles taps on the three background source buttons of ComplexAdjustPanel. A tap on a different
 * source stores it, notifies the panel and restyles the buttons. When that source has a URI, the
 * tap also sets the background on the collage and refreshes the panel. A tap on the current source
 * acts only when that source's adjust panel sits in bg_list_container: then the source's list is
 * shown again.
 */
package com.norvenia.stickers_collage.editor;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.utils.AppUtils;

class SourceClickListener implements View.OnClickListener {

    final ComplexAdjustPanel mComplexAdjustPanel;

    final TextView colorView;

    final TextView patternView;

    final TextView photoView;

    SourceClickListener(ComplexAdjustPanel complexAdjustPanel, TextView colorView, TextView patternView, TextView photoView) {
        this.mComplexAdjustPanel = complexAdjustPanel;
        this.colorView = colorView;
        this.patternView = patternView;
        this.photoView = photoView;
    }

    @Override
    public void onClick(final View v) {
        if(!AppUtils.isFragmentDead(mComplexAdjustPanel)) {
            // Any view other than the color or pattern button maps to PHOTO, so this listener must
            // be attached to these three views only.
            ComplexAdjustPanel.SOURCE next = v == colorView ? ComplexAdjustPanel.SOURCE.COLOR :
                    v == patternView ? ComplexAdjustPanel.SOURCE.PATTERN : ComplexAdjustPanel.SOURCE.PHOTO;

            if(next != mComplexAdjustPanel.source) {
                mComplexAdjustPanel.source = next;
                mComplexAdjustPanel.onSourceSelected();

                mComplexAdjustPanel.updateSourceButtons(colorView, patternView, photoView);
                Uri uri = ComplexAdjustPanel.getSourceUri(mComplexAdjustPanel.getContext(), next);
                // A null URI leaves the collage background as it was, while the source and buttons
                // already show the new choice.
                if(uri != null) {
                    ComplexAdjustPanel.setBackground(mComplexAdjustPanel.getCollageView(), uri);
                    mComplexAdjustPanel.onBackgroundChanged(mComplexAdjustPanel.getCollageView());
                }

            } else {
                // a second tap on the current source closes its adjust panel
                if(mComplexAdjustPanel.source == ComplexAdjustPanel.SOURCE.PATTERN) {
                    FragmentManager fm = mComplexAdjustPanel.getFragmentManager();
                    if(fm != null) {
                        Fragment fragment = fm.findFragmentById(R.id.bg_list_container);
                        if (fragment instanceof PatternAdjustPanel) {
                            ComplexAdjustPanel.showBgList(ComplexAdjustPanel.SOURCE.PATTERN, mComplexAdjustPanel.getContext(), fm);
                            return;
                        }
                    }
                }
                // Photo has no check of its own here, so a second tap on photo does nothing.
                if(mComplexAdjustPanel.source == ComplexAdjustPanel.SOURCE.COLOR) {
                    FragmentManager fm = mComplexAdjustPanel.getFragmentManager();
                    if(fm != null) {
                        Fragment fragment = fm.findFragmentById(R.id.bg_list_container);
                        if (fragment instanceof ColorAdjustPanel) {
                            ComplexAdjustPanel.showBgList(ComplexAdjustPanel.SOURCE.COLOR, mComplexAdjustPanel.getContext(), fm);
                        }
                    }
                }
            }
        }
    }
}
