/*
 * Holds two rate timers, one updated per rendered frame and one per game tick, and exposes the
 * calls per second each one measures. The update methods are protected, while any caller can read
 * the rates through the getters.
 */
package me.jallerex.snuviengine.api;

public class Stats {
    
    private final Timer framesPerSecond = new Timer(60);
    private final Timer ticksPerSecond = new Timer(20);
    
    protected void updateFramesPerSecond() {
        this.framesPerSecond.update();
    }

    public double getFramesPerSecond() {
        return this.framesPerSecond.getCallsPerSecond();
    }
    
    protected void updateTicksPerSecond() {
        this.ticksPerSecond.update();
    }
    
    public double getTicksPerSecond() {
        return this.ticksPerSecond.getCallsPerSecond();
    }
    
}
