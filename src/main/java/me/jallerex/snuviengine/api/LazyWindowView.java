/*
 * Returns the same view scale and font scale for any framebuffer size, so the logical view grows
 * and shrinks with the window.
 */
package me.jallerex.snuviengine.api;

public class LazyWindowView implements WindowView {

    private final int scale;
    private final int fontScale;
    
    public LazyWindowView(int scale, int fontScale) {
        this.scale = scale;
        this.fontScale = fontScale;
    }
    
    @Override
    public int getScale(int width, int height) {
        return this.scale;
    }

    @Override
    public int getFontScale(int width, int height) {
        return this.fontScale;
    }

}
