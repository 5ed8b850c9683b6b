/*
 * Runs the sticker picker screen: a StickersFragment in the content frame, and a toolbar whose
 * apply item shows the selection count. The selection is a LimitedStickerSelection sized from the
 * caller's occupied count and a target count. Sticker taps go through toggle, which either changes
 * the selection or, for groups not yet usable, leads to a purchase through the app's
 * ActivityDelegate or a download prompt. A download restarts loader 1003 with the group's image
 * URIs. Sticky SizeResult events drive a non-cancelable progress dialog, and the load result
 * closes it and shows an error or selects the sticker that started the download. Loader args,
 * selection and dialog progress survive recreation through saved state.
 */
package com.norvenia.stickers.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenia.stickers.DrawableRes;
import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.R;
import com.norvenia.stickers.StringRes;
import com.norvenia.stickers.event.SizeResult;
import com.norvenia.stickers.loaders.PrepareImageLoader;
import com.norvenia.stickers.loaders.StickerGroupLoader;
import com.norvenia.stickers.loaders.StickerGroupResult;
import com.norvenia.stickers.models.LimitedStickerSelection;
import com.norvenia.stickers.models.SelectionListener;
import com.norvenia.stickers.models.StickerMeta;
import com.norvenia.stickers.models.StickerSelection;
import com.norvenia.stickers.picker.AskDialogFragment;
import com.norvenia.stickers.picker.AskListener;
import com.norvenia.stickers.picker.StickersFragment;
import com.norvenia.stickers.utils.ActivityDelegate;
import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.CameraStorage;
import com.norvenia.stickers.utils.DelegateProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Sticker picker that loads chosen groups through loader 1003 and returns the selected URIs as the
 * result.
 */
public class SticksCollection extends BaseActivity implements LoaderManager.LoaderCallbacks, StickerSelection, SelectionListener {
    /**
     * Non-null from loadImages until the load is delivered or reset, and saved while non-null so a
     * recreated activity reconnects to the same load.
     */
    Bundle loaderArgs;
    /**
     * The group that sticker taps refer to. While it is null, toggle changes nothing and returns
     * false.
     */
    StickerMeta currentGroup;
    /**
     * Created lazily by updateProgress and nulled by dismissProgress, so non-null means a dialog
     * was built and not yet dismissed.
     */
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    /**
     * The count badge inside the apply item's action view; null when the menu has no apply item.
     */
    private TextView applyCountView;
    private LimitedStickerSelection stickerSelection;
    private ActivityDelegate delegate;
    /**
     * A single instance serves both new prompts and a prompt reattached after recreation.
     */
    private AskListener promptListener = new DownloadPromptListener(this);

