/*
 * Activity where the user picks stickers from a StickerStripsFragment placed in content_frame. A
 * click on a sticker goes three ways, depending on the current pack. An unpaid pack opens the
 * launcher in load mode, a pack that is not downloaded opens a preview, and otherwise the sticker
 * is toggled in a StickerSelection whose size is bounded by the occupied count and a limit from
 * UiUtils. Loading a pack restarts loader 1003, a StickerLoader. StickerEvent progress from the
 * EventBus drives a horizontal progress dialog, and the finished result either adds uris to the
 * selection or shows an error toast. Pending loader args, the selection and the progress survive
 * recreation through the saved state.
 */
package com.norvenia.stickers_collage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.internal.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers_collage.events.StickerEvent;
import com.norvenia.stickers_collage.fragments.StickerClickListener;
import com.norvenia.stickers_collage.fragments.StickerLauncher;
import com.norvenia.stickers_collage.fragments.StickerListener;
import com.norvenia.stickers_collage.fragments.StickerSelection;
import com.norvenia.stickers_collage.fragments.StickerStripsFragment;
import com.norvenia.stickers_collage.loaders.LoadResult;
import com.norvenia.stickers_collage.loaders.ReplaceImageLoader;
import com.norvenia.stickers_collage.loaders.StickerLoader;
import com.norvenia.stickers_collage.model.StickerPack;
import com.norvenia.stickers_collage.utils.AnalyticsUtils;
import com.norvenia.stickers_collage.utils.StorageUtils;
import com.norvenia.stickers_collage.utils.UiUtils;

import java.util.ArrayList;

public class SticksCollection extends BaseActivity implements LoaderManager.LoaderCallbacks, StickerClickListener {
    /**
     * Non-null only while a load is pending; it is cleared when a result arrives or the loader
     * resets, and it is saved so that onCreate can reattach loader 1003 with the same args.
     */
    Bundle loaderArgs;
    /**
     * Created lazily by updateProgress and set back to null by dismissProgress; its max and
     * progress go into the saved state.
     */
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    /**
     * The text1 view inside the apply item's action view; it stays null when the menu has no apply
     * item.
     */
    private TextView applyCountView;
    private StickerSelection stickerSelection;
    /**
     * The pack that buySticker, loadCurrentSticker and onStickerClick act on, set by
     * setCurrentSticker or selectSticker.
     */
    private StickerPack currentSticker;
    /**
     * The same listener is given to StickerLauncher both when showing and when reattaching after
     * recreation.
     */
    private StickerListener stickerListener = new StickerDialogListener(this);

    /**
     * Max is applied only when the dialog is created, so later calls keep the first max. When
     * progress reaches max the dialog is dismissed: with max 100, progress 100 dismisses it and
     * the next event builds a new one.
     */
    private void updateProgress(int max, int progress) {
        if (progressDialog == null) {
            // Before Lollipop, the dialog gets its style from a dedicated progress theme wrapped
            // around this activity.
            Context context = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? this
                    : new ContextThemeWrapper(this, R.style.Theme_Main_ProgressDialog);
            progressDialog = new ProgressDialog(context);
            // The dialog cannot be cancelled by the user; key presses go to ProgressKeyListener
            // instead.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(max);
            progressDialog.setOnKeyListener(new ProgressKeyListener(this));

        }
        if (progress >= max) {
            dismissProgress();
        } else {
            progressDialog.setProgress(progress);
            if(!progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setProgress(progress);
            }
        }
    }

    private void purchaseSticker(StickerPack sticker, Uri backgroundUri) {
        // Starts the purchase for the pack's sku through the shared billing helper, which exists
        // because usesInAppBilling returns true.
        PurchaseFlow.start(this, sticker.getSku(), inAppHelper);
    }

    private void finishWithResult(ArrayList<Uri> resultUris) {
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_STREAM, resultUris);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadImages(ArrayList<Uri> uris, Uri originalUri) {
        loaderArgs = new Bundle();
        loaderArgs.putParcelableArrayList("load_uris", uris);
        loaderArgs.putParcelable("selected_uri", originalUri);
        // restartLoader drops any running load with id 1003 and starts over with these args; they
        // are also kept in loaderArgs so they can be saved.
        getSupportLoaderManager().restartLoader(1003, loaderArgs, this);
    }

    private void loadStickerResult(StickerPack sticker, Uri originalUri) {
        loadImages(sticker.uris, originalUri);
        AnalyticsUtils.logEvent(getApplicationContext(), "load_stickers_click", sticker.id);
    }

