/*
 * Drives SimpleEditorActivity as the choose screen opens it, with a saved two-cell collage, and
 * checks which panel each action puts in bottom_panel and what it does to the CollageView. open
 * builds the intent and sets SimpleEditorFragment.editorTaskId before setup, so the plus menu
 * opens by itself only in the test that sets firstRun. The helpers click, tap, seek, clickItem and
 * drag act on views and then idle 800 ms of looper time. runFor steps the looper one task at a
 * time for screens whose animations keep posting frames. Results are read from the view's
 * stickers, its ClipParams, its background and frame, and the fragments in the activity's fragment
 * manager.
 */
package com.norvenia.stickers_collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvenia.photo_collada.R;
import com.norvenia.stickers.controls.BitmapStickerDrawable;
import com.norvenia.stickers.controls.CollageBackgroundDrawable;
import com.norvenia.stickers.controls.CollageView;
import com.norvenia.stickers.controls.CroppedImageDrawable;
import com.norvenia.stickers.controls.ImageStickerDrawable;
import com.norvenia.stickers.controls.StickerDrawable;
import com.norvenia.stickers.controls.TextSticker;
import com.norvenia.stickers.editor.EditorFragment;
import com.norvenia.stickers.editor.StickerEditPanel;
import com.norvenia.stickers.editor.TextEditPanel;
import com.norvenia.stickers.frames.FrameRenderer;
import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.ClipParams;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers.models.StickerKind;
import com.norvenia.stickers.models.TextStyle;
import com.norvenia.stickers.picker.EditTextDialogFragment;
import com.norvenia.stickers.utils.StickerUris;
import com.norvenia.stickers_collage.editor.ComplexAdjustPanel;
import com.norvenia.stickers_collage.editor.EditCollagePanel;
import com.norvenia.stickers_collage.editor.EditImagePanel;
import com.norvenia.stickers_collage.editor.FrameListFragment;
import com.norvenia.stickers_collage.picker.OverlayImagePickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/** The editor as the choose screen opens it: a two-cell collage handed over in EXTRA_COLLAGE. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhotoCollada.class)
public class SimpleEditorActivityTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Replaced by open, and again after recreation, because each launch makes a new activity.
     */
    SimpleEditorActivity activity;
    CollageView view;
    /**
     * False unless a test sets it before open; it decides whether the plus menu's automatic first
     * showing happens.
     */
    boolean firstRun;
    ActivityController<SimpleEditorActivity> controller;

    /** Saved as openSimpleEditor saves the preview: cells in their clips, plus extra stickers. */
    static Bundle collage(Context ctx, Bundle... stickers) {
        CollageView preview = new CollageView(ctx);
        ArrayList<Clip> clips = new ArrayList<>(Arrays.<Clip>asList(
                new RectClip(new RectF(0, 0, 0.5f, 1)), new RectClip(new RectF(0.5f, 0, 1, 1))));
        preview.setClips(clips);
        preview.setImageUri(Uri.parse("color://ffffff"));
        for (Clip clip : clips) {
            // Each cell shows plain red on a white background.
            CroppedImageDrawable cell = new CroppedImageDrawable(ctx, Uri.parse("color://ff0000"), null, null);
            cell.setClipAndFit(clip);
            preview.addSticker(cell);
        }
        Bundle b = new Bundle();
        preview.saveState(b);
        // saveState writes the cells into the "stickers" list, and extra sticker bundles are
        // appended after them. A collage with one extra sticker therefore holds 3 stickers.
        for (Bundle s : stickers) b.getParcelableArrayList("stickers").add(s);
        return b;
    }

    static Bundle imageSticker() {
        Bundle args = new Bundle();
        // putStickerDefaults fills the image kind's defaults; the image Uri is then set on top.
        EditorFragment.putStickerDefaults(args, StickerKind.Image, 0.3f);
        args.putParcelable("image_uri", Uri.parse("sticker://popular/star"));
        return args;
    }

    void open(Bundle collage) {
        Intent intent = new Intent(ctx, SimpleEditorActivity.class).putExtra("EXTRA_COLLAGE", collage)
                .putExtra("EXTRA_LAYOUT_INDEX", 2).putExtra("EXTRA_LAYOUT_IMAGES_COUNT", 2);
        controller = Robolectric.buildActivity(SimpleEditorActivity.class, intent);
        // get() before setup() so editorTaskId is in place before the fragment that reads it is
        // created.
        activity = controller.get();
        // The plus menu opens by itself once per task; only the test that wants it sees it.
        SimpleEditorFragment.editorTaskId = firstRun ? -2 : activity.getTaskId();
        controller.setup();
        idle();
        view = (CollageView) activity.findViewById(R.id.collageView);
    }

    static void idle() {
        // 800 ms of looper time, enough for the posted work and animations these steps start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    Fragment bottom() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.bottom_panel);
    }

    View find(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        find(id).performClick();
        idle();
    }

    /** A tap on a repeating button: down, then up before the repeat starts. */
    void tap(int id) {
        View v = find(id);
        long t = SystemClock.uptimeMillis();
        // Down and up land at (1, 1) inside the view, 50 ms apart, so the button reacts once
        // without repeating.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    void seek(int id, int progress) {
        ((SeekBar) find(id)).setProgress(progress);
        idle();
    }

    /** The seek bar's listener as a user's drag reaches it. */
    static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress alone reports to the listener as not from the user; the direct call repeats
        // the change with fromUser true, as a drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        idle();
    }

    void clickItem(ViewGroup parent, int position) {
        RecyclerView list = findList(parent);
        // Measuring and laying out at 1000 × 100 px creates the children; getChildAt counts only
        // laid-out children, so a position beyond what fits is not there.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        list.getChildAt(position).performClick();
        idle();
    }

    static RecyclerView findList(ViewGroup group) {
        if (group instanceof RecyclerView) return (RecyclerView) group;
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            // Depth-first: returns the first RecyclerView found in the tree, or null.
            if (c instanceof ViewGroup && findList((ViewGroup) c) != null) return findList((ViewGroup) c);
        }
        return null;
    }

    void navigation() {
        Toolbar toolbar = (Toolbar) find(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton child of the toolbar, which is the navigation button that
            // closes the current panel.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
    }

    <T extends StickerDrawable> T sticker(Class<T> type) {
        // Returns the first sticker of that type in the view's iteration order, or null.
        for (Iterator<StickerDrawable> it = view.getStickersIterator(); it.hasNext(); ) {
            StickerDrawable s = it.next();
            if (type.isInstance(s)) return type.cast(s);
        }
        return null;
    }

    ClipParams params() {
        // copyClipParams fills the passed object, so the result is a snapshot that later changes
        // don't alter.
        return view.copyClipParams(new ClipParams());
    }

    /** The sticker that is not a cell. */
    StickerDrawable image() {
        for (Iterator<StickerDrawable> it = view.getStickersIterator(); it.hasNext(); ) {
            StickerDrawable s = it.next();
            // The cells are CroppedImageDrawables, so the first sticker of any other kind is the
            // extra sticker.
            if (!(s instanceof CroppedImageDrawable)) return s;
        }
        return null;
    }

    void focus(StickerDrawable s) {
        view.focusSticker(s);
        idle();
    }

    @Test
    public void cellToolsAndPhotoReplacement() {
        open(collage(ctx));
        CroppedImageDrawable cell = sticker(CroppedImageDrawable.class);
        focus(cell);
        assertTrue(bottom() instanceof EditImagePanel);

        click(R.id.button_flip_horizontal);
        // A horizontal flip turns the camera 180° about the Y axis.
        assertEquals(180f, cell.getCameraRotateY(), 0.5f);
        float rotation = cell.getRotation();
        click(R.id.button_rotate_90cw);
        // A click turns the cell 90°, and the tap on the 5° button below adds one more step:
        // rotation + 95.
        assertEquals(rotation + 90, cell.getRotation(), 0.5f);
        tap(R.id.button_rotate_5cw);
        assertEquals(rotation + 95, cell.getRotation(), 0.5f);
        float width = cell.getRect().width();
        tap(R.id.button_zoom_in);
        assertTrue(cell.getRect().width() > width);
        RectF before = new RectF(cell.getRect());
        tap(R.id.button_left);
        // Moving left changes the cell's rect.
        assertNotEquals(before, cell.getRect());

        click(R.id.button_retake);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.overlay_frame) instanceof OverlayImagePickerFragment);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // toggle with a photo replaces the focused cell's image and closes the picker overlay.
        assertTrue(activity.toggle(photo));
        idle();
        assertEquals(photo, cell.getImageUri());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.overlay_frame));
    }

    /** A touch at the button's place, through the window as a touch screen delivers it. */
    void touchWindow(int id, int action, long downTime) {
        int[] at = new int[2];
        View v = find(id);
        // Window coordinates of the button; the event goes to the decor view at the button's
        // centre, so it reaches the button through normal hit-testing.
        v.getLocationInWindow(at);
        // downTime is passed by the caller so the down and up of one gesture share it.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
    }

    /** The main looper task by task for ms: animation frames that never stop would hold idleFor. */
    static void runFor(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (SystemClock.uptimeMillis() < end) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            // A next-task time of 0 means nothing is queued; with nothing queued, or the next task
            // past the end, the remainder is idled. Otherwise one task runs and the clock moves to
            // its time, so endless animation frames can't stall the loop.
            if (next == 0 || next > end) {
                looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
            } else {
                looper.runOneTask();
            }
        }
    }

    @Test
    public void tapStepsOnceAndHoldRepeatsUntilRelease() {
        open(collage(ctx));
        CroppedImageDrawable cell = sticker(CroppedImageDrawable.class);
        focus(cell);
        float rotation = cell.getRotation();
        long t = SystemClock.uptimeMillis();
        touchWindow(R.id.button_rotate_5cw, MotionEvent.ACTION_DOWN, t);
        touchWindow(R.id.button_rotate_5cw, MotionEvent.ACTION_UP, t);
        runFor(800);
        // A quick tap gives exactly one 5° step.
        assertEquals(rotation + 5, cell.getRotation(), 0.5f);
        runFor(3000);
        // Another 3 s adds nothing, so no repeat was left running.
        assertEquals(rotation + 5, cell.getRotation(), 0.5f);

        t = SystemClock.uptimeMillis();
        touchWindow(R.id.button_rotate_5cw, MotionEvent.ACTION_DOWN, t);
        // Held for 1 s of looper time before release.
        runFor(1000);
        touchWindow(R.id.button_rotate_5cw, MotionEvent.ACTION_UP, t);
        runFor(800);
        float held = cell.getRotation();
        // The first step plus at least 4 repeats: at least 25° past the start.
        assertTrue(held >= rotation + 5 + 4 * 5);
        runFor(3000);
        // Rotation stops once the button is up.
        assertEquals(held, cell.getRotation(), 0.5f);
    }

    @Test
    public void backgroundAndClips() {
        open(collage(ctx));
        // button1 opens the complex adjust panel.
        click(android.R.id.button1);
        assertTrue(bottom() instanceof ComplexAdjustPanel);

        click(R.id.source_pattern);
        Uri pattern = view.getImageUri();
        assertTrue(StickerUris.isPatternUri(pattern));
        clickItem((ViewGroup) find(R.id.bg_list_container), 0); // the selected pattern again: its size
        seek(R.id.progress_adjust_size, 80);
        // The seek bar's percent is turned into the pattern scale by
        // BitmapStickerDrawable.percentToScale.
        assertEquals(BitmapStickerDrawable.percentToScale(80), view.getImageAdjustedScale(0), 1e-4);

        click(R.id.source_photo);
        // Switching to photo gives the default blurred background.
        assertEquals(StickerUris.defaultBlurredUri, view.getImageUri());
        seek(R.id.progress_adjust_blur, 30);
        // Blur progress maps through CollageBackgroundDrawable.indexToScale.
        assertEquals(CollageBackgroundDrawable.indexToScale(30), view.getImageAdjustedScale(0), 1e-4);

        click(R.id.source_color);
        Uri color = view.getImageUri();
        assertTrue(StickerUris.isColorUri(color));
        clickItem((ViewGroup) find(R.id.bg_list_container), 1);
        // Picking another colour item changes the background Uri.
        assertNotEquals(color, view.getImageUri());

        click(R.id.mode_clips);
        seek(R.id.seek_margin, 30);
        seek(R.id.seek_radius, 40);
        seek(R.id.seek_outer_margin, 20);
        ClipParams params = params();
        // Clip seek bars map progress to a fraction: 30 → 0.3, 40 → 0.4, 20 → 0.2.
        assertEquals(0.3f, params.getMargin(), 1e-4);
        assertEquals(0.4f, params.getRadius(), 1e-4);
        assertEquals(0.2f, params.getOuterMargin(), 1e-4);

        navigation(); // close: the background and cells the panel opened with
        assertTrue(bottom() instanceof EditCollagePanel);
        // The white background and zero corner radius the panel opened with are back.
        assertEquals(Uri.parse("color://ffffff"), view.getImageUri());
        assertEquals(0f, params().getRadius(), 1e-4);
    }

    /** Shadow snaps to its middle; a negative shadow takes the blur away; blur needs shadow at 50. */
    @Test
    public void clipSeekBarRules() {
        open(collage(ctx));
        click(android.R.id.button1);
        click(R.id.mode_clips);
        SeekBar shadow = (SeekBar) find(R.id.seek_shadow), blur = (SeekBar) find(R.id.seek_blur);
        seek(R.id.seek_shadow, 48);
        // 48 lands on 50, the middle.
        assertEquals(50, shadow.getProgress());
        seek(R.id.seek_shadow, 20);
        seek(R.id.seek_blur, 40);
        // Setting blur while shadow sits at 20 raises shadow to 50.
        assertEquals(50, shadow.getProgress());
        // Blur progress 40 → blur size 0.4.
        assertEquals(0.4f, params().getBlurSize(), 1e-4);
        seek(R.id.seek_shadow, 10);
        // Shadow at 10, below the middle, sets blur back to 0.
        assertEquals(0, blur.getProgress());
        assertEquals(0f, params().getBlurSize(), 1e-4);
    }

    /** Brightness snaps to the colour's default within 3 steps of it; further off it is applied. */
    @Test
    public void brightnessSnapsToDefault() {
        open(collage(ctx));
        click(android.R.id.button1);
        // The first click selects colour 3; the second opens its brightness.
        clickItem((ViewGroup) find(R.id.bg_list_container), 3);
        clickItem((ViewGroup) find(R.id.bg_list_container), 3); // the selected colour again: brightness
        SeekBar brightness = (SeekBar) find(R.id.progress_adjust_size);
        // The progress the colour opens with is its default.
        int def = brightness.getProgress();
        seek(R.id.progress_adjust_size, def + 3);
        // 3 steps off the default snaps back to it.
        assertEquals(def, brightness.getProgress());
        seek(R.id.progress_adjust_size, def - 20);
        // 20 steps off stays where it was put.
        assertEquals(def - 20, brightness.getProgress());
        // The MIN_VALUE fallback is not returned, so the view holds an adjusted scale for the
        // background.
        assertNotEquals(Float.MIN_VALUE, view.getImageAdjustedScale(Float.MIN_VALUE), 0);
    }

    @Test
    public void framesPickSizeAndCancel() {
        open(collage(ctx));
        click(android.R.id.button1);
        float outer = params().getOuterMargin();
        click(R.id.mode_frames);
        assertTrue(bottom() instanceof FrameListFragment);

        clickItem((ViewGroup) find(android.R.id.list), 2);
        // List item 2 is frame5, and a frame widens the outer margin.
        assertEquals("frame5", view.getFrame());
        assertTrue(params().getOuterMargin() > outer);
        seek(R.id.progress_adjust_size, 90);
        // Frame size maps through FrameRenderer.percentToScale.
        assertEquals(FrameRenderer.percentToScale(90), view.getFrameAdjustedScale(0), 1e-4);

        // Closing the frames panel removes the frame and puts the margin back.
        navigation();
        assertTrue(bottom() instanceof ComplexAdjustPanel);
        assertNull(view.getFrame());
        assertEquals(outer, params().getOuterMargin(), 1e-4);

        // A framed collage keeps its margin when the frames panel is opened and cancelled.
        click(R.id.mode_frames);
        clickItem((ViewGroup) find(android.R.id.list), 2);
        float framed = params().getOuterMargin();
        click(R.id.add); // the plus keeps what the panels did
        click(android.R.id.button1);
        click(R.id.mode_frames);
        // Closing the reopened frames panel keeps the frame and margin that the plus committed
        // earlier.
        navigation();
        assertEquals("frame5", view.getFrame());
        assertEquals(framed, params().getOuterMargin(), 1e-4);
    }

    @Test
    public void textFromThePlusMenu() {
        open(collage(ctx));
        click(R.id.add);
        // Add text creates a text sticker, focuses it and opens the edit dialog.
        click(R.id.add_text);
        TextSticker text = sticker(TextSticker.class);
        assertSame(text, view.getFocusedSticker());
        assertTrue(bottom() instanceof TextEditPanel);

        EditTextDialogFragment dialog = (EditTextDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(EditTextDialogFragment.TAG);
        ((TextView) dialog.getView().findViewById(android.R.id.text1)).setText("Hello");
        // Typing in the dialog updates the sticker as the text changes.
        assertEquals("Hello", text.getText());
        dialog.getView().findViewById(android.R.id.closeButton).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(EditTextDialogFragment.TAG));
        ViewGroup popup = (ViewGroup) find(R.id.popup);
        // Existing text asserts the popup; clicking item 2 then changes the text's style.
        assertEquals(View.VISIBLE, popup.getVisibility()); // the style picker opens after the first entry
        TextStyle style = text.getStyle();
        clickItem(popup, 2);
        assertNotEquals(style, text.getStyle());

        int font = text.getTypefaceId();
        click(R.id.font);
        clickItem(popup, 3);
        assertNotEquals(font, text.getTypefaceId());
        int colour = text.getColor();
        click(R.id.color);
        clickItem(popup, 3);
        assertNotEquals(colour, text.getColor());
        click(R.id.button_opacity);
        drag((SeekBar) popup.findViewById(R.id.seekBar), 0);
        // The top byte of the colour is its alpha; the unsigned shift keeps it positive, so
        // progress 0 gives alpha 128.
        assertEquals(128, text.getColor() >>> 24);
        click(R.id.button_opacity);
        // A second click on opacity closes the popup.
        assertEquals(View.GONE, popup.getVisibility());
    }

    /** At a phone's size a finger reaches the plus menu's add-text button. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void addTextByTouchAtPhoneSize() {
        open(collage(ctx));
        for (int id : new int[] {R.id.add, R.id.add_text}) {
            long t = SystemClock.uptimeMillis();
            touchWindow(id, MotionEvent.ACTION_DOWN, t);
            // Down and up are a real tap at the button's centre; the 800 ms of runFor lets the
            // menu's animation finish before the next tap.
            touchWindow(id, MotionEvent.ACTION_UP, t);
            runFor(800);
        }
        assertNotNull(sticker(TextSticker.class));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(EditTextDialogFragment.TAG));
    }

    @Test
    public void imageStickerPanel() {
        open(collage(ctx, imageSticker()));
        ImageStickerDrawable image = (ImageStickerDrawable) image();
        focus(image);
        assertTrue(bottom() instanceof StickerEditPanel);

        click(R.id.button_3d_rotate);
        // 3D rotate puts the sticker in perspective, and opening opacity takes it out again.
        assertTrue(image.isInPerspective());
        click(R.id.button_opacity);
        assertFalse(image.isInPerspective());
        drag((SeekBar) find(R.id.popup).findViewById(R.id.seekBar), 0);
        // Opacity progress 0 gives alpha 128 on an image sticker too.
        assertEquals(128, image.getAlpha());
        click(R.id.button_flip_vertical);
        // A vertical flip turns the camera 180° about the X axis.
        assertEquals(180f, image.getCameraRotateX(), 0.5f);
    }

    /** A cell opens the cell tools, an image sticker its panel, a text its panel. */
    @Test
    public void focusedStickerChoosesThePanel() {
        open(collage(ctx, imageSticker()));
        focus(sticker(CroppedImageDrawable.class));
        assertTrue(bottom() instanceof EditImagePanel);
        focus(image());
        assertTrue(bottom() instanceof StickerEditPanel);
        TextSticker text = new TextSticker(ctx, "Hi", TextStyle.getCurrent());
        // Added straight to the view, with no plus menu.
        view.addSticker(text);
        focus(text);
        assertTrue(bottom() instanceof TextEditPanel);
        // With no sticker focused, the collage panel comes back.
        view.clearStickerFocus();
        idle();
        assertTrue(bottom() instanceof EditCollagePanel);
    }

    @Test
    public void deleteThenUndo() {
        open(collage(ctx, imageSticker()));
        StickerDrawable image = image();
        focus(image);
        SimpleEditorFragment editor = (SimpleEditorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Calls the delete as the focused sticker's delete corner would.
        editor.stickerStateListener.onStickerDelete(image); // the delete corner of the focused sticker
        idle();
        // The two cells remain once the image sticker is gone.
        assertEquals(2, view.getStickersCount());
        assertTrue(bottom() instanceof EditCollagePanel);

        click(R.id.snackbar_action);
        // Undo puts the sticker back and focuses it again.
        assertEquals(3, view.getStickersCount());
        assertTrue(view.getFocusedSticker() instanceof ImageStickerDrawable);
    }

    @Test
    public void plusMenuOpensClosesAndActsAsDone() {
        firstRun = true;
        open(collage(ctx));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // 1 s after the start
        assertEquals(View.VISIBLE, find(R.id.add_text_label).getVisibility());
        // 800 ms more and the menu has hidden itself.
        idle();
        assertEquals(View.GONE, find(R.id.add_text_label).getVisibility());
        // After opening by itself, the fragment records this task, so the menu won't open by
        // itself again in it.
        assertEquals(activity.getTaskId(), SimpleEditorFragment.editorTaskId);
        click(R.id.add);
        // Each click on the plus toggles the menu.
        assertEquals(View.VISIBLE, find(R.id.add_text_label).getVisibility());
        click(R.id.add);
        assertEquals(View.GONE, find(R.id.add_text_label).getVisibility());

        focus(sticker(CroppedImageDrawable.class));
        assertTrue(bottom() instanceof EditImagePanel);
        // With a cell focused, the plus returns to the collage panel and leaves the menu closed.
        click(R.id.add);
        assertTrue(bottom() instanceof EditCollagePanel);
        assertEquals(View.GONE, find(R.id.add_text_label).getVisibility());
    }

    @Test
    public void doneOpensTheResultAndBackReturnsTheCollage() {
        open(collage(ctx));
        ((Toolbar) find(R.id.toolbar)).getMenu().performIdentifierAction(R.id.button_done, 0);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The two cells travel in the collage bundle's "stickers" list.
        assertEquals(2, result.getBundleExtra("EXTRA_COLLAGE").getParcelableArrayList("stickers").size());

        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
        // Back finishes the editor with RESULT_OK, giving the layout index and stickers back to
        // the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(2, data.getIntExtra("EXTRA_LAYOUT_INDEX", -1));
        assertNotNull(data.getParcelableArrayListExtra("stickers"));
    }

    /** Every fifth exit asks for a rating first; "later" then leaves the editor. */
    @Test
    public void rateUsTakesTheFifthBack() {
        // Four exits already counted, so this back is the fifth.
        ctx.getSharedPreferences("rate_us", Context.MODE_PRIVATE).edit().putInt("exits", 4).apply();
        open(collage(ctx));
        activity.onBackPressed();
        idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("RateUsDialog");
        // The rating dialog holds the exit back.
        assertFalse(activity.isFinishing());
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Recreated with a sub-panel open: the panel, its stickers and the plus menu come back. */
    @Test
    public void survivesRecreation() {
        open(collage(ctx, imageSticker()));
        focus(image());
        click(R.id.button_3d_rotate);
        // recreate makes a new activity from the saved state; activity and view must be read again
        // from it.
        controller.recreate();
        activity = controller.get();
        idle();
        view = (CollageView) find(R.id.collageView);
        assertTrue(bottom() instanceof StickerEditPanel);
        assertEquals(3, view.getStickersCount());
        // Closing the restored sticker panel returns to the collage panel.
        navigation();
        assertTrue(bottom() instanceof EditCollagePanel);
    }

    /** The camera (request 753) writes its photo to the file it was given; that photo fills the cell. */
    @Test
    public void cameraPhotoFillsTheFocusedCell() throws Exception {
        // Registers FakeMediaStore under the media store authority for this test.
        Robolectric.setupContentProvider(FakeMediaStore.class, android.provider.MediaStore.AUTHORITY);
        java.io.File dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
        dcim.mkdirs(); // on a device DCIM lies in external storage, as FileProvider's root expects
        // The external storage root is set to DCIM's parent, so DCIM lies inside it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        open(collage(ctx));
        CroppedImageDrawable cell = sticker(CroppedImageDrawable.class);
        focus(cell);
        activity.capturePhoto();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // An empty file is created under the name the camera was told to write to, so the result
        // finds a file there.
        new java.io.FileOutputStream(new java.io.File(dcim, output.getLastPathSegment())).close();
        // Null data: the photo is expected at the output Uri the camera was given.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // The cell now shows the photo through a content Uri.
        assertEquals("content", cell.getImageUri().getScheme());
    }
}
