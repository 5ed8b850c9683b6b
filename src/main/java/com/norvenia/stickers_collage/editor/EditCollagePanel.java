/*
 * Top-level collage editor panel whose two buttons share one PanelOpenClickListener: button1 leads
 * to the adjust panel and button2 to the sticker picker. It captures no changes.
 */
package com.norvenia.stickers_collage.editor;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.editor.EditorPanelBase;

public class EditCollagePanel extends EditorPanelBase {

    public EditCollagePanel() {
    }

    View.OnClickListener clickListener = new PanelOpenClickListener(this);

    @Override
    public int getTitleResId() {
        return R.string.edit_panel_edit_collage;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.edit_panel_edit_collage;
    }

    @Override
    public FragmentTransaction addToBackStack(final FragmentTransaction ft) {
        // The transaction is returned unchanged, so this panel adds no back-stack entry.
        return ft;
    }

    @Override
    protected Bundle captureChanges() {
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View layout = super.onCreateView(inflater, container, savedInstanceState);

        // The inflated layout must hold both button1 and button2, or findViewById returns null
        // here and the call throws.
        layout.findViewById(android.R.id.button1).setOnClickListener(clickListener);
        layout.findViewById(android.R.id.button2).setOnClickListener(clickListener);

        return layout;
    }
}
