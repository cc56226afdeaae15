package me.jallerex.snuviengine.api;

/**
 * Renderer and Shader only construct it; nothing calls a member of it yet.
 */
public class DirectTextureRenderer {
    
}
