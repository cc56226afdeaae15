/*
 * Collects textured triangles on the CPU and uploads them in one step to a GPU vertex buffer,
 * which can then be drawn many times. The constructor sizes a float buffer and queues, through
 * Shader.addTask, the creation of the vertex array and buffer: attribute 0 is the position and
 * attribute 1 the texture coordinate, each two floats in a 16-byte stride. addTriangle and
 * addRectangle append vertices, build uploads them once Shader.initDone is set, draw issues the
 * triangles, and clear resets everything for new geometry. build must run after the last add,
 * because draw throws when there are triangles but no upload has happened.
 */
package me.jallerex.snuviengine.api;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

public class TextureRenderer {
    
    private int vao;
    private int vbo;
    private int triangles = 0;
    private FloatBuffer buffer;
    private boolean built = false;
    
    public TextureRenderer(int triangles) {
        // Each triangle is 3 vertices of 4 floats (x, y, u, v), so it takes 12 floats; the
        // argument only sets the starting capacity.
        buffer = BufferUtils.createFloatBuffer(triangles * 12);
        Shader.addTask(() -> {
            vao = glGenVertexArrays();
            vbo = glGenBuffers();
            GLHelper.glBindVertexArray(vao);
            GLHelper.glBindBuffer(vbo);
            glEnableVertexAttribArray(0);
            glVertexAttribPointer(0, 2, GL_FLOAT, false, 4 * 4, 0);
            glEnableVertexAttribArray(1);
            glVertexAttribPointer(1, 2, GL_FLOAT, false, 4 * 4, 2 * 4);
        });
    }
    
    public void addTriangle(float x1, float y1, float x2, float y2, float x3, float y3, float tx1, float ty1, float tx2, float ty2, float tx3, float ty3) {
        // When the next 12 floats would not fit, the capacity doubles: flip exposes only the
        // floats already written, and copying them leaves the new buffer positioned just after
        // them. For example, capacity 12 with one triangle stored gives 12 + 12 > 12, so the new
        // capacity is 24.
        if(buffer.position() + 12 > buffer.capacity()) {
            FloatBuffer tempBuffer = BufferUtils.createFloatBuffer(buffer.capacity() * 2);
            buffer.flip();
            tempBuffer.put(buffer);
            buffer = tempBuffer;
        }
        buffer.put(x1).put(y1).put(tx1).put(ty1);
        buffer.put(x2).put(y2).put(tx2).put(ty2);
        buffer.put(x3).put(y3).put(tx3).put(ty3);
        this.triangles++;
    }
    
    public void addRectangle(float minX, float minY, float maxX, float maxY, float tMinX, float tMinY, float tMaxX, float tMaxY) {
        // The two triangles share the edge from (minX, minY) to (maxX, maxY), and each corner gets
        // the texture corner with the same min/max pairing.
        addTriangle(minX, maxY, minX, minY, maxX, maxY, tMinX, tMaxY, tMinX, tMinY, tMaxX, tMaxY);
        addTriangle(maxX, maxY, minX, minY, maxX, minY, tMaxX, tMaxY, tMinX, tMinY, tMaxX, tMinY);
    }
    
    public boolean isBuilt() {
        return built;
    }
    
    public void build() {
        if(!Shader.initDone) {
            throw new ShaderException("build called too early");
        }
        // An empty renderer has nothing to upload, and a built one keeps its uploaded data until
        // clear resets the flag.
        if(triangles == 0 || built) {
            return;
        }
        // flip sets position 0 and the limit to the written floats, so glBufferData uploads
        // exactly triangles * 12 floats.
        buffer.flip();
        GLHelper.glBindVertexArray(vao);
        GLHelper.glBindBuffer(vbo);
        glBufferData(GL_ARRAY_BUFFER, buffer, GL_STATIC_DRAW);
        // Restoring the limit to capacity gives the capacity check in addTriangle the full buffer
        // again.
        buffer.limit(buffer.capacity());
        built = true;
    }
    
    public void clear() {
        // Only the CPU buffer and the counters reset; the GPU buffer keeps its old contents until
        // the next build replaces them.
        buffer.clear();
        triangles = 0;
        built = false;
    }
    
    public void draw() {
        if(triangles == 0) {
            return;
        }
        if(!built) {
            throw new ShaderException("build must be called before drawing");
        }
        GLHelper.glBindVertexArray(vao);
        GLHelper.glBindBuffer(vbo);
        // Each triangle is 3 vertices.
        glDrawArrays(GL_TRIANGLES, 0, triangles * 3);
    }
    
    public void delete() {
        // After this call the instance must not be used again: buffer is null and both GL ids are
        // -1.
        buffer = null;
        glDeleteVertexArrays(vao);
        glDeleteBuffers(vbo);
        vao = -1;
        vbo = -1;
        built = false;
    }
    
}
