/*
 * Hooks a game implements: logic tick, render tick with lag, stop.
 */
package me.jallerex.snuviengine.api;

public interface IGame
{

    public void tick();

    public void renderTick(Renderer r, float lag);

    public void onStop();

}
