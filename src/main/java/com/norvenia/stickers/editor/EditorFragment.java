/*
 * Drives the sticker editor around a CollageView and its floating plus control. It extends no
 * class: it implements LoaderCallbacks and gets its activity, views and click listener from
 * setupView, which must run before the methods that use plusMenu or plusControl. Adding image
 * stickers is a round trip. openStickerPicker starts the picker with a request code built from
 * three flags. handleActivityResult decodes those flags and starts loader 1004 with replaceBundle.
 * onImagesLoaded filters the results and posts a StickerAddTask to the collage. saveState stores
 * the EditorMode and any pending replaceBundle, and restoreState reads them back and reattaches
 * the load.
 */
package com.norvenia.stickers.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Toast;

import com.norvenia.stickers.IdRes;
import com.norvenia.stickers.StringRes;
import com.norvenia.stickers.activity.SticksCollection;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.ImageStickerDrawable;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.TextSticker;
import com.norvenia.stickers.loaders.ImageLoadResult;
import com.norvenia.stickers.loaders.PrepareImageLoader;
import com.norvenia.stickers.loaders.PrepareImageLoader.NoInternetException;
import com.norvenia.stickers.models.EditorMode;
import com.norvenia.stickers.models.EditorMode$Mode;
import com.norvenia.stickers.models.Retake.ActionType;
import com.norvenia.stickers.models.Retake.ResultType;
import com.norvenia.stickers.models.Retake.TargetType;
import com.norvenia.stickers.models.StickerKind;
import com.norvenia.stickers.models.StickerState;
import com.norvenia.stickers.models.TextStyle;
import com.norvenia.stickers.utils.Analytics;
import com.norvenia.stickers.utils.AppUtils;
import com.norvenia.stickers.utils.CameraStorage;
import com.norvenia.stickers.utils.StickerUris;

import java.util.ArrayList;

public class EditorFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks
{

    private static final String TAG = "EditorFragment";
    /**
     * Shared by every animatePlus call, so showing and hiding use the same accelerating curve.
     */
    private final Interpolator interpolator = new AccelerateInterpolator();
    /**
     * Holds the current mode and flags; restoreState can replace this whole object with the saved
     * parcel.
     */
    private EditorMode editorMode = new EditorMode();

    private android.view.View.OnClickListener clickListener;
    /**
     * Null until setupView runs, so getActivity and getLoaderManager return null before then.
     */
    private android.app.Activity activity;

    private CollageView collageView;
    private PlusControl plusControl;
    private PlusMenuController plusMenu;
    /**
     * Arguments of the image load in flight: set by loadReplacedImages and cleared when
     * onImagesLoaded gets non-null results. saveState persists it so restoreState can reattach to
     * the same load.
     */
    private Bundle replaceBundle;

    public EditorFragment()
    {
    }

