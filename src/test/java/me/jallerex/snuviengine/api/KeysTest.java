/*
 * Tests an instance of Keys: press and release change a binding only on the next tick, and getTime
 * counts held ticks, counts once more on the release tick, then drops to 0. Also covers a rebind
 * on the next press, a rebind cancelled by a taken code, and a second register of one code.
 */
package me.jallerex.snuviengine.api;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import org.junit.jupiter.api.Test;

class KeysTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets a fresh Keys and
     * registrations do not carry over.
     */
    private final Keys keys = new Keys();

    @Test
    void pressTicksAndReleaseGiveTheKeyState() {
        KeyBinding jump = keys.register(GLFW_KEY_SPACE);
        keys.press(GLFW_KEY_SPACE);
        keys.tick();
        keys.tick();
        assertTrue(jump.isDown());
        // Two ticks while held give time 2.
        assertEquals(2, jump.getTime());

        keys.release(GLFW_KEY_SPACE);
        keys.tick();
        assertFalse(jump.isDown());
        assertTrue(jump.isReleased());
        // The release tick still counts up, from 2 to 3.
        assertEquals(3, jump.getTime());

        keys.tick();
        assertFalse(jump.isReleased());
        assertEquals(0, jump.getTime());
    }

    @Test
    void pendingRebindTakesTheNextPressAndMovesTheBinding() {
        KeyBinding jump = keys.register(GLFW_KEY_SPACE);
        keys.rebindOnNextKeyPress(jump);
        assertTrue(jump.isRebinding());

        keys.press(GLFW_KEY_W);
        keys.tick();
        assertFalse(jump.isRebinding());
        assertEquals(GLFW_KEY_W, jump.getKey());
        assertFalse(jump.isDown(), "the rebinding press reaches no binding");

        keys.press(GLFW_KEY_SPACE);
        keys.tick();
        assertFalse(jump.isDown(), "the old code is free");
        keys.press(GLFW_KEY_W);
        keys.tick();
        assertTrue(jump.isDown());
    }

    @Test
    void takenCodeCancelsTheRebindAndSecondRegisterReturnsNull() {
        KeyBinding jump = keys.register(GLFW_KEY_SPACE);
        KeyBinding fire = keys.register(GLFW_KEY_F);
        // Keys.register returns null for a taken code, where KeyHandler.register throws.
        assertNull(keys.register(GLFW_KEY_SPACE));

        keys.rebindOnNextKeyPress(jump);
        // F belongs to fire, so the rebind is dropped and jump keeps SPACE; the press does not
        // reach fire either.
        keys.press(GLFW_KEY_F);
        keys.tick();
        assertFalse(jump.isRebinding());
        assertEquals(GLFW_KEY_SPACE, jump.getKey());
        assertFalse(fire.isDown());

        keys.press(GLFW_KEY_SPACE);
        keys.tick();
        assertTrue(jump.isDown(), "the first binding of the code is kept");
    }
}
