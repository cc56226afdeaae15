/*
 * Measures the time between successive update calls over a rolling window of 128 samples. When
 * active, it also plots each sample as a colored bar in a GPU vertex buffer. update advances a
 * ring index, swaps the newest interval into a running sum in place of the oldest and derives
 * calls per second; the same slot index decides where the bar's six vertices go through
 * glBufferSubData. The constructor queues, via Shader.addTask, a vertex array and buffer sized for
 * 128 bars, and draw renders every slot with color on and texturing off.
 */
package me.jallerex.snuviengine.api;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

public class Timer {
    
    /**
     * Must stay a power of two, because update wraps the index with a mask of SIZE - 1.
     */
    private static final int SIZE = 128;
    
    /**
     * Starts at -1 so that the first update writes slot 0.
     */
    private int index = -1;
    private final long[] times = new long[SIZE];
    private long sum = 0;
    private double callsPerSecond = 0;
    private long lastTime = System.nanoTime();
    
    private int vao;
    private int vbo;
    /**
     * Holds one bar: 6 vertices of 3 floats each (x, y, packed color).
     */
    private final FloatBuffer buffer = BufferUtils.createFloatBuffer(6 * 3);
    
    private boolean active = false;
    private float expectedValue;
    
    protected Timer(float expectedValue) {
        this.expectedValue = expectedValue;
        Shader.addTask(() -> {
            vao = glGenVertexArrays();
            vbo = glGenBuffers();
            GLHelper.glBindVertexArray(vao);
            GLHelper.glBindBuffer(vbo);
            glEnableVertexAttribArray(0);
            glEnableVertexAttribArray(2);
            glVertexAttribPointer(0, 2, GL_FLOAT, false, 3 * 4, 0);
            // Attribute 2 reads the third float as four normalized unsigned bytes, which is why
            // update packs the color with Float.intBitsToFloat.
            glVertexAttribPointer(2, 4, GL_UNSIGNED_BYTE, true, 3 * 4, 2 * 4);
            // Reserves storage for 18 floats * 4 bytes * 128 slots without data; update later
            // fills one slot per call.
            glBufferData(GL_ARRAY_BUFFER, buffer.limit() * SIZE*4, GL_STATIC_DRAW);
        });
    }
    
    protected void setActive(boolean active) {
        this.active = active;
    }
    
    protected void update() {
        // Wraps around the ring, for example from index 127: 128 & 127 = 0.
        index = (index + 1) & (SIZE - 1);
        long time = System.nanoTime();
        // Subtracting the value being overwritten keeps sum equal to the total of the intervals
        // currently held in times.
        sum -= times[index];
        times[index] = time - lastTime;
        sum += times[index];
        lastTime = time;
        // For example, 128 frames of about 16.67 ms give a sum near 2.13e9, which is about 60
        // calls per second.
        callsPerSecond = SIZE * 1e9 / sum;
        if(active) {
            // Bars are 2 units wide with 3-unit spacing, so slot i covers x from 3i to 3i + 2.
            float minX = index * 3;
            float minY = 0;
            float maxX = minX + 2;
            // The height is the rate implied by this single interval (10e8f equals 1e9 ns divided
            // by the interval). diff is the relative deviation from expectedValue: an expected 60
            // with a height of 30 gives -0.5.
            float maxY = 10e8f / times[index];
            float diff = (maxY - expectedValue) / expectedValue;
            // With diff -0.5, red is 128 * (1 + 8) = 1152, clamped to 255, green stays 128 and
            // blue is 128 * 0.5 = 64; above expectation green rises in the same way.
            int r = Math.min((int) (128 * (1 - Math.min(diff, 0) * 16)), 0xFF);
            int g = Math.min((int) (128 * (1 + Math.max(diff, 0) * 16)), 0xFF);
            int b = Math.max((int) (128 * (1 - Math.abs(diff))), 0);
            int a = 0xFF;
            // Packs red into the low byte and alpha into the high byte.
            float color = Float.intBitsToFloat(r | (g << 8) | (b << 16) | (a << 24));
            buffer.put(minX).put(maxY).put(color);
            buffer.put(minX).put(minY).put(color);
            buffer.put(maxX).put(maxY).put(color);
            buffer.put(minX).put(minY).put(color);
            buffer.put(maxX).put(maxY).put(color);
            buffer.put(maxX).put(minY).put(color);
            // flip leaves limit 18 and position 0, so the next update writes over the same 18
            // floats from the start.
            buffer.flip();
            GLHelper.glBindBuffer(vbo);
            // A byte offset of index * 18 floats * 4 bytes puts the bar into the slot of its
            // sample.
            glBufferSubData(GL_ARRAY_BUFFER, index * buffer.limit()*4, buffer);
        }
    }
    
    protected void setExpectedValue(float v) {
        this.expectedValue = v;
    }
    
    protected long getAverageTime() {
        return sum / SIZE;
    }
    
    protected long getCurrentTime() {
        return System.nanoTime() - lastTime;
    }
    
    protected long getTime() {
        // Must not be called before the first update, while index is still -1.
        return times[index];
    }
    
    protected double getCallsPerSecond() {
        return callsPerSecond;
    }
    
    protected void draw() {
        if(active) {
            Shader.setTextureEnabled(false);
            Shader.setColorEnabled(true);
            GLHelper.glBindBuffer(vbo);
            GLHelper.glBindVertexArray(vao);
            // Always draws all 128 slots, 768 vertices, whatever the number of samples recorded.
            glDrawArrays(GL_TRIANGLES, 0, 6 * SIZE);
        }
    }
    
}
