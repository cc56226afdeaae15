/*
 * A game whose logic tick and stop hooks do nothing and whose render hook only draws a
 * frames-per-second readout. Four arrow-key bindings are registered as static fields when the
 * class loads.
 */
package me.jallerex.snuviengine;

import me.jallerex.snuviengine.api.Engine;
import me.jallerex.snuviengine.api.IGame;
import me.jallerex.snuviengine.api.KeyBinding;
import me.jallerex.snuviengine.api.KeyHandler;
import me.jallerex.snuviengine.api.Renderer;

import org.lwjgl.glfw.GLFW;

public class Game implements IGame
{

    // GLFW key codes for the arrow keys
    public static final KeyBinding UP    = KeyHandler.register(GLFW.GLFW_KEY_UP);
    public static final KeyBinding DOWN  = KeyHandler.register(GLFW.GLFW_KEY_DOWN);
    public static final KeyBinding LEFT  = KeyHandler.register(GLFW.GLFW_KEY_LEFT);
    public static final KeyBinding RIGHT = KeyHandler.register(GLFW.GLFW_KEY_RIGHT);


    
    @Override
    public void tick() {
    }

    @Override
    public void renderTick(Renderer r, float lag) {
        final float lineHeigt = 30;
        float y = lineHeigt;
        r.setColorEnabled(true);
        r.setTextureEnabled(true);
        // The text is drawn at x = lineHeigt and y = lineHeigt (30, 30), and the float that
        // drawString returns overwrites y.
        y = r.getFontRenderer().drawString(lineHeigt, y, true, String.format("FPS %.1f", Engine.getFramesPerSecond()));
    }

    @Override
    public void onStop() {
        
    }
}
