/*
 * Shows a three-button rating prompt (rate, later, decline) as a dialog fragment and closes the
 * host activity once the prompt is dismissed. show() adds the fragment, and onCreateDialog reports
 * the display to RateUsHelper. onClick logs the choice to Analytics, marks the app as rated for
 * rate and decline, and for rate opens the store page. The store page is opened through the store
 * app's own URI scheme if an activity handles it, otherwise through the store's web URL.
 */
package com.norvenia.stickers_collage.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers_collage.StoreConfig;
import com.norvenia.stickers_collage.utils.RateUsHelper;

import java.util.List;

import settings.Market;

public class RateUsDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Commits with state loss allowed so the call does not throw after the activity has saved its
     * state; in that case the dialog may silently never appear.
     */
    public static void show(FragmentActivity fragmentActivity) {
        RateUsDialog fragment = new RateUsDialog();
        fragmentActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, "RateUsDialog")
                .commitAllowingStateLoss();
    }

    /**
     * Returns true when at least one activity can take the intent as an implicit, default-category
     * intent; onClick uses it to choose between the app-scheme URI and the web URL.
     */
    public static boolean hasActivityFor(Context context, Intent intent) {
        final PackageManager mgr = context.getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        try {
            // Any button other than positive is logged as "skip", so "later" and "decline" look
            // the same in analytics; any failure while logging is printed and ignored so the
            // button is still handled.
            Analytics.trackEventWithLabel(activity, "please_rate", which == DialogInterface.BUTTON_POSITIVE ? "accept" : "skip");
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        switch (which) {
            // Only closes the prompt; unlike the other two buttons it leaves the rated flag
            // untouched.
            case DialogInterface.BUTTON_NEUTRAL:
                // later
                dismissAllowingStateLoss();
                break;
            // Declining sets the same rated flag as rating.
            case DialogInterface.BUTTON_NEGATIVE:
                // decline
                RateUsHelper.setRated(activity, true);
                dismissAllowingStateLoss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                String appl = StoreConfig.market == Market.Play ? "market://details?id="
                        : StoreConfig.market == Market.Amazon ? "amzn://apps/android?p=" : "";

                // Web URL prefix, used only when no activity handles the app-scheme URI.
                String url = StoreConfig.market == Market.Play ? "http://play.google.com/store/apps/details?id="
                        : StoreConfig.market == Market.Amazon ? "http://www.amazon.com/gp/mas/dl/android?p=" : "";

                Uri uri = Uri.parse(appl + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // startActivity can still throw if no activity handles the web URL either;
                    // that is caught and printed.
                    boolean hasActivity = hasActivityFor(activity, intent);
                    if (!hasActivity) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + activity.getPackageName()));
                    }
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Marked as rated even when the store page could not be opened.
                RateUsHelper.setRated(activity, true);
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs each time the dialog is built, including when it is rebuilt after a configuration
        // change.
        RateUsHelper.onShown(getActivity());
        // This fragment listens to all three buttons, so every choice passes through onClick.
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_Stckr_Dialog)
                .setTitle(R.string.rate_us_title)
                .setMessage(R.string.rate_us_text)
                .setPositiveButton(R.string.rate_button, this)
                .setNeutralButton(R.string.later_button, this)
                .setNegativeButton(R.string.decline_button, this);
        return dialogBuilder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every button calls dismissAllowingStateLoss, which leads here, so each choice also
        // finishes the host activity. getActivity() is null once the fragment is detached, hence
        // the check.
        super.onDismiss(dialog);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
