/*
 * Runs layout scripts through LuaLayout.fillRects and checks the rects that come out. Each rect(l,
 * t, r, b) call in a script gives fractions that are mapped into the given bounds. A script that
 * does not parse, calls dofile or passes a non-number argument gives an empty list.
 */
package com.norvenia.stickers.models;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Layout scripts give their cells as rects mapped into the bounds; a broken script gives none. */
@RunWith(RobolectricTestRunner.class)
public class LuaLayoutTest {

    /**
     * Fills a fresh list, so size() is the number of rects the script made.
     */
    private static ArrayList<RectF> run(String script, RectF bounds) {
        ArrayList<RectF> rects = new ArrayList<>();
        new LuaLayout(script).fillRects(bounds, rects);
        return rects;
    }

    @Test
    public void loopScriptMapsFractionsIntoBounds() {
        ArrayList<RectF> rects = run("for r = 0, 1 do for c = 0, 1 do rect(c / 2, r / 2, (c + 1) / 2, (r + 1) / 2) end end",
                new RectF(10, 20, 210, 120));
        // Rows are the outer loop, so rects come row by row: index 0 is r 0, c 0 and index 3 is r
        // 1, c 1.
        assertEquals(4, rects.size());
        // The bounds 10..210 by 20..120 are 200 x 100, so the first quarter maps to 10..110 by
        // 20..70.
        assertEquals(new RectF(10, 20, 110, 70), rects.get(0));
        assertEquals(new RectF(110, 70, 210, 120), rects.get(3));
        // 1 / 3 in the script gives a third, not zero.
        assertEquals(new RectF(0, 0, 1 / 3f, 1), run("rect(0, 0, 1 / 3, 1)", new RectF(0, 0, 1, 1)).get(0));
    }

    @Test
    public void brokenOrUnsafeScriptsGiveNoCells() {
        assertEquals(0, run("rect(0, 0, 1", new RectF(0, 0, 1, 1)).size());
        // No cell is made even though a valid rect call follows dofile.
        assertEquals(0, run("dofile('x.lua') rect(0, 0, 1, 1)", new RectF(0, 0, 1, 1)).size());
        assertEquals(0, run("rect(0, 0, 'a', 1)", new RectF(0, 0, 1, 1)).size());
    }
}
