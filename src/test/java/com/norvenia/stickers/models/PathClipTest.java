/*
 * Parses the same right triangle, written once with absolute commands and once with relative ones,
 * into a PathClip. It checks that 250 path units scale to the unit square and that contains2
 * follows the diagonal edge rather than the square bounds.
 */
package com.norvenia.stickers.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cell's SVG clip path (250 units = the unit square) is parsed and hit-tested by its polygon. */
@RunWith(RobolectricTestRunner.class)
public class PathClipTest {

    @Test
    public void parsesPathAndHitTestsInsideAndOutside() {
        // The same right triangle written absolute (exponent, repeated L) and relative (m, h, l).
        for (String data : new String[]{"M0,0L2.5e2,0 0,250z", "m0 0h250l-250 250z"}) {
            PathClip clip = new PathClip(data, null);
            // 250 units, also written 2.5e2, map to 1.
            assertEquals(data, 1f, clip.getBounds().right, 1e-4f);
            assertEquals(data, 1f, clip.getBounds().bottom, 1e-4f);
            // (0.2, 0.2) lies under the diagonal x + y = 1.
            assertTrue(data, clip.contains2(0.2f, 0.2f));
            // Inside the bounds but beyond the diagonal.
            assertFalse(data, clip.contains2(0.8f, 0.8f));
        }
    }
}
