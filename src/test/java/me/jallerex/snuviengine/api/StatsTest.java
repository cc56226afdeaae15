/*
 * Feeds Stats 128 tick updates at least 2 ms apart and checks that the reported rate is above 20
 * and at most 500 a second, the most that 2 ms gaps allow. With no frame updates, frames per
 * second stays 0.
 */
package me.jallerex.snuviengine.api;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StatsTest {

    @Test
    void reportsTheRateOfItsUpdates() throws InterruptedException {
        Stats stats = new Stats();
        // a full window of 128 updates, each at least 2 ms apart
        for (int i = 0; i < 128; i++) {
            Thread.sleep(2);
            stats.updateTicksPerSecond();
        }
        double ticksPerSecond = stats.getTicksPerSecond();
        assertTrue(ticksPerSecond > 20 && ticksPerSecond <= 500, "ticks per second " + ticksPerSecond);
        assertEquals(0, stats.getFramesPerSecond());
    }
}
