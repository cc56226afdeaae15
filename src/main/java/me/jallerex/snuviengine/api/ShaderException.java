/*
 * Unchecked error for shader loading, light index and matrix stack failures.
 */
package me.jallerex.snuviengine.api;

public class ShaderException extends RuntimeException {
    
    public ShaderException(String message){
        super(message);
    }
}
