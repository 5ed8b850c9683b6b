/*
 * Robolectric tests that drive a CollageView laid out at SIZE x SIZE pixels with synthetic
 * MotionEvents, then check sticker geometry, focus and listener calls. Sticker and clip rects are
 * fractions of the view, so a pixel position divided by SIZE gives the value the assertions
 * expect: a 60 px drag moves a centre by 0.2. The helpers build the view and add content, drawing
 * it once afterwards. They also send one- or two-pointer events whose times all count from the
 * shared `down` field. The paused main looper is then advanced so snap and swap animations finish
 * before the final checks.
 */
package com.norvenia.stickers.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import com.norvenia.stickers.models.Clip;
import com.norvenia.stickers.models.PathClip;
import com.norvenia.stickers.models.RectClip;
import com.norvenia.stickers.models.TextStyle;
import com.norvenia.stickers.utils.StickerEventAdapter;
import com.norvenia.stickers.utils.StickerLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The collage canvas as the editor builds it: a 300 x 300 CollageView fed by a StickerLoadListener. */
@RunWith(RobolectricTestRunner.class)
public class CollageViewTest {
    /**
     * SIZE feeds the measure spec, the layout, the drawing bitmap and every pixel-to-fraction
     * conversion, so changing it shifts every pixel coordinate written into the tests.
     */
    static final int SIZE = 300;
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Keyed by uri, so asking the loader twice for the same uri returns the very same Bitmap; the
     * last test relies on that to assertSame against the map entry.
     */
    final Map<Uri, Bitmap> bitmaps = new HashMap<>();
    /** Answers at once with a 100 x 100 bitmap per uri, like a loader with a warm cache. */
    final StickerLoadListener loader = (uri, sticker, callback) ->
            callback.onBitmapLoaded(bitmaps.computeIfAbsent(uri, u -> Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    /**
     * Listener callbacks in the order they arrive; the corner test clears it after setup so only
     * the gesture's own calls are compared.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * Every event's time is this value plus an offset, and tests add 1000 before a new gesture so
     * it does not share the previous gesture's down time.
     */
    long down = 1000;

    /**
     * Records only focus and delete, the two callbacks the tests assert on; any other callback
     * falls through to the adapter.
     */
    class Recorder extends StickerEventAdapter {
        @Override public void onStickerFocused(StickerDrawable s) { calls.add("focused"); }
        @Override public void onStickerDelete(StickerDrawable s) { calls.add("delete"); }
    }

    /**
     * Measuring EXACTLY at SIZE and laying out at the origin gives the view its final size before
     * any content is drawn or touched.
     */
    CollageView newView() {
        CollageView v = new CollageView(ctx);
        v.setOnStickerStateChangeListener(new Recorder());
        v.setImageLoader(loader);
        v.setImageUri(Uri.parse("bg://grey"));
        int spec = View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY);
        v.measure(spec, spec);
        v.layout(0, 0, SIZE, SIZE);
        return v;
    }

    /**
     * Draws into a throwaway SIZE x SIZE bitmap; the add helpers and several tests call it after
     * adding content and before touching or querying the view.
     */
    static void draw(View v) {
        v.draw(new Canvas(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)));
    }

    /** Two side-by-side cells with their photos, placed as CollageViewHolder does it. */
    List<CroppedImageDrawable> addCells(CollageView v) {
        // The left half and right half of the unit square share the edge x = 0.5, which is pixel
        // 150 in the 300 px view.
        ArrayList<Clip> clips = new ArrayList<>(Arrays.asList(
                new RectClip(new RectF(0, 0, 0.5f, 1)), new RectClip(new RectF(0.5f, 0, 1, 1))));
        v.setClips(clips);
        List<CroppedImageDrawable> cells = new ArrayList<>();
        for (Clip clip : clips) {
            CroppedImageDrawable cell = new CroppedImageDrawable(ctx, Uri.parse("photo://" + cells.size()), loader, null);
            cell.setClipAndFit(clip);
            v.addSticker(cell);
            cells.add(cell);
        }
        draw(v);
        return cells;
    }

    ImageStickerDrawable addSticker(CollageView v, String name) {
        ImageStickerDrawable s = new ImageStickerDrawable(ctx, Uri.parse("sticker://" + name), loader);
        v.addSticker(s);
        draw(v);
        return s;
    }

