/*
 * Editor screen for one collage: it hosts the collage view, a toolbar and a bottom panel slot, and
 * leaves plus-menu, sticker and saved-state work to an editor helper. Its behaviour is split into
 * small helper objects that each keep this fragment as host and read its package-private fields,
 * such as the collage view, toolbar controller, pending gallery Uri and back-stack flag.
 * onCreateView wires these up in order: toolbar, collage view, editor helper, back-stack listener
 * and default panel, then posted jobs for the sticker listener, a restored pending photo and the
 * once-per-task plus menu. As a sticker selection it only swaps the image of the focused cropped
 * sticker, so it is never full and keeps no Uri list. A camera capture keeps a file Uri across
 * restarts and turns it into a gallery Uri that is applied on the next frame.
 */
package com.norvenia.stickers_collage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.CroppedImageDrawable;
import com.norvenia.stickers.controls.ImageStickerDrawable;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.StickerListener;
import com.norvenia.stickers.editor.EditPanel;
import com.norvenia.stickers.editor.EditorFragment;
import com.norvenia.stickers.editor.EditorFragmentHolder;
import com.norvenia.stickers.editor.ToolbarHost;
import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.picker.BaseFragment;
import com.norvenia.stickers.utils.CameraStorage;
import com.norvenia.stickers.utils.StickerLoadListener;
import com.norvenia.stickers_collage.cache.RecentHistory;
import com.norvenia.stickers_collage.editor.ComplexAdjustPanel;
import com.norvenia.stickers_collage.editor.EditCollagePanel;

import java.util.ArrayList;

public class SimpleEditorFragment extends BaseFragment implements EditorFragmentHolder, StickerSelection {
    /**
     * Task id for which the plus menu was last opened automatically; it is static, so it outlives
     * fragment instances within the process, and starts at -1 before any task is recorded.
     */
    public static int editorTaskId = -1;

    /**
     * Set just before this code clears the back stack itself; the back-stack listener reads it
     * once to skip the change this causes.
     */
    boolean ignoreBackStackChange = false;

    CollageView collageView;
    ToolbarHost toolbarController;

    private View.OnClickListener toolbarActionListener;
    StickerLoadListener imageLoader;

    private View.OnClickListener navigationClickListener;

    /**
     * Gallery Uri of a captured photo that has not yet been applied; toggle clears it, and it is
     * saved across restarts until then.
     */
    Uri takePhotoGalleryUri;
    /**
     * File Uri the camera writes to, held between capturePhoto and onActivityResult and saved so a
     * recreated fragment can still resolve the result.
     */
    private Uri takePhotoFileUri;
    private Toolbar toolbar;
    private Runnable plusImageUpdater;

    StickerListener stickerStateListener;

    /**
     * Created in the constructor, so it already exists when onActivityCreated restores its state;
     * its views are set up in onCreateView.
     */
    final EditorFragment editorHelper;

    /**
     * Each helper is built once per fragment instance and keeps this fragment as its host, across
     * any number of onCreateView calls.
     */
    public SimpleEditorFragment() {
        navigationClickListener = new NavigationClickListener(this);
        plusImageUpdater = new PlusImageUpdateTask(this);
        stickerStateListener = new StickerStateHandler(this);
        editorHelper = new EditorFragment();
        toolbarActionListener = new ToolbarActionListener(this);
        imageLoader = new CollageImageLoader2(this);
    }

    public static ToolbarHost createToolbarController(Toolbar toolbar) {
        return new ToolbarPanelController(toolbar);
    }

    /**
     * Cell editing is off only while the complex adjust panel is showing; an empty slot (null)
     * counts as supported.
     */
    void updateEditCellsSupport(Fragment f) {
        if (collageView != null) collageView.setEditCellsSupported(!(f instanceof ComplexAdjustPanel));
    }

    /**
     * Posts on the collage view with a 50 ms delay, so onCreateView must have run first; before
     * that collageView is null.
     */
    final void scheduleDelayedPlusUpdate() {
        collageView.postDelayed(plusImageUpdater, 50);
    }

    /**
     * Collapses the plus menu if its buttons are showing; otherwise nothing changes.
     */
    final void syncEditorState() {
        if(editorHelper.getPlusMenu().areButtonsVisible()) {
            editorHelper.getPlusMenu().hideButtons();
        }
    }