    final void buySticker(Uri originalUri) {
        // Requires currentSticker to be set. Reading it once means the purchase and the logged id
        // refer to the same pack.
        StickerPack sticker = currentSticker;
        purchaseSticker(sticker, originalUri);
        AnalyticsUtils.logEvent(getApplicationContext(), "buy_stickers_click", sticker.id);
    }

    final void loadCurrentSticker(Uri originalUri) {
        loadStickerResult(currentSticker, originalUri);
    }

    final void dismissProgress() {
        // Does nothing when no dialog exists; nulling the field lets the next updateProgress build
        // a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void openSticker(Uri backgroundUri, boolean load) {
        if (load) {
            // The second argument picks load mode, in contrast to openStickerPreview, which passes
            // false.
            StickerLauncher.show(this, true, backgroundUri, stickerListener);
        } else {
            buySticker(backgroundUri);
        }
    }

    public void handleLoadResult(Loader<LoadResult> loader, LoadResult data) {
        // Results are ignored once the activity is finishing, and a null result leaves the dialog
        // and args as they were.
        if (!isFinishing()) {
            if (data != null) {
                dismissProgress();
                loaderArgs = null;
                // An interrupted load shows no toast and adds nothing.
                if (!(data.error instanceof InterruptedException)) {
                    if (data.error != null) {
                        Log.e("SticksCollection", "onLoadFinished: Error. Show toast", data.error);
                        // Worked example: an error that is neither an unsupported format nor a
                        // missing connection, with getFreeSpace returning 1500000, picks
                        // no_free_space; with 3000000 it picks error_no_image.
                        boolean lowStorage = StorageUtils.getFreeSpace() < 2000000L;
                        int resId = data.error instanceof ReplaceImageLoader.UnsupportedFormatException
                                ? R.string.wrong_image_format : data.error instanceof ReplaceImageLoader.NoInternetException ?
                                R.string.no_connection : lowStorage ? R.string.no_free_space : R.string.error_no_image;
                        UiUtils.showToast(this, resId, Toast.LENGTH_LONG);
                    } else if (data.uris != null) {
                        stickerSelection.addAll(data.uris);
                    }
                }
            }
        }
    }

    public void setCurrentSticker(StickerPack sticker) {
        this.currentSticker = sticker;
    }

    @Override
    public boolean onStickerClick(Uri uri) {
        // Returns true only when the sticker ends up selected. An unpaid or undownloaded pack
        // returns false, and so does a null pack or uri.
        if (currentSticker != null && uri != null) {
            if (currentSticker.isUnpaid()) {
                openSticker(uri, true);
                AnalyticsUtils.logEvent(getApplicationContext(), "unpaid_sticker_click", uri.getHost());
            } else if (!currentSticker.isDownloaded()) {
                openStickerPreview(uri);
                AnalyticsUtils.logEvent(getApplicationContext(), "not_downloaded_sticker_click", uri.getHost());
            } else {
                boolean selected = stickerSelection.toggle(uri);
                AnalyticsUtils.logEvent(getApplicationContext(), selected ? "sticker_click_select" : "sticker_click_deselect", uri.getHost());
                return selected;
            }
        }
        return false;
    }

    public void selectSticker(StickerPack stickerPack) {
        // A null pack is ignored. An unpaid pack opens the launcher with no background uri, an
        // undownloaded pack opens the preview, and a ready pack only becomes current.
        if (stickerPack != null) {
            if (stickerPack != currentSticker) {
                currentSticker = stickerPack;
            }
            if (stickerPack.isUnpaid()) {
                openSticker(null, true);
            } else if (!stickerPack.isDownloaded()) {
                openStickerPreview(null);
            }
        }
    }

    @Override
    public boolean isStickerSelected(Uri uri) {
        return stickerSelection.isSelected(uri);
    }

    public void openStickerPreview(Uri backgroundUri) {
        StickerLauncher.show(this, false, backgroundUri, stickerListener);
    }

    @Override
    protected boolean usesInAppBilling() {
        return true;
    }

    @Override
    public ArrayList<Uri> getSelectedUris() {
        return stickerSelection.getSelected();
    }

