/*
 * A game built on the engine: it creates a hero, registers it in a 400 by 300 BoxList with unit
 * cells, and loads a World from ./testworld. init sets a 50 ms tick and a cap of 120 frames per
 * second. Each tick advances the world, then every entity while CLOCK times that step, and F and T
 * toggle the FPS and TPS overlays. renderTick draws the world, then the FPS, TPS and two CLOCK
 * values down the top left.
 */
package me.jallerex.snuviengine.game;

import java.io.FileInputStream;
import java.io.IOException;

import me.jallerex.snuviengine.api.Engine;
import me.jallerex.snuviengine.api.KeyBinding;
import me.jallerex.snuviengine.api.KeyHandler;
import me.jallerex.snuviengine.api.Shader;
import me.jallerex.snuviengine.api.TextureRenderer;
import me.jallerex.snuviengine.util.Clock;
import me.jallerex.snuviengine.util.WrappedInputStream;

import org.lwjgl.glfw.GLFW;

public class Game extends Engine {
    
    public static final KeyBinding UP = KeyHandler.register(GLFW.GLFW_KEY_UP);
    public static final KeyBinding DOWN = KeyHandler.register(GLFW.GLFW_KEY_DOWN);
    public static final KeyBinding LEFT = KeyHandler.register(GLFW.GLFW_KEY_LEFT);
    public static final KeyBinding RIGHT = KeyHandler.register(GLFW.GLFW_KEY_RIGHT);
    
    public static final KeyBinding KEY_F = KeyHandler.register(GLFW.GLFW_KEY_F);
    private boolean toogleFps = false;
    
    public static final KeyBinding KEY_T = KeyHandler.register(GLFW.GLFW_KEY_T);
    private boolean toogleTps = false;
    
    private final TextureRenderer tr = new TextureRenderer(12);
    
    /**
     * Capacity of 5000 entities over 400 by 300 cells of size 1.
     */
    public BoxList<Entity> entities = new BoxList<>(5000, 0, 0, 400, 300, 1);
    private World w;
    
    public Game() {
        Hero hero = new Hero(this, 25, 25);
        hero.setPosition(0, 0);
        // The node is stored on the hero so that BoxList.update and remove can find it later.
        hero.node = entities.add(hero);
        w = new World(hero);
        // A failed read is printed and the game goes on with whatever w holds.
        try(FileInputStream in = new FileInputStream("./testworld")) {
            w.read(new WrappedInputStream(in));
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void init() {
        // 50,000,000 ns per tick is 20 ticks per second.
        super.setNanosPerTick(50_000_000L);
        super.setMaxFps(120);
        Shader.setLightColor(0, 1, 0.75f, 0.5f);
        Shader.setLightStrength(0, 0.01f);
    }
    
    @Override
    public void tick() {
        w.tick();
        CLOCK.start();
        // forEach sets isIterating, so entity ticks cannot add or remove entities.
        entities.forEach(ent -> {
            ent.tick();
        });
        CLOCK.stop();
        CLOCK.calculate();
        // Comparing with 1 toggles once per press, even while the key is held.
        if(KEY_F.getTime() == 1) {
            toogleFps = !toogleFps;
            setRenderFps(toogleFps);
        }
        if(KEY_T.getTime() == 1) {
            toogleTps = !toogleTps;
            setRenderTps(toogleTps);
        }
    }
    
    private static final Clock CLOCK = new Clock(50 * 5);
    
    @Override
    public void renderTick(float lag) {
        Shader.setLightEnabled(true);
        w.renderTick(lag);
        Shader.setTextureEnabled(true);
        Shader.setColorEnabled(true);
        Shader.translateTo(0, 0);
        Shader.updateMatrix();
        float y = 4 + 1.5f;
        // Each drawString returns the y for the next line.
        y = Shader.getFontRenderer().drawString(4 + 1.5f, y, true, "FPS " + String.format("%.1f", getFps()));
        y = Shader.getFontRenderer().drawString(5, y, true, "TPS " + String.format("%.1f", getTps()));
        y = Shader.getFontRenderer().drawString(5, y, true, String.valueOf(CLOCK.getTime()));
        y = Shader.getFontRenderer().drawString(5, y, true, String.valueOf(CLOCK.getMinTime()));
    }
    
    @Override
    public void onStop() {
        
    }
    
}
