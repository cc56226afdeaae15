package me.jallerex.snuviengine.api;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

/**
 * Draws rectangles of one colour, packed as Timer packs it: red in the low byte, alpha in the high
 * byte, so 0xFF0000FF is opaque red.
 */
public class ColorRenderer {
    
    /**
     * One vertex: x and y as floats and the packed colour as 4 bytes.
     */
    private static final int VERTEX_BYTES = 3 * 4;
    
    private int vao;
    private int vbo;
    private final ByteBuffer buffer = BufferUtils.createByteBuffer(6 * VERTEX_BYTES);
    
    protected ColorRenderer() {
        Shader.addTask(() -> {
            vao = glGenVertexArrays();
            vbo = glGenBuffers();
            GLHelper.glBindVertexArray(vao);
            GLHelper.glBindBuffer(vbo);
            glEnableVertexAttribArray(0);
            glVertexAttribPointer(0, 2, GL_FLOAT, false, VERTEX_BYTES, 0);
            glEnableVertexAttribArray(2);
            glVertexAttribPointer(2, 4, GL_UNSIGNED_BYTE, true, VERTEX_BYTES, 2 * 4);
        });
    }
    
    public void drawRectangle(float minX, float minY, float maxX, float maxY, int color) {
        buffer.clear();
        buffer.putFloat(minX).putFloat(maxY).putInt(color);
        buffer.putFloat(minX).putFloat(minY).putInt(color);
        buffer.putFloat(maxX).putFloat(maxY).putInt(color);
        buffer.putFloat(maxX).putFloat(maxY).putInt(color);
        buffer.putFloat(minX).putFloat(minY).putInt(color);
        buffer.putFloat(maxX).putFloat(minY).putInt(color);
        buffer.flip();
        GLHelper.glBindVertexArray(vao);
        GLHelper.glBindBuffer(vbo);
        glBufferData(GL_ARRAY_BUFFER, buffer, GL_STREAM_DRAW);
        glDrawArrays(GL_TRIANGLES, 0, 6);
    }
    
}