    public void refreshStrips() {
        // The apply button is updated even when the strips fragment is not in content_frame.
        updateApplyButton();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof StickerStripsFragment) {
            ((StickerStripsFragment) fragment).refresh();
        }
    }

    public void updateApplyButton() {
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.button_apply);
                if (item != null) {
                    // The apply item is hidden while nothing is selected; with three selected it
                    // shows and the count reads "3".
                    item.setVisible(getSelectedUris().size() > 0);
                    if (applyCountView != null) {
                        applyCountView.setText(Integer.toString(getSelectedUris().size()));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The strips fragment gets the first chance to consume back; the activity handles it only
        // when the fragment declines or is absent.
        if (!(fragment instanceof StickerStripsFragment) || !((StickerStripsFragment) fragment).handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stickers_screen);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(R.string.stickers_title);
        toolbar.inflateMenu(R.menu.stickers);
        Menu menu = toolbar.getMenu();
        MenuItem item = menu.findItem(R.id.button_apply);
        if (item != null) {
            // Assumes the apply item has an action view; the view is dereferenced without a null
            // check.
            View view = MenuItemCompat.getActionView(item);
            view.setOnClickListener(new ApplyClickListener(this));
            applyCountView = (TextView) view.findViewById(android.R.id.text1);
        }
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        // Defaults to 0 when the intent or extra is missing; the count is passed to
        // StickerSelection together with the selection limit.
        int occupiedCount = getIntent() != null ? getIntent().getIntExtra("EXTRA_OCCUPIED_COUNT", 0) : 0;
        // The selection must exist before the restore steps below and before updateApplyButton,
        // since all of them use it.
        stickerSelection = new StickerSelection(getApplicationContext(), occupiedCount,
                UiUtils.getSelectionLimit((Context) this), new SelectionCallback(this));
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when content_frame is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            StickerStripsFragment stripsFragment = new StickerStripsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, stripsFragment, "StickerStripsFragment").commit();
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("selectedImages")) {
                stickerSelection.addAll(savedInstanceState.getParcelableArrayList("selectedImages"));
            }
            if (savedInstanceState != null && savedInstanceState.containsKey("EXTRA_STICKER_LOADER_BUNDLE")) {
                loaderArgs = savedInstanceState.getBundle("EXTRA_STICKER_LOADER_BUNDLE");
                // initLoader reconnects to a load that is already running under id 1003 instead of
                // restarting it.
                getSupportLoaderManager().initLoader(1003, loaderArgs, this);
            }
            if (savedInstanceState != null && savedInstanceState.containsKey("EXTRA_PROGRESS_CURRENT")) {
                // Falls back to a max of 100 if only the current progress was stored.
                updateProgress(savedInstanceState.getInt("EXTRA_PROGRESS_MAX", 100),
                        savedInstanceState.getInt("EXTRA_PROGRESS_CURRENT", 0));
            }
        }
        updateApplyButton();
        StickerLauncher.reattach(this, stickerListener);
    }

    @Override
    public Loader<LoadResult> onCreateLoader(int id, Bundle args) {
        // Any id gets a StickerLoader built from the given args.
        return new StickerLoader(this, args);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that the dialog window does not outlive the
        // activity.
        dismissProgress();
        super.onDestroy();
    }

    public void onEventMainThread(StickerEvent event) {
        de.greenrobot.event.EventBus.getDefault().a(StickerEvent.class);
        // Progress is ignored once the activity has finished.
        if (!UiUtils.isActivityFinished(this)) {
            updateProgress(event.max, event.progress);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Expects a LoadResult, which is what StickerLoader produces.
        handleLoadResult(loader, (LoadResult) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // A reset clears the dialog and the pending args, just as a result does.
        dismissProgress();
        loaderArgs = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (loaderArgs != null) {
            savedInstanceState.putBundle("EXTRA_STICKER_LOADER_BUNDLE", loaderArgs);
        }
        // Each part is written only when present; onCreate checks for each key before restoring
        // that part.
        if (stickerSelection.size() > 0) {
            savedInstanceState.putParcelableArrayList("selectedImages", stickerSelection.getSelected());
        }
        if (progressDialog != null) {
            savedInstanceState.putInt("EXTRA_PROGRESS_MAX", progressDialog.getMax());
            savedInstanceState.putInt("EXTRA_PROGRESS_CURRENT", progressDialog.getProgress());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called after super.onStart and matched by the b call in onStop on the same default
        // EventBus.
        de.greenrobot.event.EventBus.getDefault().a(this);
    }

    @Override
    protected void onStop() {
        de.greenrobot.event.EventBus.getDefault().b(this);
        super.onStop();
    }
}
