/*
 * Exercises KeyHandler's static registry: a duplicate registration, a rebind onto a taken code,
 * and a pending rebind that waits for the next press. A key event reaches a binding's state only
 * through KeyHandler.tick, so each test ticks after its events before it checks anything.
 */
package me.jallerex.snuviengine.api;

import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.glfw.GLFW.*;

import org.junit.jupiter.api.Test;

/**
 * KeyHandler is static: each test uses key codes of its own.
 */
class KeyHandlerTest {

    @Test
    void secondRegisterThrowsAndKeepsTheFirst() {
        KeyBinding first = KeyHandler.register(GLFW_KEY_A);
        // The binding from the first register is still the one that A reaches.
        assertThrows(KeyDuplicateException.class, () -> KeyHandler.register(GLFW_KEY_A));
        KeyHandler.onKeyDownEvent(GLFW_KEY_A);
        KeyHandler.tick();
        assertTrue(first.isDown());
    }

    @Test
    void rebindToATakenCodeDoesNothing() {
        KeyBinding binding = KeyHandler.register(GLFW_KEY_B);
        KeyBinding other = KeyHandler.register(GLFW_KEY_C);
        KeyHandler.rebind(binding, GLFW_KEY_C);
        assertEquals(GLFW_KEY_B, binding.getKey());
        KeyHandler.onKeyDownEvent(GLFW_KEY_C);
        KeyHandler.tick();
        assertTrue(other.isDown());
        assertFalse(binding.isDown());
    }

    @Test
    void pendingRebindTakesTheNextPress() {
        KeyBinding binding = KeyHandler.register(GLFW_KEY_D);
        KeyHandler.rebind(binding);
        assertTrue(binding.isRebinding());
        KeyHandler.onKeyDownEvent(GLFW_KEY_E);
        KeyHandler.tick();
        assertFalse(binding.isRebinding());
        assertEquals(GLFW_KEY_E, binding.getKey());
        // The press that picks the new key is used up by the rebind and does not press the
        // binding; only the second press does.
        assertFalse(binding.isDown());
        KeyHandler.onKeyDownEvent(GLFW_KEY_E);
        KeyHandler.tick();
        assertTrue(binding.isDown());
    }
}
