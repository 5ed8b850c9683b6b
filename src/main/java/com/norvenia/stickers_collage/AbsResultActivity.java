/*
 * Shows progress and error dialogs for result screens: one progress dialog fragment under the tag
 * "ResultProgressFragment" is created on first use and updated in place after that. Sticky
 * ProductResult events update its text and percentage, but only when the event's productId equals
 * savingPath. The activity subscribes to EventBus only between onResume and onPause, so events
 * posted while it is paused wait as sticky events until the next resume. savingPath and
 * shareIntent are written in onSaveInstanceState and read back in onCreate, so both survive
 * recreation.
 */
package com.norvenia.stickers_collage;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.norvenia.stickers.event.ProductResult;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.DisplayUtils;
import com.norvenia.stickers_collage.picker.ResultProgressFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsResultActivity extends BillableActivity {

    /**
     * Bundle keys for the saved instance state; onCreate and onSaveInstanceState must use the same
     * keys.
     */
    private static final String EXTRA_SHARE_INTENT = "EXTRA_SHARE_INTENT";
    private static final String EXTRA_SAVING_PATH = "EXTRA_SAVING_PATH";

    /**
     * Identifies the job whose progress this screen follows; a ProductResult whose productId
     * differs from it is ignored.
     */
    protected String savingPath = null;

    /**
     * Restored and saved with the instance state, but otherwise not read in this class.
     */
    private Intent shareIntent;

    private void showStatusResource(int resId, final boolean finishOnClick) {
        showErrorDialog(getString(resId), finishOnClick);
    }

    /**
     * The completion index becomes the dialog percentage, and the dialog is not interruptible.
     */
    private void showStatusText(String status, int completionIndex) {
        showProgressFragment(status, completionIndex, false, null);
    }

    /**
     * Updates the attached dialog if there is one; otherwise it builds a new one whose arguments
     * "textStatus" and "intStatus" carry the first status. Any Throwable is printed and swallowed,
     * so callers never see an exception from here.
     */
    private void showProgressFragment(String status, int percentage,
                                      boolean interruptible, Class cancelListener) {
        try {
            // A dialog whose show() is still queued is added first, so it can be found and reused.
            getSupportFragmentManager().executePendingTransactions();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("ResultProgressFragment");

            // Only an attached ResultProgressFragment is updated in place; any other case shows a
            // fresh dialog under the same tag.
            if (fragment != null && fragment instanceof ResultProgressFragment
                    && fragment.isAdded()) {
                ((ResultProgressFragment) fragment).setStatus(status, percentage);
            } else {
                fragment = new ResultProgressFragment();

                Bundle args = new Bundle();
                args.putString("textStatus", status);
                args.putInt("intStatus", percentage);
                fragment.setArguments(args);

                ((ResultProgressFragment) fragment).setInterruptible(interruptible, cancelListener);

                ((DialogFragment) fragment).show(getSupportFragmentManager(), "ResultProgressFragment");
            }

            return;
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * Because the dialog is not cancelable, only its OK button closes it; the finishOnClick flag
     * is passed to FinishOnClickListener.
     */
    private void showErrorDialog(String message, boolean finishOnClick) {
        try {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(message)
                    .setNegativeButton(android.R.string.ok, new FinishOnClickListener(this, finishOnClick))
                    .setCancelable(false)
                    .show();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }


    public void showProgress(final String status, final boolean interruptible, final Class cancelListener) {
        // -1 is passed as the percentage because no completion value is known here.
        showProgressFragment(status, -1, interruptible, cancelListener);
    }

    /**
     * The progress dialog is removed before the error dialog is shown, so both are not on screen
     * together; the throwable argument is not read.
     */
    protected void handleError(Throwable throwable, int errorStringRes, boolean finishOnClick) {
        hideProgress();
        showStatusResource(errorStringRes, finishOnClick);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean isDestroyed2() {
        // True once the activity is finishing or destroyed;
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        return isFinishing() || (AppUtils.isAtLeastApi17() && isDestroyed());
    }

    /**
     * Runs on the main thread, so it can touch fragments. Because the subscription is sticky, the
     * last event posted while paused is delivered when onResume registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handle(ProductResult event) {
        // Removing the sticky event stops the same event from being delivered again at the next
        // register.
        EventBus.getDefault().removeStickyEvent(ProductResult.class);

        if (!isDestroyed2()) {
            // For example, savingPath "a" and productId "a" update the dialog, while a null
            // productId or "b" changes nothing.
            if (event.productId != null && event.productId.equals(savingPath)) {
                showStatusText(event.name, event.position);
            }
        }
    }

    /**
     * Running pending transactions first means a dialog whose show() is still queued is found and
     * removed. This plain commit is for use before the state is saved;
     * hideProgressAllowingStateLoss is the variant for later.
     */
    public void hideProgress() {
        getSupportFragmentManager().executePendingTransactions();

        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("ResultProgressFragment");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public void hideProgressAllowingStateLoss() {
        getSupportFragmentManager().executePendingTransactions();

        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("ResultProgressFragment");
        if (fragment != null) {
            // Same as hideProgress() but commits allowing state loss, so it can run after
            // onSaveInstanceState without throwing.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayUtils.updateDisplaySize(this);
        if (savedInstanceState != null) {
            // getString returns null when the key is absent, which matches the fields' defaults.
            savingPath = savedInstanceState.getString(EXTRA_SAVING_PATH);
            shareIntent = savedInstanceState.getParcelable(EXTRA_SHARE_INTENT);
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Always reports the menu as opened, without calling super.
        return true;
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, mirroring the register that follows super.onResume, so
        // the subscription only exists while the activity is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null values are written, because onCreate treats a missing key as null.
        if (savingPath != null) {
            outState.putString(EXTRA_SAVING_PATH, savingPath);
        }

        if (shareIntent != null) {
            outState.putParcelable(EXTRA_SHARE_INTENT, shareIntent);
        }
    }

}