    /**
     * True only when the bottom panel holds an EditPanel other than the default collage panel; the
     * collage panel, an empty slot or no fragment manager all give false.
     */
    final boolean isSimplePanelShown() {
        FragmentManager fm = getFragmentManager();
        return fm != null && fm.findFragmentById(R.id.bottom_panel) instanceof EditPanel
                && !(fm.findFragmentById(R.id.bottom_panel) instanceof EditCollagePanel);
    }

    @Override
    public EditorFragment getEditorFragment() {
        return editorHelper;
    }

    /**
     * Ignored while paused or detached; otherwise the panel and the toolbar controller go to
     * EditPanel.switchPanel.
     */
    public void showPanel(EditPanel p) {
        if (isPaused()) return;
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        EditPanel.switchPanel(fm, toolbarController, p);
    }

    /**
     * Swaps the image of the focused cropped sticker that has a clip, reusing the clip bounds as
     * its rect. A null Uri, or one already on that sticker, returns false; any other Uri returns
     * true after closing any overlay, even when no suitable sticker is focused.
     */
    @Override
    public boolean toggle(Uri imageUri) {
        Log.d("EditorFragment", "toggleImageUri: " + imageUri);
        if (isPaused()) {
            Log.w("EditorFragment", "toggleImageUri failed: Fragment paused");
            return false;
        }

        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            Log.w("EditorFragment", "toggleImageUri failed: Fragment paused");
            return false;
        }

        boolean showed = false;
        // E.g. if the focused cropped sticker already shows Uri A, toggle(A) logs and returns
        // false, while toggle(B) puts B in the clip.
        if (imageUri != null && !contains(imageUri)) {
            StickerDrawable sticker = collageView != null ? collageView.getFocusedSticker() : null;
            if (sticker instanceof CroppedImageDrawable && sticker.hasClip()) {
                sticker.resetRotation();
                ((ImageStickerDrawable) sticker).setImageUri(imageUri);
                sticker.setRect(sticker.getClip().getBounds(), true);
                sticker.setNeedPlaceInClip(true);
                Log.d("EditorFragment", "toggleImageUri success");
            } else {
                Log.w("EditorFragment", "toggleImageUri failed: target sticker not founded");
            }

            // A fragment in the overlay frame is closed by popping one back-stack entry.
            if (fm.findFragmentById(R.id.overlay_frame) != null) {
                fm.popBackStack();
            }

            showed = true;
        } else {
            Log.d("EditorFragment", "toggleImageUri failed: already selected");
        }

        // Reference comparison: the posted jobs pass this very field, so their call always clears
        // it, applied or not; an equal but separate Uri object leaves it set.
        if (imageUri == takePhotoGalleryUri) {
            // clear pending photo
            takePhotoGalleryUri = null;
        }