    /**
     * One pointer at (x, y), with event time down + t and no meta state.
     */
    void touch(View v, long t, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + t, action, x, y, 0));
    }

    /**
     * Two pointers with ids 0 and 1, the first keeping the default id; obtain gets pointer count
     * 2, zero button and meta state, precision 1, and zero device, edge flags, source and flags.
     */
    void touch2(View v, long t, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pp[1].id = 1;
        pc[0].x = x0; pc[0].y = y0; pc[1].x = x1; pc[1].y = y1;
        pc[0].pressure = pc[1].pressure = 1;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Robolectric keeps the main looper paused, so posted animation frames and delayed work only
     * run when this moves its clock forward by ms.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Passes when the sticker's rect reaches every edge of its clip's bounds within 1e-4, meaning
     * the photo leaves no part of the cell uncovered.
     */
    static void assertCovers(StickerDrawable s) {
        RectF clip = s.getClip().getBounds(), rect = s.getRect();
        assertTrue(rect + " covers " + clip, rect.left <= clip.left + 1e-4f && rect.top <= clip.top + 1e-4f
                && rect.right >= clip.right - 1e-4f && rect.bottom >= clip.bottom - 1e-4f);
    }

    @Test
    public void dragSelectsAndMovesSticker() {
        CollageView v = newView();
        ImageStickerDrawable s = addSticker(v, "star");
        RectF start = s.getRect();
        // The sticker's centre in pixels, where the drag starts.
        float x = start.centerX() * SIZE, y = start.centerY() * SIZE;

        touch(v, 0, MotionEvent.ACTION_DOWN, x, y);
        // The two moves add up to +60 px in x and +30 px in y, which is 0.2 and 0.1 of the 300 px
        // view.
        touch(v, 60, MotionEvent.ACTION_MOVE, x + 30, y + 30);
        touch(v, 90, MotionEvent.ACTION_MOVE, x + 60, y + 30);
        touch(v, 120, MotionEvent.ACTION_UP, x + 60, y + 30);

        assertSame(s, v.getFocusedSticker());
        // One touch on an unfocused sticker gives exactly one focus callback and no other recorded
        // call.
        assertEquals(Arrays.asList("focused"), calls);
        assertEquals(start.centerX() + 0.2f, s.getRect().centerX(), 1e-3f);
        assertEquals(start.centerY() + 0.1f, s.getRect().centerY(), 1e-3f);
        // A one-finger drag only translates, so the width is unchanged.
        assertEquals(start.width(), s.getRect().width(), 1e-4f);
    }

    @Test
    public void pinchScalesRotatesAndSnapsToRightAngle() {
        CollageView v = newView();
        ImageStickerDrawable s = addSticker(v, "star");
        // Focused first so the pinch acts on this sticker.
        v.focusSticker(s);
        float width = s.getRect().width(), y = s.getRect().centerY() * SIZE;

        // The first finger is at x 120 on the sticker's centre line; the second goes down 60 px to
        // its right.
        touch(v, 0, MotionEvent.ACTION_DOWN, 120, y);
        // Pointer index 1 is packed into the action through ACTION_POINTER_INDEX_SHIFT, marking
        // the second finger as the one going down.
        touch2(v, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, y, 180, y);
        touch2(v, 20, MotionEvent.ACTION_MOVE, 120, y, 195, y); // span 60 -> 75
        for (int deg = 29; deg <= 87; deg += 29) { // then turn the second finger by 87 degrees
            double a = Math.toRadians(deg);
            // The second finger stays 75 px from the first, so only the angle changes, through 29,
            // 58 and 87 degrees; y grows downward, so the turn gives a positive rotation.
            touch2(v, 20 + deg, MotionEvent.ACTION_MOVE, 120, y, 120 + 75 * (float) Math.cos(a), y + 75 * (float) Math.sin(a));
        }
        // Lifting the second finger near its last spot ends the pinch with the rotation still at
        // 87, before any snapping.
        touch2(v, 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, y, 124, y + 75);
        assertEquals(87, s.getRotation(), 0.5f);
        touch(v, 130, MotionEvent.ACTION_UP, 120, y);
        // The snap to 90 is animated, so the looper is advanced past it before the final checks.
        idle(400);

        assertEquals(90, s.getRotation(), 1e-3f);
        // A span going from 60 to 75 is a factor of 1.25, and turning at a fixed 75 px span adds
        // no scale.
        assertEquals(width * 1.25f, s.getRect().width(), 1e-3f);
    }

    @Test
    public void cornerHandlesSwitchLayerDeleteAndScale() {
        CollageView v = newView();
        // Turns on the corner handles that the three touches below hit.
        v.setActiveCornerEnable(true);
        ImageStickerDrawable a = addSticker(v, "a"), b = addSticker(v, "b");
        // a spans 90 to 180 px on both axes and b spans 150 to 240 px, so the corners touched
        // below are a's top right (180, 90), b's top left (150, 150) and b's bottom right (240,
        // 240).
        a.setRectIfChanged(new RectF(0.3f, 0.3f, 0.6f, 0.6f));
        b.setRectIfChanged(new RectF(0.5f, 0.5f, 0.8f, 0.8f));
        v.focusSticker(a);
        // Drops the focus call made by focusSticker(a) so only the handle calls are compared.
        calls.clear();

        // Top right of a: the sticker under it comes to the front.
        touch(v, 0, MotionEvent.ACTION_DOWN, 180, 90);
        touch(v, 50, MotionEvent.ACTION_UP, 180, 90);
        assertSame(b, v.getFocusedSticker());
        // Top left of b: the listener is asked to delete it.
        down += 1000;
        touch(v, 0, MotionEvent.ACTION_DOWN, 150, 150);
        touch(v, 50, MotionEvent.ACTION_UP, 150, 150);
        // The recorder only logs the delete, and the test then keeps scaling b as a sticker of the
        // view.
        assertEquals(Arrays.asList("focused", "delete"), calls);
        // Bottom right of b, dragged outwards: scaled about its centre.
        down += 1000;
        touch(v, 0, MotionEvent.ACTION_DOWN, 240, 240);
        // 22.5 px is 0.075 of the view, so the corner goes from 0.15 to 0.225 off b's centre 0.65
        // on each axis. That is a factor of 1.5, so the width grows from 0.3 to 0.45 with the
        // centre fixed.
        touch(v, 50, MotionEvent.ACTION_MOVE, 262.5f, 262.5f);
        touch(v, 60, MotionEvent.ACTION_UP, 262.5f, 262.5f);
        assertEquals(0.45f, b.getRect().width(), 1e-3f);
        assertEquals(0.65f, b.getRect().centerX(), 1e-3f);
        // The drag runs along the diagonal through the centre, so no rotation is added.
        assertEquals(0, b.getRotation(), 1e-3f);
    }

    @Test
    public void draggingSharedEdgeResizesBothCells() {
        CollageView v = newView();
        List<CroppedImageDrawable> cells = addCells(v);

        // Pixel 150 is the shared edge x = 0.5, so the touch grabs the edge instead of either
        // cell.
        touch(v, 0, MotionEvent.ACTION_DOWN, 150, 150);
        // 30 px is 0.1 of the view, moving the edge to 0.6 for both cells.
        touch(v, 50, MotionEvent.ACTION_MOVE, 180, 150);
        touch(v, 60, MotionEvent.ACTION_UP, 180, 150);

        assertEquals(0.6f, cells.get(0).getClip().getBounds().right, 1e-3f);
        assertEquals(0.6f, cells.get(1).getClip().getBounds().left, 1e-3f);
        // An edge drag focuses no sticker.
        assertNull(v.getFocusedSticker());
        // After the resize, each photo still fills its changed cell.
        for (CroppedImageDrawable cell : cells) {
            assertCovers(cell);
        }
    }

    @Test
    public void draggingCellPhotoOntoOtherCellSwapsThem() {
        CollageView v = newView();
        List<CroppedImageDrawable> cells = addCells(v);
        Clip left = cells.get(0).getClip(), right = cells.get(1).getClip();

        // Starts inside the left cell at x 60, with a first short move that stays in it.
        touch(v, 0, MotionEvent.ACTION_DOWN, 60, 150);
        touch(v, 60, MotionEvent.ACTION_MOVE, 80, 150);
        touch(v, 500, MotionEvent.ACTION_MOVE, 200, 150); // held, and out of its cell: pops out
        touch(v, 520, MotionEvent.ACTION_MOVE, 225, 150);
        // Released over the right cell; the swap is animated, hence the idle that follows.
        touch(v, 540, MotionEvent.ACTION_UP, 225, 150);
        idle(400);

        // The left photo now sits over the right cell's area, while the right photo takes over the
        // original left Clip object itself.
        assertEquals(right.getBounds(), cells.get(0).getClip().getBounds());
        assertSame(left, cells.get(1).getClip());
        for (CroppedImageDrawable cell : cells) {
            assertCovers(cell);
        }
    }

    @Test
    public void svgShapedCellIsHitOnlyInsideItsPath() {
        CollageView v = newView();
        // The upper-left half of the square, in the 250-unit SVG space of the clip files.
        ArrayList<Clip> clips = new ArrayList<>(Arrays.asList(new PathClip("M0,0L250,0 0,250z", null)));
        v.setClips(clips);
        CroppedImageDrawable cell = new CroppedImageDrawable(ctx, Uri.parse("photo://0"), loader, null);
        cell.setClipAndFit(clips.get(0));
        v.addSticker(cell);
        draw(v);

        // Pixel (60, 60) is (0.2, 0.2), under the diagonal x + y = 1 and so inside the triangle.
        assertSame(cell, v.findStickerAt(60, 60));
        // Pixel (240, 240) is (0.8, 0.8), past the diagonal; the next line shows the photo's rect
        // still contains it, so the miss comes from the path, not the rect.
        assertNull(v.findStickerAt(240, 240));
        assertTrue(cell.getRect().contains(0.8f, 0.8f));
    }

    @Test
    public void savedCanvasRestoresIntoNewView() {
        CollageView v = newView();
        addCells(v);
        // A non-zero rotation gives the restore something beyond the default to match.
        addSticker(v, "star").setRotation(30);
        v.addSticker(new TextSticker(ctx, "Hi", TextStyle.getCurrent()));
        v.setFrame("frame3");
        draw(v);
        Bundle saved = new Bundle();
        v.saveState(saved);
        // Writing the bundle into a Parcel and rewinding it makes restoreState read a parcelled
        // copy, not the objects that were put into the bundle.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);

        CollageView w = newView();
        // The test's class loader lets the app's parcelled classes be found while unparcelling.
        w.restoreState(parcel.readBundle(getClass().getClassLoader()));
        draw(w);

        assertEquals("frame3", w.getFrame());
        assertEquals(2, w.getClips().size());
        // Two cells, the star and the text sticker.
        assertEquals(4, w.getStickersCount());
        // Both iterators are walked in step, so the restored view must keep the stickers in their
        // saved order.
        Iterator<StickerDrawable> was = v.getStickersIterator(), is = w.getStickersIterator();
        while (was.hasNext()) {
            StickerDrawable a = was.next(), b = is.next();
            assertSame(a.getClass(), b.getClass());
            assertEquals(a.getRotation(), b.getRotation(), 0);
            if (a.hasClip()) {
                assertEquals(a.getClip().getBounds(), b.getClip().getBounds());
            }
            if (a instanceof ImageStickerDrawable) {
                assertEquals(a.getRect(), b.getRect());
                assertEquals(((ImageStickerDrawable) a).getImageUri(), ((ImageStickerDrawable) b).getImageUri());
            } else { // text is re-measured on drawing, which is not real under LEGACY graphics
                assertEquals(a.getRect().centerX(), b.getRect().centerX(), 1e-4f);
                assertEquals("Hi", ((TextSticker) b).getText());
            }
        }
    }

    @Test
    public void zoomStaysWithinScaleLimits() {
        CollageView v = newView();
        // 0.5 is rejected by both setters.
        assertThrows(IllegalArgumentException.class, () -> v.setMaxScale(0.5f));
        assertThrows(IllegalArgumentException.class, () -> v.setMinScale(0.5f));
        v.setMaxScale(2);
        // A pinch on the empty canvas from a span of 100 to 240 stops at the maximum.
        touch(v, 0, MotionEvent.ACTION_DOWN, 100, 150);
        // The second finger goes down 100 px from the first.
        touch2(v, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150, 200, 150);
        // The span becomes 240 px, a factor of 2.4, which is held at the maximum of 2.
        touch2(v, 20, MotionEvent.ACTION_MOVE, 30, 150, 270, 150);
        // mapRadius(1) reads the uniform scale of the view's zoom matrix.
        assertEquals(2, v.userMatrix.mapRadius(1), 1e-4f);
        // A higher minimum drags the maximum and the zoom up with it.
        v.setMinScale(3);
        assertEquals(3, v.getMaxScale(), 0);
        assertEquals(3, v.userMatrix.mapRadius(1), 1e-4f);
    }

    @Test
    public void rotationSnapsOnlyNearRightAngles() {
        ImageStickerDrawable s = new ImageStickerDrawable(ctx, Uri.parse("sticker://a"), loader);
        // 84 is 6 degrees from 90 and gets no snap animator; 356 below is 4 from 360 and does.
        s.setRotation(84);
        assertNull(s.animateRotationToSnap());
        s.setRotation(356);
        // end() jumps the animator to its final value, so no looper time is needed.
        s.animateRotationToSnap().end();
        // The snap lands on 0, not 360.
        assertEquals(0, s.getRotation(), 0);
    }

    @Test
    public void swappedImageCountsAsLoadedWhenLoaderAnswers() {
        ImageStickerDrawable s = new ImageStickerDrawable(ctx, Uri.parse("sticker://a"), loader);
        // The loader answers inside the call, so the new bitmap is in place when setImageUri
        // returns.
        s.setImageUri(Uri.parse("sticker://b"));
        assertTrue(s.hasBitmap());
        assertSame(bitmaps.get(Uri.parse("sticker://b")), s.getBitmap());
    }
}
