/*
 * Hosts the simple collage editor. It adds SimpleEditorFragment to the content frame once and
 * forwards toggle, contains and capturePhoto to it, returning false or doing nothing when the
 * fragment is absent. Back first offers the rate prompt, then fades out the plus button and posts
 * EditorDeferredReload after 100 ms. finish packs the collage view's saved state and the incoming
 * layout extras into an OK result. An overlay image picker can be pushed onto the back stack over
 * the overlay frame.
 */
package com.norvenia.stickers_collage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elrilio.spl.widget.SplitPaneLayout;
import com.elrilio.spl.widget.OnPanelChangeListener;
import com.norvenia.photo_collada.R;
import com.norvenia.stickers.activity.BaseActivity;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.utils.AspectRatioPair;
import com.norvenia.stickers.utils.IntFilter;
import com.norvenia.stickers_collage.picker.OverlayImagePickerFragment;
import com.norvenia.stickers_collage.utils.RateUsHelper;

import java.util.ArrayList;

public class SimpleEditorActivity extends BaseActivity implements OnPanelChangeListener, StickerSelection {

    /**
     * Receives this activity's permission results and is resumed with it; it is built in onCreate
     * with an EditorReloadCallback.
     */
    public AspectRatioPair permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stckr_simple_editor_screen);

        permissionHelper = new AspectRatioPair(new EditorReloadCallback(this));

        // This guard keeps a recreated activity from adding a second fragment over the one the
        // manager restored.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            SimpleEditorFragment fragment = new SimpleEditorFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, fragment, "SimpleEditorActivity")
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        permissionHelper.onResume(this);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // On each resume the plus button is made visible, but only when the fragment and its
        // editorHelper exist.
        if (fragment instanceof SimpleEditorFragment && ((SimpleEditorFragment) fragment).editorHelper != null) {
            ((SimpleEditorFragment) fragment).editorHelper.ensurePlusVisible();
        }
    }

    private StickerSelection getEditorFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return (fragment instanceof SimpleEditorFragment) ? (SimpleEditorFragment) fragment : null;
    }

    @Override
    public void onPanelChanged(IntFilter openedPanel) {
        // Vertical scroll checks of the split pane are delegated to the newly opened panel;
        // nothing happens when the layout has no split pane.
        SplitPaneLayout splitPaneLayout = (SplitPaneLayout)findViewById(R.id.splitPaneLayout);
        if(splitPaneLayout != null) {
            splitPaneLayout.setCanScrollVerticallyDelegate(openedPanel);
        }
    }

    @Override
    public void onBackPressed() {
        // A true return from RateUsHelper.showIfDue consumes the back press.
        if (!RateUsHelper.showIfDue(this)) {
            // Any back stack entry, such as the overlay picker, is popped by the default handling
            // instead.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                // With no back stack, back fades out the plus button and leaves after 100 ms.
                if (fragment instanceof SimpleEditorFragment && ((SimpleEditorFragment) fragment).editorHelper != null) {
                    ((SimpleEditorFragment) fragment).editorHelper.animatePlus(false);
                    // Returning here skips super.onBackPressed, so the activity stays open until
                    // the posted runnable runs.
                    new Handler().postDelayed(new EditorDeferredReload(this), 100);
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean toggle(Uri imageUri) {
        StickerSelection editorFragment = getEditorFragment();
        return editorFragment != null && editorFragment.toggle(imageUri);
    }

    @Override
    public boolean contains(Uri imageUri) {
        StickerSelection editorFragment = getEditorFragment();
        return editorFragment != null && editorFragment.contains(imageUri);
    }

    @Override
    public boolean isFull() {
        // Always false, so the selection never reports itself as full.
        return false;
    }

    @Override
    public void finish() {
        CollageView collageView = (CollageView) findViewById(R.id.collageView);
        // The result is set only when a collage view exists; otherwise the activity finishes
        // without setting an OK result.
        if(collageView != null) {
            Bundle data = new Bundle();
            collageView.saveState(data);
            Intent intent = new Intent();
            intent.putExtras(data);
            // Layout count and index are echoed back from the launching intent, and are -1 when
            // that intent lacked them.
            intent.putExtra("EXTRA_LAYOUT_IMAGES_COUNT", getIntent().getIntExtra("EXTRA_LAYOUT_IMAGES_COUNT", -1));
            intent.putExtra("EXTRA_LAYOUT_INDEX", getIntent().getIntExtra("EXTRA_LAYOUT_INDEX", -1));
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /** Leaves the editor (the deferred part of back). */
    static void finishEditor(SimpleEditorActivity activity) {
        // supportFinishAfterTransition reaches finish either directly or through the
        // finishAfterTransition override below, so the result is set and no exit transition plays.
        activity.supportFinishAfterTransition();
    }

    @Override
    public void finishAfterTransition() {
        this.finish();
    }

    @Override
    public void capturePhoto() {
        StickerSelection editorFragment = getEditorFragment();
        if (editorFragment != null) {
            editorFragment.capturePhoto();
        }
    }

    @Override
    public ArrayList<Uri> getUris() {
        // Returns null rather than a list, so callers must handle null.
        return null;
    }

    @Override
    protected View getContentAnchor() {
        View anchor = findViewById(R.id.collageView);
        if(anchor == null) {
            anchor = findViewById(R.id.content_frame);
        }
        return anchor;
    }

    public void showOverlayPicker() {
        // Skipped while paused, so no fragment transaction is committed in the background.
        if(!isPaused()) {
                OverlayImagePickerFragment fragment = new OverlayImagePickerFragment();

                // Because the picker replaces the overlay frame with a back stack entry, back pops
                // it and restores the previous overlay content with the pop animations.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.stckr_edit_panel_enter, R.anim.stckr_edit_panel_exit, R.anim.stckr_edit_panel_pop_enter, R.anim.stckr_edit_panel_pop_exit)
                        .replace(R.id.overlay_frame, fragment, "SimpleEditorActivity")
                        .addToBackStack("OverlayImagePickerFragment")
                        .commit();
        }
    }
}