        return showed;
    }

    /**
     * Clears the whole back stack, then shows a fresh collage panel; does nothing while paused or
     * detached.
     */
    public void resetBottomPanel() {
        if (isPaused()) return;
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // Clear backstack
        showPanel(new EditCollagePanel()); // Show default panel
    }

    /**
     * Only the focused cropped sticker counts, so a Uri shown in any other cell is not reported as
     * contained.
     */
    @Override
    public boolean contains(Uri uri) {
        if (uri != null && collageView != null) {
            StickerDrawable sticker = collageView.getFocusedSticker();
            if (sticker instanceof CroppedImageDrawable) {
                return uri.equals(((CroppedImageDrawable) sticker).getImageUri());
            }
        }
        return false;
    }

    /**
     * Never full, because each pick swaps an image rather than adding one.
     */
    @Override
    public boolean isFull() {
        return false;
    }

    /**
     * capturePhoto() starts the camera; 753 is the request code checked in onActivityResult.
     */
    @Override
    public void capturePhoto() {
        // Kept until onActivityResult reads it; that method then resets it to null, except when no
        // gallery Uri is found.
        takePhotoFileUri = CameraStorage.captureImage(getActivity(), this, 753);
    }

    /**
     * No Uri list is kept; callers get null.
     */
    @Override
    public ArrayList<Uri> getUris() {
        return null;
    }

    /**
     * Runs after onCreateView, so the editor helper's views already exist when its state is
     * restored.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editorHelper.restoreState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful capture with a known file Uri is handled here; every other result,
        // including a cancelled capture with request code 753, goes to the editor helper.
        if (resultCode == Activity.RESULT_OK && requestCode == 753 && takePhotoFileUri != null) {
            takePhotoGalleryUri = CameraStorage.getMediaStoreUri(getContext(), takePhotoFileUri);
            Log.d("EditorFragment", "onActivityResult: added uri: " + takePhotoGalleryUri);
            // With no gallery Uri the method returns early, before takePhotoFileUri is cleared.
            if (takePhotoGalleryUri == null) return;

            // The photo is added to recent history and applied on the next frame by a posted job.
            new RecentHistory(getContext()).addAsync(takePhotoGalleryUri);
            collageView.post(new ApplyAddedUriTask(this));
        } else {
            editorHelper.handleActivityResult(requestCode, resultCode, data);
        }

        // Once cleared, a later result with request code 753 goes to the editor helper until a new
        // capture starts.
        takePhotoFileUri = null;
    }

    /**
     * The toolbar controller must exist before showPanel or updateToolbar use it, and the collage
     * view before setupView receives it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.stckr_fragment_simple_editor, container, false);

        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.stckr_ic_back);
        toolbar.inflateMenu(R.menu.simple_editor);
        toolbar.setOnMenuItemClickListener(new DoneMenuItemListener(this));
        toolbar.setNavigationOnClickListener(navigationClickListener);

        toolbarController = createToolbarController(toolbar);

        collageView = (CollageView) root.findViewById(R.id.collageView);
        collageView.setActiveCornerEnable(true);
        collageView.setStickersEnabled(true);
        collageView.setSupportZoom(false);
        collageView.setClipImageBounds(false);
        collageView.setImageLoader(imageLoader);

        collageView.setOnTouchListener(new CollageTouchListener(this));

        // Only a fresh start loads the collage from the intent's EXTRA_COLLAGE bundle; on
        // recreation this step is skipped.
        if (savedInstanceState == null && getActivity().getIntent() != null) {
            collageView.restoreState(getActivity().getIntent().getBundleExtra("EXTRA_COLLAGE"));
        }

        editorHelper.setupView(root, collageView, getActivity(), toolbarActionListener, savedInstanceState);

        if (editorHelper.getPlusControl() != null) {
            editorHelper.getPlusControl().setIconResProvider(new PlusIconProviderImpl(this));
        }

        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.addOnBackStackChangedListener(new BackStackListener(this));

            // An empty slot gets the default collage panel; a panel that is already there, e.g.
            // after recreation, only has cell support and the toolbar title synced again.
            Fragment f = fm.findFragmentById(R.id.bottom_panel);
            if (f == null) {
                showPanel(new EditCollagePanel()); // Show default panel
            } else {
                updateEditCellsSupport(f);
                EditPanel.updateToolbar(toolbarController, f); // Restore panel title
            }
        }

        // Attached on the next frame, after setupView and panel setup have run.
        collageView.post(new AttachStickerListenerTask(this));

        // Pending camera Uris come back from their string form; a stored gallery Uri is reapplied
        // by a posted job.
        if (savedInstanceState != null && savedInstanceState.containsKey("takePhotoFileUri")) {
            takePhotoFileUri = Uri.parse(savedInstanceState.getString("takePhotoFileUri"));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("takePhotoGalleryUri")) {
            takePhotoGalleryUri = Uri.parse(savedInstanceState.getString("takePhotoGalleryUri"));
            collageView.post(new ApplyPendingUriTask(this));
        }

        // E.g. a first open in task 12 with editorTaskId -1 schedules the job for 1000 ms later;
        // once it has run, another open in task 12 skips it.
        if (savedInstanceState == null) {
            int taskId = getActivity().getTaskId();
            if (taskId != editorTaskId) {
                // open the plus menu once per task
                collageView.postDelayed(new ActivateEditorTask(this, taskId), 1000);
            }
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        editorHelper.hidePlusMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("EditorFragment", "onPause " + this);
    }

    @Override
    public void onResume() {
        // Each resume resets the plus control to its main image.
        super.onResume();
        Log.d("EditorFragment", "onResume " + this);
        editorHelper.setPlusMainImage();
    }

    /**
     * Only non-null Uris are stored, under the same keys onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("EditorFragment", "onSaveInstanceState " + this);
        editorHelper.saveState(outState);

        if (takePhotoFileUri != null) {
            outState.putString("takePhotoFileUri", takePhotoFileUri.toString());
        }

        if (takePhotoGalleryUri != null) {
            outState.putString("takePhotoGalleryUri", takePhotoGalleryUri.toString());

        }
    }

    /**
     * The plus menu is restored after the views' own state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        editorHelper.restorePlusMenu(savedInstanceState);
    }

}
