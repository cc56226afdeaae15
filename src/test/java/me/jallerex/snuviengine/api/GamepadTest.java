/*
 * Checks a Gamepad.Button over five ticks: held ticks count up in getTime, the first unpressed
 * tick reports a release with the count still growing, and the next tick resets it to 0.
 */
package me.jallerex.snuviengine.api;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GamepadTest {

    @Test
    void buttonHeldThreeTicksIsReleasedOnTheFourthAndResetOnTheFifth() {
        Gamepad.Button button = new Gamepad.Button("A", 0x01);
        for (int time = 1; time <= 3; time++) {
            button.tick(true);
            assertTrue(button.isDown());
            assertEquals(time, button.getTime());
        }
        button.tick(false);
        assertFalse(button.isDown());
        assertTrue(button.isReleased());
        assertEquals(4, button.getTime());
        button.tick(false);
        assertFalse(button.isReleased());
        assertEquals(0, button.getTime());
    }
}
