/*
 * Scales a fixed logical resolution by whole-number factors. getScale floors the framebuffer width
 * divided by the base width. getWidth and getHeight round each dimension's ratio to the nearest
 * integer and use the larger one, so a requested window size snaps to a multiple of the base size.
 * The font scale never changes.
 */
package me.jallerex.snuviengine.api;

public class FixedWindowView implements WindowView {

    private final int width;
    private final int height;
    private final int fontScale;
    
    public FixedWindowView(int width, int height, int fontScale) {
        this.width = width;
        this.height = height;
        this.fontScale = fontScale;
    }
    
    @Override
    public int getScale(int width, int height) {
        // Only the width is consulted. For a base width of 320, a width of 700 gives 2, and a
        // width of 200 gives 0, which is raised to 1.
        return Math.max(width / this.width, 1);
    }

    @Override
    public int getFontScale(int width, int height) {
        return this.fontScale;
    }

    @Override
    public int getWidth(int newWidth, int newHeight) {
        // Never returns less than the base size, even when the rounded scale is 0.
        return Math.max(this.getMaxScale(newWidth, newHeight) * this.width, this.width);
    }

    @Override
    public int getHeight(int newWidth, int newHeight) {
        return Math.max(this.getMaxScale(newWidth, newHeight) * this.height, this.height);
    }

    private int getMaxScale(int newWidth, int newHeight) {
        return Math.max(this.getNearestScale(newWidth, this.width), this.getNearestScale(newHeight, this.height));
    }
    
    /**
     * Exact multiples come back unchanged. Otherwise the fraction decides: 1.25 becomes 1 and 1.5
     * becomes 2.
     */
    private int getNearestScale(int value, int multiple) {
        float scale = ((float) value) / multiple;
        int roundedScale =(int) scale;
        if (scale == roundedScale) {
            return roundedScale;
        }
        float diff = scale - roundedScale;
        roundedScale += diff < 0.5f ? 0 : 1;
        return roundedScale;
    }
    
}
