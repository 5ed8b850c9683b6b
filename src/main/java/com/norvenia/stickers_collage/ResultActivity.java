/*
 * Result screen for a finished collage that hosts the result fragment, a banner ad and the share
 * panel, and runs on the sharing flow of ShareableActivity. Before a share or download, it saves
 * the collage view's state and starts a new render whenever the base class reports that a result
 * is still needed. When the picked share target has a full component, its package, class and panel
 * position are remembered. onResume then scrolls the share panel back to that target once and
 * forgets it, and a download forgets it through setShareTarget(null).
 */
package com.norvenia.stickers_collage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.service.InterruptibleIntentService;
import com.norvenia.stickers.service.ResultProcessorService;
import com.norvenia.stickers.utils.AspectRatioPair;
import com.norvenia.stickers_collage.share.ShareCallback;
import com.norvenia.stickers_collage.utils.AppUris;

public class ResultActivity extends ShareableActivity implements ShareCallback {

    /**
     * Receives this activity's permission results and resume calls; it is built in onCreate with a
     * ResultReloadCallback for this activity.
     */
    public AspectRatioPair permissionHelper;

    private AdView adView;

    private String pendingPackageName;
    private String pendingClassName;
    /**
     * -1 means no pending target; onResume acts only when all three fields are set.
     */
    private int pendingPosition = -1;

    void saveCollageState(CollageView collageView) {
        Bundle collageExtras = new Bundle();
        collageView.clearStickerFocus();
        collageView.saveState(collageExtras);
        // prepareResult interrupts any running render and starts a new one from this bundle.
        prepareResult(collageExtras);
    }

    private void captureCollageIfNeeded() {
        // needsResult is true while no result is ready or no job is tracked; otherwise the
        // existing render is reused.
        if (needsResult()) {
            CollageView collageView = getCollageView();
            if (collageView != null) {
                saveCollageState(collageView);
            }
        }
    }

    @Override
    public void onTargetSelected(Intent intent, int position) {
        captureCollageIfNeeded();

        // The target is remembered only when the intent, component, package and class are all
        // present; otherwise an earlier pending target stays in place.
        if (intent != null && intent.getComponent() != null) {
            String packageName = intent.getComponent().getPackageName();
            if (packageName != null) {
                String className = intent.getComponent().getClassName();
                if (className != null) {
                    this.pendingPackageName = packageName;
                    this.pendingClassName = className;
                    this.pendingPosition = position;
                }
            }
        }

        shareResult(intent);
    }

    @Override
    public void finish() {
        // Any running render is interrupted before the activity goes away.
        InterruptibleIntentService.interrupt2(this, ResultProcessorService.class);
        super.finish();
    }

    @Override
    protected View getContentAnchor() {
        // The snackbar anchor is the collage view when present, else the fragment container.
        View anchor = findViewById(R.id.collageView);
        if(anchor == null) {
            anchor = findViewById(R.id.content_frame);
        }
        return anchor;
    }

    public CollageView getCollageView() {
        CollageView collageView = (CollageView) findViewById(R.id.collageView);
        return collageView;
    }

    @Override
    public void onMoreSelected() {
        captureCollageIfNeeded();
        downloadResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_screen);

        permissionHelper = new AspectRatioPair(new ResultReloadCallback(this));

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so no duplicate is added.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            ResultFragment fragment = new ResultFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, fragment, "SticksCollection")
                    .commit();
        }

        // Ad setup failures are logged and ignored, so the screen works without an ad.
        try {
            adView = (AdView) findViewById(R.id.ad_view);
            adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            AdRequest adRequest = AppUris.configure(new AdRequest.Builder()).build();
            adView.loadAd(adRequest);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // adView is null when no ad view was assigned. Destroy errors are logged, so
        // super.onDestroy still runs.
        if(adView != null) {
            try {
                adView.destroy();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            try {
                adView.pause();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            try {
                adView.resume();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        permissionHelper.onResume(this);

        // Each remembered target is used once: the fields are cleared even when the share panel
        // fragment is absent.
        if (pendingPackageName != null && pendingClassName != null && pendingPosition != -1) {
            FragmentManager manager = getSupportFragmentManager();
            if (manager != null) {
                Fragment fragment = manager.findFragmentById(R.id.bottom_panel);
                if (fragment instanceof SharePanelFragment) {
                    ((SharePanelFragment) fragment).scrollToTarget(pendingPackageName, pendingClassName, pendingPosition);
                }
            }

            pendingPackageName = null;
            pendingClassName = null;
            pendingPosition = -1;
        }
    }

    @Override
    protected void setShareTarget(String target) {
        // Null (a download) forgets the target that onResume would scroll to.
        if (target == null) {
            pendingPackageName = null;
            pendingClassName = null;
            pendingPosition = -1;
        }
    }

    @Override
    public void supportFinishAfterTransition() {
        // Finishes directly instead of playing an exit transition, so the render interruption in
        // finish also runs.
        finish();
    }
}
