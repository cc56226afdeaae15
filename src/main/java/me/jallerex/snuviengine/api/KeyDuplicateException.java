/*
 * Unchecked error thrown by KeyHandler.register when a key code is already bound.
 */
package me.jallerex.snuviengine.api;

public class KeyDuplicateException extends IllegalArgumentException{

	public KeyDuplicateException(String message) {
		super(message);
	}
}
