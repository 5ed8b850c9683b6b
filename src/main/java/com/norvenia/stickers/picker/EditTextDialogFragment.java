/*
 * Text-entry dialog with a toolbar. The user types into an EditTextBackEvent and finishes with the
 * toolbar's apply item or the close button, which call submit and TextEditListener.onApply, or
 * leaves through the navigation icon, the field's back event or a dialog cancel, which call cancel
 * and onCancel; both then dismiss. Helper listeners in this package use its package-private fields
 * directly. The text and the one-time toast flag survive recreation through saved state, but the
 * listener must be set again, and a global layout listener keeps the toolbar as tall as the
 * activity's until onDestroyView removes it.
 */
package com.norvenia.stickers.picker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.IntegerRes;
import com.norvenia.stickers.Layouts;
import com.norvenia.stickers.StickerThemes;
import com.norvenia.stickers.StringRes;
import com.norvenia.stickers.StyleRes;
import com.norvenia.stickers.view.EditTextBackEvent;

public class EditTextDialogFragment extends DialogFragment {

    public final static String TAG = EditTextDialogFragment.class.getSimpleName();

    EditTextBackEvent editText;
    TextEditListener listener;
    Toolbar toolbar;
    View layoutParent;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    View.OnClickListener closeClickListener = new CloseClickListener(this);
    /**
     * Set once the long-text hint toast has been shown; read and set by TextChangeWatcher.
     */
    boolean toastShown = false;

    /**
     * With no listener set, submit and cancel only dismiss.
     */
    final void submit() {
        if (this.listener != null) {
            this.listener.onApply(getArguments());
        }
        dismiss();
    }

    final void cancel() {
        if (this.listener != null) {
            this.listener.onCancel(getArguments());
        }
        dismiss();
    }

    public void setListener(TextEditListener listener) {
        this.listener = listener;
    }

    /**
     * A back press or outside touch that cancels the dialog goes through cancel() so the listener
     * gets onCancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL; the theme supplies the look.
        setStyle(0, StickerThemes.Theme_Stckr_TextEditor);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(Layouts.stckr_dialog_content_edit_text, container, false);

        toolbar = (Toolbar) content.findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.stckr_ic_back);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        toolbar.setTitle(StringRes.edit_panel_text);
        toolbar.inflateMenu(StyleRes.stckr_text);
        toolbar.setOnMenuItemClickListener(new MenuItemListener(this));

        // Keep the dialog toolbar as tall as the activity toolbar
        View parent = getActivity().findViewById(IdRes.toolbar);
        if (parent != null) {
            ViewTreeObserver vto = parent.getViewTreeObserver();
            if (vto != null && vto.isAlive()) {
                // The listener stays registered until the view is destroyed, so it keeps following
                // later height changes of the activity toolbar.
                layoutParent = parent;
                layoutListener = new LayoutListener(this, parent);
                vto.addOnGlobalLayoutListener(layoutListener);
            }
        }

        editText = (EditTextBackEvent) content.findViewById(android.R.id.text1);
        editText.setOnEditTextImeBackListener(new ImeBackListener(this));

        // False on first creation, so the hint toast appears at most once for this fragment,
        // recreation included.
        this.toastShown = (savedInstanceState != null) && savedInstanceState.getBoolean("mToastShowed");

        Bundle args = getArguments();

        // Saved state is preferred over the arguments, so on recreation the user's edit is kept
        // instead of the initial text.
        String text = savedInstanceState != null ? savedInstanceState.getString(Intent.EXTRA_TEXT) : (args == null ? null : args.getString(Intent.EXTRA_TEXT));
        // textLen is -1 for null and 0 for blank text; only non-blank text is set. The cursor goes
        // to the trimmed length, so "  hi" puts it at 2, just before the "h".
        int textLen = text == null ? -1 : text.trim().length();
        if (textLen > 0) {
            editText.setText(text);
            editText.setSelection(textLen);
        }

        // The apply item is visible only for non-blank text; TextChangeWatcher keeps it in step
        // afterwards.
        toolbar.getMenu().findItem(IdRes.button_apply).setVisible(textLen > 0);

        // Line limit from resources; TextChangeWatcher reverts any edit that goes past it.
        final int maxLines = getResources().getInteger(IntegerRes.stckr_text_sticker_max_lines);
        editText.addTextChangedListener(new TextChangeWatcher(this, maxLines));

        content.findViewById(android.R.id.closeButton).setOnClickListener(closeClickListener);

        return content;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the activity toolbar's observer so the listener stops resizing this
        // fragment's toolbar once its view is gone.
        if (layoutParent != null && layoutListener != null) {
            ViewTreeObserver vto = layoutParent.getViewTreeObserver();
            if (vto != null && vto.isAlive()) {
                vto.removeGlobalOnLayoutListener(layoutListener);
            }
        }
        layoutParent = null;
        layoutListener = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before the view exists, and the toast flag then restores as false.
        if(editText != null) {
            outState.putString(Intent.EXTRA_TEXT, editText.getText().toString());
            outState.putBoolean("mToastShowed", this.toastShown);
        }
    }
}
