/*
 * Controls the expandable plus menu: two mini action buttons with labels, the plus control's icon
 * level, and an undo offer for deleted stickers. Opening animates the plus icon's level from 10000
 * to 8750 and closing animates it back, each over 200 ms. Whether the menu is open is read only
 * from the sticker label's visibility. The helper classes ImageLevelUpdater, LongClickTask,
 * PlusMenuClickListener and StickerRemovalTask reach into the package-private fields. State
 * survives recreation through saveMenuState and restoreMenuState, which reopens the menu after a
 * 200 ms delay.
 */
package com.norvenia.stickers.editor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.PopupWindow;

import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.controls.StickersImageView;
import com.norvenia.stickers.controls.UndoManager;

public class PlusMenuController {

    private final View root;
    /**
     * Package-visible so StickerRemovalTask can re-add a sticker to this view; it is also the host
     * the UndoManager is built on.
     */
    final StickersImageView collageView;
    final PlusControl plusControl;
    private FloatingActionButton addStickerButton;
    private View addStickerLabel;
    private FloatingActionButton addTextButton;
    private View addTextLabel;
    private android.widget.PopupWindow popupWindow;
    private final Context context;
    /**
     * The listener that EditorFragment passes in; PlusMenuClickListener calls it before collapsing
     * the menu.
     */
    final View.OnClickListener clickListener;
    /**
     * Holds the most recently scheduled LongClickTask.
     */
    private Runnable pendingLongClick;
    private UndoManager undoManager;

    public PlusMenuController(Context context, View root, Bundle savedState, View.OnClickListener clickListener){
        this.root = root;
        collageView = (StickersImageView) root.findViewById(IdRes.collageView);
        plusControl = (PlusControl) root.findViewById(IdRes.add);
        addStickerButton = (FloatingActionButton) root.findViewById(IdRes.add_sticker);
        addStickerLabel = root.findViewById(IdRes.add_sticker_label);
        addTextButton = (FloatingActionButton) root.findViewById(IdRes.add_text);
        addTextLabel = root.findViewById(IdRes.add_text_label);

        // One listener instance serves both mini buttons; the shared clickListener tells them
        // apart by the view passed in.
        View.OnClickListener plusListener = new PlusMenuClickListener(this);
        addStickerButton.setOnClickListener(plusListener);
        addTextButton.setOnClickListener(plusListener);
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Starts a new 200 ms integer animation each call; ImageLevelUpdater pushes every frame value
     * into the plus control.
     */
    private void animatePlusLevel(int from, int to){
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.setDuration(200L);
        anim.addUpdateListener(new ImageLevelUpdater(this));
        anim.start();
    }

    public void dismissUndoAndPopup(){
        if (undoManager != null) {
            undoManager.dismiss();
        }
        dismissPopup();
    }

    /**
     * Button visibility is saved so the menu can be opened again after recreation.
     */
    public void saveMenuState(Bundle outState){
        if (undoManager != null){
            undoManager.saveState(outState);
        }
        if (areButtonsVisible()) {
            outState.putBoolean("EXTRA_ADD_POPUP", true);
        }
    }

    public void restoreMenuState(Bundle savedInstanceState, Activity activity){
        // A non-null saved undo state brings the undo offer back for the deleted sticker.
        Bundle tb = UndoManager.getSavedState(savedInstanceState);
        if (tb != null){
            offerUndo(tb);
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean("EXTRA_ADD_POPUP")){
            // Reopening waits 200 ms and goes through PopupHideTask, which skips the work if the
            // activity has died by then. Otherwise the plus icon is set straight to level 10000,
            // the closed look.
            collageView.postDelayed(new PopupHideTask(this, activity), 200);
        } else  if (plusControl != null){
            plusControl.setImageLevel(10000);
        }
    }

    public void setMenuEnabled(boolean enabled) {

    }

    public void dismissPopup(){
        // The field is cleared before dismissing, so a second call finds nothing to dismiss.
        PopupWindow pw = popupWindow;
        popupWindow = null;
        if (pw != null){
            pw.dismiss();
        }
    }

    /**
     * Creates the UndoManager on first use. The message is the bundle's "text" value, or "" when
     * the bundle or key is missing. The same bundle goes to StickerRemovalTask both as its
     * callback data and as the sticker to re-add.
     */
    public void offerUndo(Bundle state){
        if(undoManager == null) {
            undoManager = new UndoManager(collageView);
        }

        String text = state != null? state.getString("text") : null;
        if (text == null){ text = ""; }
        undoManager.show(text, new StickerRemovalTask(this, state, state));
    }

    public void setPopupVisible(boolean visible) {

    }

    public void scheduleLongClick(){
        // Runs only when the menu is closed: it opens the buttons at once and, after 750 ms,
        // LongClickTask closes them and fires a long click. If a button is clicked first, the menu
        // is already closed and the task does nothing.
        if (plusControl != null && !areButtonsVisible()) {
            showButtons(true);
            plusControl.postDelayed(pendingLongClick = new LongClickTask(this), 750L);
        }
    }

    public void showButtons(boolean animate){
        // Without a context or plus control nothing opens, so areButtonsVisible stays false.
        if (context == null || plusControl == null) {
            return;
        }
        animatePlusLevel(10000, 8750);
        addStickerButton.show();
        addStickerLabel.setVisibility(View.VISIBLE);
        addTextButton.show();
        addTextLabel.setVisibility(View.VISIBLE);
    }
    
    public boolean areButtonsVisible(){
        // Only the sticker label is checked, so showButtons and hideButtons must keep both labels
        // in step.
        return addStickerLabel.getVisibility() == View.VISIBLE;
    }

    public void hideButtons(){
        animatePlusLevel(8750, 10000);
        addStickerButton.hide();
        addStickerLabel.setVisibility(View.GONE);
        addTextButton.hide();
        addTextLabel.setVisibility(View.GONE);
    }

    public void expandMenu() {
        showButtons(false);
    }

    public void dismissUndo(){
        if (undoManager != null) undoManager.dismissWithoutUndo();
    }
}
