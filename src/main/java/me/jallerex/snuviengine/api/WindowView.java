package me.jallerex.snuviengine.api;

/**
 * Used for scaling a window
 *
 */
public interface WindowView {
	
	/**
	 * @param windowWidth The window width
	 * @param windowHeight The window height
	 * @return The scale factor for all gui components
	 */
	public int getScale(int windowWidth, int windowHeight);

	/**
	 * @param windowWidth The window width
	 * @param windowHeight The window height
	 * @return The scale factor for all text components
	 */
	public int getFontScale(int windowWidth, int windowHeight);

	/**
	 * Optional: Makes it possible to change the resolution before actually displaying the window
	 *
	 * @param newWidth The width requested by the resizing
	 * @param newHeight The height requested by the resizing
	 * @return The new width used for resizing, default: the same width from user resizing
	 */
	public default int getWidth(int newWidth, int newHeight) {
		// Returning anything other than newWidth makes the window resize itself; given its own
		// result again, this must return that same width, or the resize is retried every frame.
		return newWidth;
	}

	/**
	 * Optional: Makes it possible to change the resolution before actually displaying the window
	 *
	 * @param newWidth The width requested by the resizing
	 * @param newHeight The height requested by the resizing
	 * @return The new height used for resizing, default: the same height from user resizing
	 */
	public default int getHeight(int newWidth, int newHeight) {
		// Called with the same requested size as getWidth; the same rule applies.
		return newHeight;
	}

}
