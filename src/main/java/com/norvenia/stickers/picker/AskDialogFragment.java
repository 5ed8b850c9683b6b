/*
 * Confirmation dialog built from argument Bundle keys: message, title, positive and neutral button
 * texts, an optional uri and in-app product. Static helpers create and show it under the tag
 * "AskDialogFrag", find it again by that tag and reattach an AskListener, because the listener is
 * a plain field that is not kept in the arguments. DialogClickListener forwards each button click
 * to that listener with the argument Bundle, which the static getters getUri and getInAppProduct
 * read back.
 */
package com.norvenia.stickers.picker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;

import com.norvenia.stickers.StickerThemes;
import com.norvenia.stickers.StringRes;

public class AskDialogFragment extends DialogFragment {

    /**
     * One shared listener serves all three buttons and tells them apart by the which code.
     */
    private DialogInterface.OnClickListener clickListener = new DialogClickListener(this);
    AskListener listener;

    /**
     * Returns null when the bundle is null or has no "uri" entry, as when showForUri got a null
     * uri.
     */
    public static Uri getUri(Bundle bundle) {
        if (bundle != null && bundle.containsKey("uri")) {
            return bundle.getParcelable("uri");
        }
        return null;
    }

    public static AskDialogFragment findDialog(AppCompatActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("AskDialogFrag");
        if (fragment instanceof AskDialogFragment) {
            return (AskDialogFragment) fragment;
        }
        return null;
    }

    /**
     * A fragment restored by the framework after recreation has a null listener; this finds it by
     * tag and sets the new one. Returns null, changing nothing, when no such dialog exists.
     */
    public static AskDialogFragment attachTo(AppCompatActivity activity, AskListener listener) {
        AskDialogFragment fragment = findDialog(activity);
        if (fragment != null) {
            fragment.setListener(listener);
        }
        return fragment;
    }

    /**
     * getButton can return null when the button is absent or not yet created, so the null check is
     * needed; dialogs that are not AlertDialogs are ignored.
     */
    private static void setButtonEnabled(Dialog dialog, int button, boolean enabled) {
        if (dialog instanceof AlertDialog) {
            Button button2 = ((AlertDialog) dialog).getButton(button);
            if (button2 != null) {
                button2.setEnabled(enabled);
            }
        }
    }

    /**
     * With a uri the message uses stickers_ask_to_load_one, without one stickers_ask_to_load; the
     * positive button reads stickers_install either way, and no title or neutral button is set.
     */
    public static void showForUri(FragmentActivity activity, Uri uri, AskListener listener) {
        Bundle args = new Bundle();
        if (uri != null) {
            args.putParcelable("uri", uri);
        }
        String button = activity.getString(StringRes.stickers_install);
        args.putString("message", activity.getString(uri != null ? StringRes.stickers_ask_to_load_one : StringRes.stickers_ask_to_load));
        args.putString("positive_button", button);
        show(activity, args, listener);
    }

    /**
     * The listener is set on the instance before show so it is in place when clicks arrive.
     */
    public static void show(FragmentActivity activity, Bundle args, AskListener listener) {
        AskDialogFragment fragment = new AskDialogFragment();
        fragment.setListener(listener);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "AskDialogFrag");
    }

    /**
     * Returns null when the bundle is null or lacks "inAppProduct", which DownloadPromptListener
     * treats as an install instead of a purchase.
     */
    public static String getInAppProduct(Bundle bundle) {
        if (bundle != null && bundle.containsKey("inAppProduct")) {
            return bundle.getString("inAppProduct");
        }
        return null;
    }

    /**
     * Does nothing while getDialog() is null, since the static helper's instanceof check fails.
     */
    public void setButtonEnabled(int button, boolean enabled) {
        setButtonEnabled(getDialog(), button, enabled);
    }

    public void setListener(AskListener listener) {
        this.listener = listener;
    }

    /**
     * Any argument may be missing: with a null arguments Bundle every text is null and the neutral
     * flag is false. The negative button is always added with the cancel string; the neutral
     * button only when its text is non-empty.
     */
    public Dialog onCreateDialog(Bundle bundle) {
        String message, positiveButton, title, neutralButton;
        positiveButton = getArguments() != null ? getArguments().getString("positive_button") : null;
        message = getArguments() != null ? getArguments().getString("message") : null;
        title = getArguments() != null ? getArguments().getString("title") : null;
        neutralButton = getArguments() != null ? getArguments().getString("neutral_button") : null;
        // The neutral button starts disabled unless neutral_button_enabled is true;
        // setButtonEnabled can turn it on later.
        boolean enabled = getArguments() != null ? getArguments().getBoolean("neutral_button_enabled", false) : false;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), StickerThemes.Theme_Stckr_Dialog).setTitle(title).setMessage(message).setPositiveButton(positiveButton, this.clickListener).setNegativeButton(StringRes.stickers_dialog_cancel, this.clickListener);
        if (!TextUtils.isEmpty(neutralButton)) {
            builder.setNeutralButton(neutralButton, this.clickListener);
        }
        final AlertDialog dialog = builder.create();
        // The buttons exist only once the dialog is shown, so it waits for that; -3 is the neutral
        // button.
        if (!TextUtils.isEmpty(neutralButton) && !enabled) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface shown) {
                    setButtonEnabled(dialog, -3, false);
                }
            });
        }
        return dialog;
    }
}
