/*
 * Picks the largest integer scale that still leaves at least minWidth by minHeight logical pixels,
 * and uses it for fonts too. For example, 1280x720 with minimums of 320x240 gives 3, because at 4
 * the height 720/4 = 180 falls short.
 */
package me.jallerex.snuviengine.api;

public class ResizingWindowView implements WindowView {

    private final int minWidth;
    private final int minHeight;
    
    public ResizingWindowView(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }
    
    @Override
    public int getScale(int width, int height) {
        int scale = 1;
        while((width / (scale + 1)) >= this.minWidth && (height / (scale + 1)) >= this.minHeight) {
            scale++;
        }
        return scale;
    }

    @Override
    public int getFontScale(int width, int height) {
        return this.getScale(width, height);
    }

}