    /**
     * Example: (10, 3) creates the dialog with max 10 and shows it at 3; a later (10, 10)
     * dismisses it, and the next call builds a new dialog.
     */
    private void updateProgress(int max, int progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Touches and the back key cannot cancel the dialog; key presses go to
            // CancelKeyListener.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(max);
            progressDialog.setOnKeyListener(new CancelKeyListener(this));

        }
        // A progress value at or past max closes the dialog instead of updating it; max is only
        // set when the dialog is created.
        if (progress >= max) {
            dismissProgress();
        } else {
            progressDialog.setProgress(progress);
            if(!progressDialog.isShowing()) {
                progressDialog.show();
                // Progress is set again after show, so the shown dialog displays the current
                // value.
                progressDialog.setProgress(progress);
            }
        }
    }

    /**
     * The result is set before finish(), so it is the one delivered to the caller.
     */
    final void finishWithResult(ArrayList<Uri> resultUris) {
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_STREAM, resultUris);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The keys load_uris and selected_uri make up the Bundle that onCreateLoader hands to
     * StickerGroupLoader.
     */
    private void loadImages(ArrayList<Uri> uris, Uri originalUri) {
        loaderArgs = new Bundle();
        loaderArgs.putParcelableArrayList("load_uris", uris);
        loaderArgs.putParcelable("selected_uri", originalUri);
        // restartLoader drops any running load; the args are kept so onSaveInstanceState can
        // resume the same load.
        getSupportLoaderManager().restartLoader(1003, loaderArgs, this);
    }

    /**
     * Uses currentGroup, which must be non-null here. The store's purchase flow is the app's
     * delegate's; without one nothing can be bought.
     */
    final void buyCurrentGroup(Uri originalUri) {
        StickerMeta group = currentGroup;
        if (delegate != null) {
            delegate.notifyListener();
        }
        Analytics.trackEventWithLabel(getApplicationContext(), "buy_stickers_click", group.title);
    }

    /**
     * Loads every image of the current group. originalUri rides along as the sticker to select
     * once the load succeeds, as handleLoadResult shows.
     */
    final void installCurrentGroup(Uri originalUri) {
        loadImages(currentGroup.imageUris, originalUri);
        Analytics.trackEventWithLabel(getApplicationContext(), "load_stickers_click", currentGroup.title);
    }

    /**
     * Nulling the field means the next updateProgress builds a fresh dialog with its own max, and
     * onSaveInstanceState stops saving progress.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * With load the app's buy prompt is shown first (its "inAppProduct" makes
     * DownloadPromptListener buy); without it the purchase starts at once.
     */
    public void handleUriAction(Uri uri, boolean load) {
        if (load) {
            // Without a delegate, the load path does nothing.
            if (delegate != null) {
                delegate.purchase(this, promptListener);
            }
        } else {
            buyCurrentGroup(uri);
        }
    }

    /**
     * A null result leaves the dialog and loaderArgs untouched, and any result arriving while the
     * activity is finishing is ignored.
     */
    public void handleLoadResult(Loader<StickerGroupResult> loader, StickerGroupResult data) {
        if (!isFinishing()) {
            if (data != null) {
                dismissProgress();
                // With the args cleared, a later recreation does not reconnect to loader 1003.
                loaderArgs = null;
                // An interrupted load is ignored without a toast, though the dialog is still
                // closed.
                if (!(data.error instanceof InterruptedException)) {
                    if (data.error != null) {
                        Log.e("SticksCollection", "onLoadFinished: Error. Show toast", data.error);
                        // Under 2,000,000 bytes of free space, an unspecified error is reported as
                        // low storage.
                        boolean lowStorage = CameraStorage.getFreeExternalSpace() < 2000000L;
                        // No connection is checked first, then low storage, then the generic
                        // error. Example: a non-network error with 1,500,000 bytes free shows
                        // no_free_space.
                        int resId = data.error instanceof PrepareImageLoader.NoInternetException ?
                                StringRes.no_connection : lowStorage ? StringRes.no_free_space : StringRes.error_no_image;
                        AppUtils.showThrottledToast(this, resId, Toast.LENGTH_LONG);
                    } else if (data.selectedUri != null && !stickerSelection.contains(data.selectedUri)) {
                        // The sticker whose tap asked for the download is picked once it is here.
                        stickerSelection.toggle(data.selectedUri);
                    }
                }
            }
        }
    }

    /**
     * A plain assignment; unlike performGroupAction, it opens no prompt.
     */
    public void setCurrentGroup(StickerMeta group) {
        this.currentGroup = group;
    }

    /**
     * A sticker of a locked group asks to buy it and one of a group not on the device asks to
     * download it; only stickers of installed groups toggle the selection.
     */
    @Override
    public boolean toggle(Uri uri) {
        // Returns false for a null group or URI, and whenever the tap opens a prompt instead of
        // changing the selection.
        if (currentGroup != null && uri != null) {
            if (currentGroup.isLocked(this)) {
                handleUriAction(uri, true);
                // Analytics labels here use the URI's host part.
                Analytics.trackEventWithLabel(getApplicationContext(), "unpaid_sticker_click", uri.getHost());
            } else if (!currentGroup.isPro()) {
                requestUriAccess(uri);
                Analytics.trackEventWithLabel(getApplicationContext(), "not_downloaded_sticker_click", uri.getHost());
            } else {
                boolean selected = stickerSelection.toggle(uri);
                Analytics.trackEventWithLabel(getApplicationContext(), selected ? "sticker_click_select" : "sticker_click_deselect", uri.getHost());
                return selected;
            }
        }
        return false;
    }

    /**
     * Runs the same checks as toggle for a whole group, with no sticker URI, so no sticker is
     * picked when a download finishes. An installed group does nothing.
     */
    public void performGroupAction(StickerMeta group) {
        if (group != null) {
            // Switching here also changes which group later taps in toggle refer to.
            if (group != currentGroup) {
                currentGroup = group;
            }
            if (group.isLocked(this)) {
                handleUriAction(null, true);
            } else if (!group.isPro()) {
                requestUriAccess(null);
            }
        }
    }

    @Override
    public boolean contains(Uri uri) {
        return stickerSelection.contains(uri);
    }

    @Override
    public boolean isFull() {
        return stickerSelection.isFull();
    }

    @Override
    public void capturePhoto() {
        stickerSelection.capturePhoto();
    }

    /**
     * Shows the download prompt for one sticker, or for the whole group when uri is null; the
     * answer goes to promptListener.
     */
    public void requestUriAccess(Uri uri) {
        AskDialogFragment.showForUri(this, uri, promptListener);
    }

    @Override
    public ArrayList<Uri> getUris() {
        return stickerSelection.getUris();
    }

    @Override
    public void onChanged() {
        updateApplyButton();
    }

    /**
     * Called from onCreate and, through onChanged, on every selection change. Any missing toolbar,
     * menu or item leaves the button as it is.
     */
    public void updateApplyButton() {
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            if (menu != null) {
                MenuItem item = menu.findItem(IdRes.button_apply);
                if (item != null) {
                    // The apply button is visible only while at least one sticker is selected, and
                    // its badge shows the count.
                    item.setVisible(getUris().size() > 0);
                    if (applyCountView != null) {
                        applyCountView.setText(Integer.toString(getUris().size()));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // An open group drawer is closed first; otherwise default back handling runs.
        if (!(fragment instanceof StickersFragment) || !((StickersFragment) fragment).closeDrawerIfOpen()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stckr_stickers_screen);
        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.stckr_ic_back);
        toolbar.setTitle(R.string.stickers_title);
        toolbar.inflateMenu(R.menu.stckr_stickers);
        Menu menu = toolbar.getMenu();
        // The apply item uses a custom action view, so clicks are taken on that view and the count
        // goes into its text1.
        MenuItem item = menu.findItem(IdRes.button_apply);
        if (item != null) {
            View view = MenuItemCompat.getActionView(item);
            view.setOnClickListener(new ApplyClickListener(this));
            applyCountView = (TextView) view.findViewById(android.R.id.text1);
        }
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        // Occupied slots from the caller are passed to the selection with the selection limit.
        int occupiedCount = getIntent() != null ? getIntent().getIntExtra("EXTRA_OCCUPIED_COUNT", 0) : 0;
        stickerSelection = new LimitedStickerSelection(getApplicationContext(), occupiedCount,
                AppUtils.getTargetCount(this), this);
        // Without a DelegateProvider application, delegate stays null and buying, the buy prompt
        // and delegate result handling are all skipped.
        if (getApplication() instanceof DelegateProvider) {
            delegate = ((DelegateProvider) getApplication()).getDelegate();
            delegate.attach(this);
        }
        // The fragment is added only on first creation; after recreation the fragment manager has
        // restored it already.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            StickersFragment stickersFragment = new StickersFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, stickersFragment, "StickerStripsFragment").commit();
        }
        // Restores exactly what onSaveInstanceState wrote: the selection if it was non-empty, the
        // loader args if a load was running, and the dialog if it was open.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("selectedImages")) {
                stickerSelection.setUris(savedInstanceState.<Uri>getParcelableArrayList("selectedImages"));
            }
            if (savedInstanceState != null && savedInstanceState.containsKey("EXTRA_STICKER_LOADER_BUNDLE")) {
                loaderArgs = savedInstanceState.getBundle("EXTRA_STICKER_LOADER_BUNDLE");
                // initLoader reconnects to a load still running from before recreation instead of
                // restarting it.
                getSupportLoaderManager().initLoader(1003, loaderArgs, this);
            }
            if (savedInstanceState != null && savedInstanceState.containsKey("EXTRA_PROGRESS_CURRENT")) {
                // A dialog open when the state was saved is rebuilt with its saved max and
                // progress.
                updateProgress(savedInstanceState.getInt("EXTRA_PROGRESS_MAX", 100),
                        savedInstanceState.getInt("EXTRA_PROGRESS_CURRENT", 0));
            }
        }
        // Runs after the selection restore, so the badge shows the restored count.
        updateApplyButton();
        // Reattaches the listener to a prompt that may have survived recreation.
        AskDialogFragment.attachTo(this, promptListener);
    }

    @Override
    public Loader<StickerGroupResult> onCreateLoader(int id, Bundle args) {
        return new StickerGroupLoader(this, args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The delegate sees each result first, and only results it does not claim reach the
        // default handling.
        if (delegate == null || !delegate.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog is not left attached to a dead window.
        dismissProgress();
        if (delegate != null) {
            delegate.detach();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSizeResult(SizeResult event) {
        // Drops the sticky event after receiving it, so a later registration does not get it
        // again. The loader posts (total, done).
        EventBus.getDefault().removeStickyEvent(SizeResult.class);
        // Skipped once the activity is finishing or destroyed, so no dialog is built for a window
        // that is going away.
        if (!isDestroyed2()) {
            // Example: width 20 and height 5 show 5 of 20; height reaching width closes the
            // dialog.
            updateProgress(event.width, event.height);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Raw LoaderCallbacks, so the data is cast; onCreateLoader only ever builds
        // StickerGroupLoader.
        handleLoadResult(loader, (StickerGroupResult) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // A reset load has nothing left to resume, so its args and dialog are dropped.
        dismissProgress();
        loaderArgs = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (loaderArgs != null) {
            savedInstanceState.putBundle("EXTRA_STICKER_LOADER_BUNDLE", loaderArgs);
        }
        // Empty selections are not saved, so restore skips setUris.
        if (stickerSelection.size() > 0) {
            savedInstanceState.putParcelableArrayList("selectedImages", stickerSelection.getUris());
        }
        // Max is saved too, because a rebuilt dialog takes its max only when it is created.
        if (progressDialog != null) {
            savedInstanceState.putInt("EXTRA_PROGRESS_MAX", progressDialog.getMax());
            savedInstanceState.putInt("EXTRA_PROGRESS_CURRENT", progressDialog.getProgress());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop, mirroring the register after super.onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
