package me.jallerex.snuviengine.api;

/**
 * Callbacks the engine drives: tick for logic, renderTick once per frame with an interpolation
 * factor, and onStop at shutdown.
 */
public interface Game {
    
    /**
     * Invoked when snuviengine finished the initial initialization.
     * Can be used to receive extra classes which can then be accessed later in
     * the game e.g. when calling tick() or renderTick().
     * 
     * @param stats Received {@link Stats}-Object.
     * @param keys Received {@link Keys}-Object.
     * @param gamepad Received {@link Gamepad}-Object.
     */
    default void onCompleteInitialization(Stats stats, Keys keys, Gamepad gamepad) {}
    
    /**
     * Invoked by the game loop.
     */
    void tick();
    
    /**
     * Invoked to render a frame.
     * 
     * @param renderer {@link Renderer}-Object.
     * @param delta Interpolation factor between the previous and the current tick.
     */
    void renderTick(Renderer renderer, float delta);
    
    /**
     * @return If snuviengine should continue running.
     */
    default boolean isRunning() {
        // By default this never asks the engine to stop. Override it to end the loop.
        return true;
    }
    
    /**
     * Invoked when the engine stops.
     */
    void onStop();
    
}
