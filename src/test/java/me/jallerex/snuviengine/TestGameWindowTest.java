/*
 * Opens a real Window with a ResizingWindowView of minimum 400 x 300 and runs a TestGame subclass
 * that records what the loop hands it. The subclass checks that no tick comes before
 * onCompleteInitialization and that every delta lies in [0, 1). After at least three ticks it
 * reads one frame's pixels and asks GLFW to resize the window to 1240 x 940, then stops through
 * isRunning once the renderer reports view scale 3. When open returns, the test checks that onStop
 * ran, that the gamepad buttons are idle, the colour counts in the frame, and the new scale and
 * width.
 */
package me.jallerex.snuviengine;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import me.jallerex.snuviengine.api.Gamepad;
import me.jallerex.snuviengine.api.Keys;
import me.jallerex.snuviengine.api.Renderer;
import me.jallerex.snuviengine.api.ResizingWindowView;
import me.jallerex.snuviengine.api.Shader;
import me.jallerex.snuviengine.api.Stats;
import me.jallerex.snuviengine.api.Window;

/**
 * Runs TestGame in a real window (under Xvfb where there is no display), as Main starts it.
 */
class TestGameWindowTest {

    private static final int WIDTH = Shader.BASE_WIDTH;
    private static final int HEIGHT = Shader.BASE_HEIGHT;

    /**
     * Stops through isRunning once it has read a frame and then seen a resize reach the renderer.
     */
    private static class WatchedTestGame extends TestGame {
        Gamepad gamepad;
        int ticks = 0;
        boolean tickedBeforeInitialization = false;
        boolean badDelta = false;
        ByteBuffer pixels;
        int resizedScale = -1;
        float resizedWidth = -1;
        int framesAfterResize = 0;
        boolean stopped = false;

        @Override
        public void onCompleteInitialization(Stats stats, Keys keys, Gamepad gamepad) {
            super.onCompleteInitialization(stats, keys, gamepad);
            this.gamepad = gamepad;
        }

        @Override
        public void tick() {
            // The gamepad stays null until onCompleteInitialization stores it, so any tick before
            // that sets the flag; |= keeps it true for good.
            tickedBeforeInitialization |= gamepad == null;
            super.tick();
            ticks++;
        }

        @Override
        public void renderTick(Renderer renderer, float delta) {
            super.renderTick(renderer, delta);
            // One delta outside [0, 1) in any frame fails the test, even if later frames are fine.
            badDelta |= delta < 0 || delta >= 1;
            // The frame is read only once, and only after at least three ticks; pixels being
            // non-null also marks that the resize has been requested.
            if (pixels == null && ticks >= 3) {
                // 4 bytes per pixel, for RGBA.
                pixels = BufferUtils.createByteBuffer(WIDTH * HEIGHT * 4);
                GL11.glReadPixels(0, 0, WIDTH, HEIGHT, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
                GLFW.glfwSetWindowSize(GLFW.glfwGetCurrentContext(), 1240, 940);
            } else if (pixels != null) {
                // Every frame after the read counts, and the latest view scale and width replace
                // the earlier ones.
                framesAfterResize++;
                resizedScale = renderer.getViewScale();
                resizedWidth = renderer.getViewWidth();
            }
        }

        @Override
        public boolean isRunning() {
            // Also stops 200 frames after the read, so a resize that never reaches the renderer
            // ends the run instead of hanging it; the scale assertion then fails.
            return resizedScale != 3 && framesAfterResize < 200;
        }

        @Override
        public void onStop() {
            stopped = true;
        }
    }

    @Test
    void drawsTheSquareAndTheTextAndStopsThroughIsRunning() {
        Window window = new Window(50_000_000, new ResizingWindowView(400, 300));
        assertTrue(window.initialize("TestGameWindowTest", WIDTH, HEIGHT));
        WatchedTestGame game = new WatchedTestGame();
        window.open(game);

        assertTrue(game.stopped);
        assertFalse(game.tickedBeforeInitialization);
        assertFalse(game.badDelta, "interpolation factor outside [0, 1)");
        // Nothing presses a gamepad button here, so each button must be up, unreleased and at time
        // 0.
        for (Gamepad.Button button : game.gamepad.bindings) {
            assertFalse(button.isDown() || button.isReleased() || button.getTime() != 0, button.getName());
        }

        int red = 0, green = 0, white = 0;
        for (int i = 0; i < WIDTH * HEIGHT; i++) {
            // Java bytes are signed, so each channel is masked with 0xFF to get 0 to 255.
            int r = game.pixels.get(i * 4) & 0xFF, g = game.pixels.get(i * 4 + 1) & 0xFF, b = game.pixels.get(i * 4 + 2) & 0xFF;
            // Only exact colours count, so a blended edge pixel adds to no count.
            red += r == 255 && g == 0 && b == 0 ? 1 : 0;
            green += r == 0 && g == 255 && b == 0 ? 1 : 0;
            white += r == 255 && g == 255 && b == 255 ? 1 : 0;
        }
        // the 20 x 20 square at view scale 2
        assertEquals(40 * 40, red);
        assertTrue(green > 0, "no green frames-per-second value");
        assertTrue(white > 0, "no white text");

        // 1240 x 940 holds 400 x 300 three times
        assertEquals(3, game.resizedScale);
        // Integer division gives 413, which is compared with the float width as 413.0.
        assertEquals(1240 / 3, game.resizedWidth);
    }
}
