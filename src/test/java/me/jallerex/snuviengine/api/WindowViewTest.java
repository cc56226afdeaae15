/*
 * Checks how each WindowView turns a window size into a view scale, a font scale and, for the
 * fixed view, a snapped window size.
 */
package me.jallerex.snuviengine.api;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WindowViewTest {

    @Test
    void fixedViewScalesByWidthAndSnapsToWholeMultiplesOfItsBase() {
        FixedWindowView view = new FixedWindowView(320, 200, 2);
        // Only the width counts: 1000 / 320 = 3.125 gives 3, and 100 / 320 still gives 1.
        assertEquals(3, view.getScale(1000, 100));
        assertEquals(1, view.getScale(100, 100));
        // The font scale given to the constructor comes back whatever the size.
        assertEquals(2, view.getFontScale(1000, 100));

        int[][] requestedAndSnapped = {
            {640, 400, 640, 400}, // exact multiples stay
            {400, 250, 320, 200}, // 1.25 becomes 1
            {480, 300, 640, 400}, // 1.5 becomes 2
            {960, 200, 960, 600}, // the larger scale of width and height wins
            {100, 100, 320, 200}, // never below the base
        };
        for (int[] size : requestedAndSnapped) {
            assertEquals(size[2], view.getWidth(size[0], size[1]));
            assertEquals(size[3], view.getHeight(size[0], size[1]));
            // given its own result, the view keeps it, so the window stops resizing
            assertEquals(size[2], view.getWidth(size[2], size[3]));
            assertEquals(size[3], view.getHeight(size[2], size[3]));
        }
    }

    @Test
    void resizingViewTakesTheLargestScaleThatKeepsItsMinimum() {
        ResizingWindowView view = new ResizingWindowView(400, 300);
        // 1280 / 400 = 3.2 but 720 / 300 = 2.4, so 2 is the largest scale that keeps both at least
        // 400 x 300.
        assertEquals(2, view.getScale(1280, 720));
        assertEquals(3, view.getScale(1200, 900));
        // A width below the minimum still gives scale 1.
        assertEquals(1, view.getScale(399, 1000));
        // Here the font scale is the same as the view scale for the same size.
        assertEquals(3, view.getFontScale(1200, 900));
    }

    @Test
    void lazyViewKeepsItsScalesForAnySize() {
        LazyWindowView view = new LazyWindowView(3, 2);
        // The lazy view returns the scales it was built with.
        assertEquals(3, view.getScale(100, 100));
        assertEquals(2, view.getFontScale(4000, 3000));
    }
}
