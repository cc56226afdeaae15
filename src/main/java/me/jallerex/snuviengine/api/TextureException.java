/*
 * Unchecked error for unreadable images, misplaced animation frames and unloaded textures.
 */
package me.jallerex.snuviengine.api;

public class TextureException extends RuntimeException {
    
    public TextureException(String message){
        super(message);
    }
}