    /**
     * Builds a square of half-side ra around (hw, 0.5) in relative units. ra is relAspect/2 when
     * relAspect is in (0, 1], otherwise 0.15. For example, relAspect 0.4 gives ra 0.2, so an Image
     * gets (0.3, 0.3, 0.7, 0.7) and a CroppedImage, centred at x 0.3, gets (0.1, 0.3, 0.5, 0.7). A
     * value of -1 or 1.5 gives (0.35, 0.35, 0.65, 0.65) for an Image.
     */
    private static RectF computeStickerRect(float relAspect, StickerKind kind){
        float hw = kind == StickerKind.CroppedImage ? 0.3f : 0.5f;
        float hh = 0.5f;
        float ra = 0.15f;
        if (relAspect > 0 && relAspect <= 1.0f){
            ra = relAspect / 2;
        }
        float left = hw - ra;
        float top = hh - ra;
        float right = hw + ra;
        float bottom = hh + ra;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Writes baseline sticker keys into args and returns the same bundle: aspect ratio -1, Visible
     * state, priority 0, last action time 0 and a focus border. Callers may overwrite keys
     * afterwards, as StickerAddTask does with "state".
     */
    public static Bundle putStickerArgs(Bundle args, StickerKind kind, RectF rectangle, float rotation){
        args.putParcelable(StickerKind.EXTRA, kind);
        args.putParcelable("rectangle", rectangle);
        args.putFloat("rotation", rotation);
        args.putFloat("aspect_ratio", -1.0f);
        args.putParcelable("state", StickerState.Visible);
        args.putInt("priority", 0);
        args.putLong("last_action_time", 0L);
        args.putBoolean("has_focus_border", true);
        return args;
    }

    /**
     * CroppedImage stickers also get a 10 degree tilt and a crop rect covering the whole image (0,
     * 0, 1, 1); other kinds get rotation 0 and no crop key.
     */
    public static void putStickerDefaults(Bundle args, StickerKind kind, float relRadius){
        RectF rectangle = computeStickerRect(relRadius, kind);
        float rotation = kind == StickerKind.CroppedImage ? 10 : 0;
        putStickerArgs(args, kind, rectangle, rotation);
        if (kind == StickerKind.CroppedImage){
            RectF crop = new RectF(0, 0, 1, 1);
            args.putParcelable("crop", crop);
        }
    }

    /**
     * A null mode keeps the current mode but still applies flags that differ. Nothing changes when
     * neither the mode nor the flags differ. After a change, the plus popup is dismissed unless
     * isFlag2 or isFlag8 is set.
     */
    private void setEditorMode(EditorMode$Mode mode, int flags){
        if ((mode != null && mode != editorMode.getMode()) || !editorMode.flagsEqual(flags)) {
            if (mode != null) {
                editorMode.setMode(mode);
            }
            editorMode.setFlags(flags);
            boolean isAppendMode = editorMode.getMode() == EditorMode$Mode.TEXT;
            if (!editorMode.isFlag2() && !editorMode.isFlag8()) {
                plusMenu.dismissPopup();
            }
        }
    }

    private void loadReplacedImages(ArrayList<Uri> uris, TargetType target, ActionType actionType)
    {
        // Without an AppCompatActivity there is no loader manager, so the request is dropped and
        // replaceBundle stays as it was.
        LoaderManager lm = getLoaderManager();
        if(lm == null) return;

        replaceBundle = new Bundle();
        replaceBundle.putParcelableArrayList("load_uri", uris);
        replaceBundle.putInt("EXTRA_ACTION_TYPE", actionType.getInt());
        replaceBundle.putInt("EXTRA_TARGET_TYPE", target.getInt());
        // restartLoader replaces any earlier load under id 1004, so only the newest picker result
        // is delivered to onLoadFinished.
        lm.restartLoader(1004, replaceBundle, EditorFragment.this);
    }

    /**
     * Package-visible so StickerAddTask can reach the activity after its posted run.
     */
    final Activity getActivity(){
        return activity;
    }

    /**
     * Only an AppCompatActivity yields a support LoaderManager; any other activity, or none, gives
     * null.
     */
    private LoaderManager getLoaderManager(){
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportLoaderManager() : null;
    }

    private View.OnClickListener getClickListener(){
        return clickListener;
    }

    /**
     * Compares the collage's image-sticker count with AppUtils.getTargetCount and, when the count
     * is at or above it, shows a throttled toast as a side effect. Returns false when there is no
     * collage.
     */
    private boolean hasReachedStickerLimit(){
        boolean reached = false;
        CollageView currentCollage = getCollageView();
        if (currentCollage != null && currentCollage.getImageStickersCount() >= AppUtils.getTargetCount(getActivity())){
            AppUtils.showThrottledToast(getActivity(), StringRes.error_max_stickers_reached, Toast.LENGTH_LONG);
            reached = true;
        }
        return reached;
    }

    public View setupView(View root, CollageView collageView, Activity activity, View.OnClickListener clickListener, Bundle savedInstanceState)
    {
        this.activity = activity;
        this.clickListener = clickListener;
        this.collageView = collageView;

        // The controller looks up the same IdRes.add view as the next line, so both objects drive
        // one plus control.
        plusMenu = new PlusMenuController(getActivity(), root, savedInstanceState, getClickListener());
        this.plusControl = (PlusControl) root.findViewById(IdRes.add);
        this.plusControl.setOnClickListener(getClickListener());

        // isFlag8 takes precedence over isFlag2; with neither flag set, the menu is left as built.
        if (editorMode.isFlag8()){
            plusMenu.setMenuEnabled(false);
        } else if (editorMode.isFlag2()){
            plusMenu.setPopupVisible(false);
        }
        getCollageView().attachFab(plusControl);

        // The pop-in animation runs only on a fresh start; after recreation the plus control keeps
        // its restored look.
        if (savedInstanceState == null) {
            animatePlus(true);
        }
        return root;
    }

    public PlusControl getPlusControl(){
        return plusControl;
    }

    /**
     * Only the sticker result with an EXTRA_STREAM list of URIs is handled; the request code also
     * carries the target and action flags read back here. Codes without result flags are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode != Activity.RESULT_OK)
        {
            Log.w(TAG, "onActivityResult request:" + requestCode + " result:" + resultCode);
            return;
        }

        // These decode the same request code that openStickerPicker builds by OR-ing the action,
        // target and result flags.
        ResultType result = ResultType.fromFlag(requestCode);
        TargetType type = TargetType.fromFlag(requestCode);
        ActionType actionType = ActionType.fromFlag(requestCode);
        if (result != null) switch (result)
        {
            case STICKER:
                if (data.hasExtra(Intent.EXTRA_STREAM)) {
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    // The load runs asynchronously; the stickers are added later in
                    // onImagesLoaded, not here.
                    loadReplacedImages(uris, type, actionType);
                    return;
                }
        }
    }

    /**
     * Reapplies the same isFlag8/isFlag2 menu restrictions that setupView applies, based on the
     * current editorMode.
     */
    public void restorePlusMenu(Bundle savedInstanceState)
    {
        if (editorMode.isFlag8()){
            plusMenu.setMenuEnabled(false);
        } else if (editorMode.isFlag2()){
            plusMenu.setPopupVisible(false);
        }
    }


    public void openStickerPicker(Fragment fragment){
        if (!hasReachedStickerLimit()){
            Intent intent = new Intent(getActivity(), SticksCollection.class);
            // Passes the current image-sticker count as EXTRA_OCCUPIED_COUNT, or 0 without a
            // collage.
            int occupied = getCollageView() != null ? getCollageView().getImageStickersCount() : 0;
            intent.putExtra("EXTRA_OCCUPIED_COUNT", occupied);
            // This combination is what handleActivityResult maps back to STICKER, STICKER and
            // ADD_NEW.
            int requestCode = ActionType.ADD_NEW.getFlag() | TargetType.STICKER.getFlag() | ResultType.STICKER.getFlag();
            fragment.startActivityForResult(intent, requestCode);
            // Any pending undo offer is dropped without restoring the deleted sticker.
            plusMenu.dismissUndo();
        }
    }

    @Override
    public Loader<ArrayList<ImageLoadResult>> onCreateLoader(int id, Bundle args) {
        // args is the replaceBundle passed to restartLoader or initLoader, carrying the URI list
        // and the action and target ints.
        return new PrepareImageLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw Loader callback is narrowed to the list type that PrepareImageLoader produces.
        onImagesLoaded(loader, (ArrayList<ImageLoadResult>)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void onImagesLoaded(Loader<ArrayList<ImageLoadResult>> loader, ArrayList<ImageLoadResult> results){
        CollageView currentCollage = getCollageView();
        // Results that arrive after the activity is gone or finishing are ignored.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if(results == null){
            return;
        }
        // From here on the load counts as consumed, so saveState no longer persists it.
        replaceBundle = null;
        ArrayList<ImageLoadResult> accepted = new ArrayList<ImageLoadResult>();
        for (ImageLoadResult u : results){
            Throwable error = u.error;
            if (error != null)
            {
                Log.i(TAG, "ReplaceImageLoader.onLoadFinished result.path == null. Show toast");
                boolean noFreeSpace = CameraStorage.getFreeExternalSpace() < 2000000;
                // A NoInternetException shows no_connection. Any other error shows no_free_space
                // when CameraStorage reports less than 2000000 free, and error_no_image otherwise.
                // Each failed item shows its own throttled toast.
                int msgId = error instanceof NoInternetException? StringRes.no_connection : noFreeSpace? StringRes.no_free_space : StringRes.error_no_image;
                AppUtils.showThrottledToast(getActivity(), msgId, Toast.LENGTH_LONG);
                continue;
            }
            // Only URIs that StickerUris recognises are added; other successful results are
            // dropped without a message.
            if (StickerUris.isStickerUri(u.uri)){
                accepted.add(u);
            }
        }
        if (accepted.isEmpty()){
            return;
        }
        // The stickers are added in a posted task on the collage rather than inside this loader
        // callback.
        currentCollage.post(new StickerAddTask(EditorFragment.this, accepted, currentCollage));
    }

    /**
     * Offers undo using the sticker's saved state and redraws the collage. For image stickers with
     * a sticker URI, it also logs a deletion event with the URI host and last path segment.
     */
    public void onStickerDeleted(StickerDrawable sticker) {
        plusMenu.offerUndo(sticker.saveState());
        getCollageView().invalidate();
        if (sticker instanceof ImageStickerDrawable){
            Uri uri = ((ImageStickerDrawable) sticker).getImageUri();
            if (StickerUris.isStickerUri(uri)){
                Analytics.trackEventWithValue(activity, "sticker_deleted", uri.getHost(), uri.getLastPathSegment());
            }
        }
    }

    public void animatePlus(boolean show)
    {

        // Showing takes 600 ms from zero alpha and scale. Hiding takes 100 ms from the current
        // values down to 0.
        int duration = show? 600 : 100;
        ViewPropertyAnimator animate = plusControl.animate();
        int value = show? 1 : 0;
        if (show) {
            // Inside this branch show is true, so startFrom is always 0 and the control grows from
            // nothing.
            float startFrom = show? 0 : 1;
            plusControl.setAlpha(startFrom);
            plusControl.setScaleX(startFrom);
            plusControl.setScaleY(startFrom);
        }
        animate.alpha(value)
                .scaleX(value).scaleY(value)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .start();
    }

    public PlusMenuController getPlusMenu(){
        return plusMenu;
    }

    public void restoreState(Bundle savedInstanceState){
        // The saved EditorMode replaces the current object rather than being merged into it.
        if (savedInstanceState != null && savedInstanceState.containsKey("EXTRA_EDITOR_MODE")){
            editorMode = savedInstanceState.getParcelable("EXTRA_EDITOR_MODE");
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("EXTRA_REPLACE_BUNDLE")){
            LoaderManager lm = getLoaderManager();
            if (lm != null){
                replaceBundle = savedInstanceState.getBundle("EXTRA_REPLACE_BUNDLE");
                // initLoader reconnects to an existing loader with id 1004 if one is still running
                // or has finished, so an interrupted load delivers its result after recreation.
                lm.initLoader(1004, replaceBundle, EditorFragment.this);
            }
        }
        // plusMenu is null when this runs before setupView; in that case the menu state is not
        // restored here.
        if (plusMenu != null){
            plusMenu.restoreMenuState(savedInstanceState, getActivity());
        }
    }
    public CollageView getCollageView(){
        return collageView;
    }

    /**
     * Needs setupView to have run, since plusMenu is used without a null check.
     */
    public void saveState(Bundle outState){
        // A copy is stored, so later edits to editorMode do not change the saved parcel.
        outState.putParcelable("EXTRA_EDITOR_MODE", editorMode.copy());
        if (replaceBundle != null){
            outState.putBundle("EXTRA_REPLACE_BUNDLE", replaceBundle);
        }
        plusMenu.saveMenuState(outState);
    }

    /**
     * Replays the show animation only when the control is partly or fully transparent, for example
     * after animatePlus(false).
     */
    public void ensurePlusVisible(){
        if (plusControl.getAlpha() < 1) {
            EditorFragment fr = EditorFragment.this;
            fr.animatePlus(true);
        }
    }

    public void setPlusMainImage(){
        plusControl.setMainPlusImage();
    }

    public void hidePlusMenu(){
        plusMenu.dismissUndoAndPopup();
    }


    /**
     * Creates a text sticker with the localised default text and the current TextStyle, places it,
     * focuses it and switches the editor to TEXT mode with flags 0.
     */
    public void addTextSticker(){
        CollageView currentCollage = getCollageView();
        if (currentCollage == null){
            return;
        }
        Activity activity = getActivity();
        String text = activity.getString(StringRes.add_text);
        TextSticker stickerDrawable = new TextSticker(activity, text, TextStyle.getCurrent());
        // Placement runs before the sticker is added, so it is positioned against the stickers
        // already on the collage.
        currentCollage.avoidOverlap(stickerDrawable);
        currentCollage.addSticker(stickerDrawable);
        currentCollage.focusSticker(stickerDrawable);
        currentCollage.invalidate();
        setEditorMode(EditorMode$Mode.TEXT, 0);
    }
}
