package me.jallerex.snuviengine.api;

/**
 * Frames and ticks use separate timers, so the two rates are reported independently.
 */
public class Stats {
    
    private final Timer framesPerSecond = new Timer();
    private final Timer ticksPerSecond = new Timer();
    
    protected void updateFramesPerSecond() {
        this.framesPerSecond.update();
    }

    public double getFramesPerSecond() {
        return this.framesPerSecond.getCallPerSecond();
    }
    
    protected void updateTicksPerSecond() {
        this.ticksPerSecond.update();
    }
    
    public double getTicksPerSecond() {
        return this.ticksPerSecond.getCallPerSecond();
    }
    
}
