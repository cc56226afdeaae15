/*
 * Moves a square horizontally once per tick and draws it each frame between its last two tick
 * positions, under a text readout of frame rate, tick rate and every gamepad binding's state.
 * onCompleteInitialization must run before renderTick, because renderTick dereferences the stats
 * and gamepad stored there. tick saves the previous position before advancing, so renderTick can
 * blend the two positions using lag.
 */
package me.jallerex.snuviengine;

import me.jallerex.snuviengine.api.Game;
import me.jallerex.snuviengine.api.Gamepad;
import me.jallerex.snuviengine.api.Keys;
import me.jallerex.snuviengine.api.Renderer;
import me.jallerex.snuviengine.api.Stats;

public class TestGame implements Game {

    private float posX = 200;
    private float posY = 0;

    private float lastPosX = 0;
    private float lastPosY = 0;

    private float move = 16.5f;
    private final float size = 20;

    private Stats stats = null;
    private Gamepad gamepad = null;
    
    private boolean toggle;
    
    @Override
    public void onCompleteInitialization(Stats stats, Keys keys, Gamepad gamepad) {
        this.stats = stats;
        this.gamepad = gamepad;
    }

    @Override
    public void tick() {
        lastPosX = posX;
        lastPosY = posY;
        posX += move;
        // The bounds check runs after moving, so the square can overshoot. From 200 with move 16.5
        // it goes to 216.5, 233, 249.5 and 266, and only then reverses direction.
        if(posX < 0 || posX > 250) {
            move = -move;
        }
    }

    @Override
    public void renderTick(Renderer renderer, float lag) {
        toggle = !toggle;
        
        // draw text
        renderer.translateTo(0, 0);
        renderer.updateMatrix();
        float y = 10;
        renderer.setColorEnabled(true);
        renderer.setTextureEnabled(true);
        y = renderer.getFontRenderer().drawString(10, y, true, String.format("F##ÜP__@S: #00FF00%.1f", this.stats.getFramesPerSecond()));
        y = renderer.getFontRenderer().drawString(10, y, true, String.format("T/\\VPS: %.1f", this.stats.getTicksPerSecond()));
        for(Gamepad.Button binding : gamepad.bindings) {
            y = renderer.getFontRenderer().drawString(10, y, true, String.format("%s: %b, %d, %b", binding.getName(), binding.isDown(), binding.getTime(), binding.isReleased()));
        }
        
        // draw square
        renderer.setColorEnabled(true);
        renderer.setTextureEnabled(false);
        // With lag 0.5, a last position of 233 and a current one of 249.5, rx = 233 + 16.5 * 0.5 =
        // 241.25.
        float rx = lastPosX + (posX - lastPosX) * lag;
        float ry = lastPosY + (posY - lastPosY) * lag;
        
        // snap to screen coordinates
        rx = renderer.round(rx);
        ry = renderer.round(ry);
        
        renderer.translateTo(rx, ry);
        renderer.updateMatrix();
        renderer.getColorRenderer().drawRectangle(0, 0, size, size, 0xFF0000FF);
    }

    @Override
    public void onStop() {
    }

}
