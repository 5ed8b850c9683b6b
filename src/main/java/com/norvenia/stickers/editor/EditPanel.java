/*
 * Bottom editor panels that live in the IdRes.bottom_panel slot; switchPanel swaps them in and
 * sets the toolbar title through a ToolbarHost. Each panel keeps one Bundle snapshot of the
 * collage state it may change. onCreateView takes the snapshot the first time the panel's view is
 * made, and onSaveInstanceState and onCreate carry it across recreation. applySavedChanges
 * restores it into the CollageView and saveChanges replaces it. Subclasses narrow the snapshot by
 * overriding captureChanges and applyChanges together, since whatever one writes the other must
 * read.
 */
package com.norvenia.stickers.editor;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvenia.stickers.ColorRes;
import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.picker.BaseFragment;

/**
 * Base of the editor's bottom panels (IdRes.bottom_panel). A panel keeps a snapshot of what it can
 * change, taken when it opens (captureChanges); applySavedChanges puts that snapshot back (close
 * without keeping), saveChanges takes a new one (keep what was done so far).
 */
public abstract class EditPanel extends BaseFragment {
    /**
     * Stays null until a snapshot succeeds, including when no CollageView was found;
     * applySavedChanges then does nothing.
     */
    private Bundle savedChanges;

    public abstract int getTitleResId();

    public abstract int getLayoutResId();

    public static CollageView findCollageView(Activity activity) {
        // Returns null while the fragment has no activity, so every helper below checks for null
        // before using the collage.
        return activity != null ? (CollageView) activity.findViewById(IdRes.collageView) : null;
    }

    /**
     * Shows the panel in the bottom slot, on the back stack unless the panel says otherwise, and
     * puts its title into the toolbar.
     */
    public static void switchPanel(FragmentManager fm, ToolbarHost host, EditPanel panel) {
        FragmentTransaction ft = fm.beginTransaction()
                .setCustomAnimations(R.anim.stckr_edit_panel_enter, R.anim.stckr_edit_panel_exit,
                        R.anim.stckr_edit_panel_pop_enter, R.anim.stckr_edit_panel_pop_exit)
                .replace(IdRes.bottom_panel, panel);
        // Goes through the panel's own addToBackStack, so a subclass can keep this transaction off
        // the back stack.
        panel.addToBackStack(ft).commit();
        // The title is set right away rather than when the transaction runs, since commit only
        // schedules it.
        updateToolbar(host, panel);
    }

    /** A sub-panel shows its title; the root panel (an EditorPanelBase) or none clears it. */
    public static void updateToolbar(ToolbarHost host, Fragment f) {
        if (host == null) return;
        if (f instanceof EditPanel && !(f instanceof EditorPanelBase)) {
            host.setTitle(((EditPanel) f).getTitleResId());
        } else {
            host.clearTitle();
        }
    }

    /** Sub-panels go on the back stack; the root panel overrides this. */
    public FragmentTransaction addToBackStack(FragmentTransaction ft) {
        return ft.addToBackStack(getClass().getSimpleName());
    }

    /** The collage as a whole; panels that change less override this and applyChanges. */
    protected Bundle captureChanges() {
        CollageView collageView = getCollageView();
        // With no collage there is no snapshot: this returns null, which applyChanges ignores.
        if (collageView == null) return null;
        Bundle state = new Bundle();
        collageView.saveState(state);
        return state;
    }

    protected void applyChanges(Bundle captured) {
        CollageView collageView = getCollageView();
        if (captured != null && collageView != null) {
            collageView.restoreState(captured);
            collageView.invalidate();
        }
    }

    public void saveChanges() {
        // Overwrites the earlier snapshot, so a later applySavedChanges returns only to this
        // point.
        savedChanges = captureChanges();
    }

    public void applySavedChanges() {
        applyChanges(savedChanges);
    }

    public CollageView getCollageView() {
        return findCollageView(getActivity());
    }

    public StickerDrawable getFocusedSticker() {
        CollageView collageView = getCollageView();
        return collageView != null ? collageView.getFocusedSticker() : null;
    }

    /** The editor's toolbar. */
    public Toolbar getEditorHost() {
        return getActivity() != null ? (Toolbar) getActivity().findViewById(IdRes.toolbar) : null;
    }

    public void onStickerSelected(StickerDrawable sticker) {
    }

    /** Redraws the collage after a change made through the panel. */
    public void notifyEditorChanged() {
        CollageView collageView = getCollageView();
        if (collageView != null) collageView.invalidate();
    }

    /** Leaves the panel: back to the one below it. */
    public void detachPanel() {
        FragmentManager fm = getFragmentManager();
        // popBackStack throws IllegalStateException once the state is saved, so the pop is skipped
        // then and the panel stays.
        if (fm != null && !fm.isStateSaved()) fm.popBackStack();
    }

    /** Icons take the accent colour when checked; multiplied, so white keeps their own colours. */
    public void tintIcon(View view) {
        if (view instanceof ImageView) {
            // ColorStateList takes the first state set that matches, so the empty set, which
            // matches any state, must come last as the fallback.
            int[][] states = {{android.R.attr.state_selected}, {}};
            int[] colors = {getResources().getColor(ColorRes.stckr_accent), 0xFFFFFFFF};
            ImageViewCompat.setImageTintList((ImageView) view, new ColorStateList(states, colors));
            // With MULTIPLY, the white tint 0xFFFFFFFF leaves each pixel unchanged, while the
            // accent multiplies each channel by the accent's.
            ImageViewCompat.setImageTintMode((ImageView) view, PorterDuff.Mode.MULTIPLY);
        }
    }

    public void setChecked(ImageView view, boolean checked) {
        // The selected state is what switches the tint set up by tintIcon.
        if (view != null) view.setSelected(checked);
    }

    /** Shows the view alone in the group. */
    public void showInGroup(ViewGroup group, View view) {
        clearGroup(group);
        if (group != null) {
            group.addView(view);
            group.setVisibility(View.VISIBLE);
        }
    }

    public void clearGroup(ViewGroup group) {
        if (group != null) {
            group.removeAllViews();
            group.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the snapshot taken before recreation, so after a rotation applySavedChanges
            // still returns to the state at opening.
            savedChanges = savedInstanceState.getBundle("saved_changes");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The snapshot is taken once, when the panel opens the first time.
        if (savedInstanceState == null && savedChanges == null) {
            saveChanges();
        }
        // Subclasses call this first, because it both inflates the layout unattached and takes the
        // first snapshot. A view rebuilt when the panel comes back from the back stack keeps the
        // older snapshot, since savedChanges is still set.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedChanges != null) {
            // Without a snapshot nothing is stored. The recreated panel then has none either,
            // since onCreateView only snapshots when savedInstanceState is null.
            outState.putBundle("saved_changes", savedChanges);
        }
    }
}
