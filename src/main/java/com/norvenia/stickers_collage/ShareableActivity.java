/*
 * Renders the finished collage to a file, then shares it or saves it to the gallery. saveResult
 * starts ResultProcessorService with a new processing id and output path. A share or download
 * requested before the result is ready is parked behind a progress indicator. An ItemResult event
 * whose id and path match marks the result ready and runs the parked action, while a matching
 * ErrorResult reports the failure and drops the tracking. Readiness, the tracked id, parked
 * actions and a recently shown saved notice are kept across recreation through the saved instance
 * state.
 */
package com.norvenia.stickers_collage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.event.ErrorResult;
import com.norvenia.stickers.event.ItemResult;
import com.norvenia.stickers.models.TargetSizeStrategy;
import com.norvenia.stickers.service.InterruptibleIntentService;
import com.norvenia.stickers.service.ResultProcessorService;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.CameraStorage;
import com.norvenia.stickers_collage.share.ShareHelper;
import com.norvenia.stickers_collage.utils.UserPreferences;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareableActivity extends AbsResultActivity {

    private Intent pendingShareIntent;
    private boolean pendingDownload;
    /**
     * Id of the render job this activity waits for; events carrying another id are ignored. Null
     * means no job is tracked.
     */
    private String processingUid;
    /**
     * Set to true once the tracked job reports that its file at savingPath is written.
     */
    private boolean resultReady = false;
    /**
     * Gallery uri whose saved notice waits until no interstitial is visible; onResume shows it.
     */
    Uri downloadResultUri;
    /**
     * Time and uri of the last shown saved notice. onSaveInstanceState keeps the uri only within
     * 3000 ms of showing, so a quick recreation can show the notice again.
     */
    long lastDownloadTime;
    Uri lastDownloadUri;

    @Override
    protected void scheduleAd(Runnable onFinish) {
        // No ad is scheduled here; the callback runs at once.
        if(onFinish != null) {
            onFinish.run();
        }
    }

    protected void prepareResult(Bundle bundle) {
        // The order matters: the old job is interrupted, parked actions are dropped and savingPath
        // is cleared, because saveResult only starts a job when savingPath is null.
        cancelProcessing();
        Log.d("SharingLOG", "prepareResult: ");
        resetPendingState();
        savingPath = null;
        saveResult(bundle);
    }

    protected void cancelProcessing() {
        InterruptibleIntentService.interrupt2(this, ResultProcessorService.class);
    }

    public void shareResult(Intent shareIntent) {
        Log.d("SharingLOG", "shareResult: shareIntent=" + shareIntent + "; isResultReady=" + resultReady);
        // There are three cases: a ready result is shared at once, a tracked job parks the intent
        // behind a progress indicator, and no job at all reports a saving error.
        if (resultReady) {
            sharePerform(shareIntent);
        } else if (processingUid != null) {
            pendingShareIntent = shareIntent;
            showProgress("", true, ResultProcessorService.class);
        } else {
            handleError(new Exception(), R.string.error_saving, false);
        }
    }

    public void downloadResult() {
        Log.d("SharingLOG", "downloadResult: isResultReady="+resultReady);
        setShareTarget((String) null);
        if (resultReady) {
            performDownload();
        } else if (processingUid != null) {
            pendingDownload = true;
            showProgress("", true, ResultProcessorService.class);
        } else {
            handleError(new Exception(), R.string.error_saving, false);
        }
    }
    public void saveResult(Bundle collageExtras) {
        Log.d("SharingLOG", "saveService");
        // A job starts only when no output path is claimed and there is state to render; otherwise
        // the request is only logged.
        if (savingPath == null && collageExtras != null) {
            resultReady = false;

            Intent intent = new Intent(this, ResultProcessorService.class);
            // Each job gets a new file and a random UUID. The id lets result events from an
            // earlier job be told apart.
            savingPath = CameraStorage.createResultFile(this).getAbsolutePath();

            processingUid = UUID.randomUUID().toString();
            intent.putExtra("EXTRA_PROCESSING_UID", processingUid);

            intent.putExtra("com.norvenia.stickers.service.ResultProcessorService.path", savingPath);
            intent.putExtra("com.norvenia.stickers.service.ResultProcessorService.target_size_strategy", new TargetSizeStrategy(UserPreferences.getCurrentRatio(ShareableActivity.this)));
            intent.putExtra("EXTRA_COLLAGE", collageExtras);
            Log.d("SharingLOG", "saveService - startService");
            AppUtils.startServiceSafely(this, intent);
        } else {
            Log.e("SticksCollection", "Save start failed: " + collageExtras + "; savingResultPath=" + savingPath);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tracking, so events delivered after recreation still match the job. Absent
        // keys leave false or null.
        if (savedInstanceState != null) {
            resultReady = savedInstanceState.getBoolean("isResultReady");
            if(savedInstanceState.containsKey("currentProcessingUID")) {
                processingUid = savedInstanceState.getString("currentProcessingUID");
            }
            downloadResultUri = savedInstanceState.containsKey("downloadResultUri") ? (Uri) savedInstanceState.getParcelable("downloadResultUri") : null;
            if (savedInstanceState.containsKey("pendingShareIntent")) {
                pendingShareIntent = savedInstanceState.getParcelable("pendingShareIntent");
            }
            pendingDownload = savedInstanceState.getBoolean("pendingDownload");
            Log.d("SharingLOG", "onCreate: isResultReady=" + resultReady + "; pendingShareIntent=" + pendingShareIntent + "; pendingDownload=" + pendingDownload + "; curProcUID="+processingUid+ "; downloadResultUri=" + downloadResultUri);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A saved notice shown under 3000 ms before recreation is shown again, unless a parked uri
        // already waits in downloadResultUri. The time is reset, so a further quick recreation
        // repeats the notice.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("restoreDownloadResultUri") && downloadResultUri == null) {
            Uri uri = savedInstanceState.getParcelable("restoreDownloadResultUri");
            lastDownloadTime = System.currentTimeMillis();
            lastDownloadUri = uri;
            showDownloadItemResult(uri);
            Log.d("SharingLOG", "onPostCreate: call showDownloadItemResult lastDownloadItemResultTime=" + lastDownloadTime + "; lastDownloadItemResultUri=" + lastDownloadUri);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SharingLOG", "onResume:");
        if(!hasVisibleInterstitial()) {
            showPendingDownloadResult();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isResultReady", resultReady);
        if(downloadResultUri != null) {
            outState.putParcelable("downloadResultUri", downloadResultUri);
        }
        // For example, a notice shown at t=10000 is kept if state is saved at t=12000, but not at
        // t=13500.
        if(lastDownloadUri != null && (System.currentTimeMillis() - lastDownloadTime) < 3000) {
            outState.putParcelable("restoreDownloadResultUri", lastDownloadUri);
        }
        if(processingUid != null) {
            outState.putString("currentProcessingUID", processingUid);
        }
        if (pendingShareIntent != null) {
            outState.putParcelable("pendingShareIntent", pendingShareIntent);
        } else if (pendingDownload) {
            outState.putBoolean("pendingDownload", true);
        }
        Log.d("SharingLOG", "onSaveInstanceState: outState=" + outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handle(ErrorResult event) {
        // The sticky event is removed at once, so a later subscriber registration does not receive
        // it again.
        EventBus.getDefault().removeStickyEvent(event);
        // Events are acted on only while the activity is not going away.
        if(!isDestroyed2()) {
            String processingUid = event.bundle.getString("EXTRA_PROCESSING_UID");
            Log.d("SharingLOG", "onResultErrorEvent: " + "; processingUid="
                    + processingUid
                    + "; currentProcessingUID=" + this.processingUid);
            // TextUtils.equals treats two nulls as equal, so an event without an id matches while
            // no job is tracked.
            if (TextUtils.equals(processingUid, this.processingUid)) {
                handleError(event.error, R.string.error_saving, false);
                // Clearing both lets the next saveResult start a new job, and until then share and
                // download report an error unless a result is already ready.
                this.savingPath = null;
                this.processingUid = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handle(ItemResult event) {
        EventBus.getDefault().removeStickyEvent(event);
        EventBus.getDefault().removeStickyEvent(ErrorResult.class); // drop a pending sticky error event
        if(!isDestroyed2()) {
            String path = event.text;
            String processingUid = event.bundle.getString("EXTRA_PROCESSING_UID");
            Log.d("SharingLOG", "onResultEvent: " + " processedPath=" + path + "; processingUid="
                    + processingUid
                    + "; currentProcessingUID=" + this.processingUid);
            // Both the output path and the id must match, so results from an earlier job or
            // another path do not mark this result ready.
            if (path != null && path.equals(this.savingPath) && TextUtils.equals(processingUid, this.processingUid)) {
                resultReady = true;
                // sharePerform clears both parked actions, so when a share and a download are both
                // parked only the share runs.
                if (pendingShareIntent != null) {
                    sharePerform(pendingShareIntent);
                }
                if (pendingDownload) {
                    performDownload();
                }
                onResultReady();
            }
            // Separately from the match check, any gallery uri in the event gets a saved notice,
            // which is deferred while an interstitial is visible.
            if(event.uri != null) {
              if (hasVisibleInterstitial()) {
                  downloadResultUri = event.uri;
              } else {
                  showDownloadItemResult(event.uri);
              }
            }
        }
    }

    private void sharePerform(Intent shareIntent) {
        resetPendingState();
        Log.d("SharingLOG", "sharePerform:");
        ShareHelper.shareImage(ShareableActivity.this, shareIntent, savingPath);
    }

    public void performDownload() {
        resetPendingState();
        Log.d("SharingLOG", "downloadPerform:");
        try {
            // Copies the rendered file into the media store under the album name given here. Any
            // failure is logged and reported as a saving error.
            Uri uri = CameraStorage.copyFileToMediaStore(getApplicationContext(), "Photo Collada", savingPath);
            if (hasVisibleInterstitial()) {
                downloadResultUri = uri;
            } else {
                showDownloadItemResult(uri);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            handleError(t, R.string.error_saving, false);
        }
    }

    public boolean needsResult() {
        // True when no result is ready or no job is tracked, so callers start a new render in
        // either case; only a ready result with a tracked id is reused.
        return !resultReady || processingUid == null;
    }

    /**
     * Called once the tracked job's result is ready: the progress dialog goes.
     */
    protected void onResultReady() {
        hideProgressAllowingStateLoss();
    }

    /**
     * Remembers the share target; null forgets it.
     */
    protected void setShareTarget(String target) {
    }

    private void resetPendingState() {
        this.pendingShareIntent = null;
        this.pendingDownload = false;
    }

    private boolean showPendingDownloadResult() {
        boolean gallery = false;
        // Returns whether a parked notice was shown. The uri is cleared after showing so it
        // appears once, and it is kept while the activity is dead.
        if(downloadResultUri != null && !AppUtils.isActivityDead(this)) {
            showDownloadItemResult(downloadResultUri);
            downloadResultUri = null;
            gallery = true;
        }
        return gallery;
    }

    private void showDownloadItemResult(final Uri uri) {
        Log.d("SharingLOG", "showDownloadItemResult: uri=" + uri);
        try {
            View anchor = getContentAnchor();
            // With no anchor, no uri, or while paused, a throttled toast is shown instead. The
            // time and uri are then not recorded, so the notice is not shown again after
            // recreation.
            if(anchor == null || uri == null || isPaused()) {
                AppUtils.showThrottledToast(this, R.string.image_saved, Toast.LENGTH_LONG);
                return;
            }

            OpenUriClickListener listener = new OpenUriClickListener(this, uri);
            Snackbar.make(anchor, R.string.image_saved, Snackbar.LENGTH_LONG).setAction(R.string.download_open, listener).setActionTextColor(getResources().getColor(R.color.stckr_accent)).show();
            lastDownloadTime = System.currentTimeMillis();
            lastDownloadUri = uri;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
