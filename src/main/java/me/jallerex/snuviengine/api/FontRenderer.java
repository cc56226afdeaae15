package me.jallerex.snuviengine.api;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL15.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

/**
 * Draws text from font.png, a grid of 16 x 16 glyphs of 8 x 8 pixels for the char codes 0 to 255,
 * row by row. "#RRGGBB" in the text switches the colour of the glyphs after it.
 */
public class FontRenderer {
    
    private static final int GLYPH_SIZE = 8;
    /**
     * One vertex: x, y, u and v as floats and the packed colour as 4 bytes; a glyph takes 6.
     */
    private static final int VERTEX_BYTES = 5 * 4;
    
    private final Texture texture = new Texture("font.png", true);
    private int vao;
    private int vbo;
    private ByteBuffer buffer = BufferUtils.createByteBuffer(64 * 6 * VERTEX_BYTES);
    /**
     * Font pixels per view unit.
     */
    private int scale = 1;
    
    protected FontRenderer() {
        Shader.addTask(() -> {
            vao = glGenVertexArrays();
            vbo = glGenBuffers();
            GLHelper.glBindVertexArray(vao);
            GLHelper.glBindBuffer(vbo);
            glEnableVertexAttribArray(0);
            glVertexAttribPointer(0, 2, GL_FLOAT, false, VERTEX_BYTES, 0);
            glEnableVertexAttribArray(1);
            glVertexAttribPointer(1, 2, GL_FLOAT, false, VERTEX_BYTES, 2 * 4);
            glEnableVertexAttribArray(2);
            glVertexAttribPointer(2, 4, GL_UNSIGNED_BYTE, true, VERTEX_BYTES, 4 * 4);
        });
    }
    
    protected void setScale(int scale) {
        this.scale = scale;
    }
    
    /**
     * @return The y of the next line.
     */
    public float drawString(float x, float y, boolean shadow, String text) {
        int size = text.length() * 2 * 6 * VERTEX_BYTES;
        if(buffer.capacity() < size) {
            buffer = BufferUtils.createByteBuffer(size);
        }
        buffer.clear();
        float pixel = 1f / scale;
        if(shadow) {
            addString(x + pixel, y + pixel, text, true);
        }
        addString(x, y, text, false);
        buffer.flip();
        texture.bind();
        GLHelper.glBindVertexArray(vao);
        GLHelper.glBindBuffer(vbo);
        glBufferData(GL_ARRAY_BUFFER, buffer, GL_STREAM_DRAW);
        glDrawArrays(GL_TRIANGLES, 0, buffer.limit() / VERTEX_BYTES);
        return y + (GLYPH_SIZE + 1) * pixel;
    }
    
    private void addString(float x, float y, String text, boolean shadow) {
        float size = (float) GLYPH_SIZE / scale;
        int color = 0xFFFFFFFF;
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if(c == '#' && isColorCode(text, i + 1)) {
                int rgb = Integer.parseInt(text.substring(i + 1, i + 7), 16);
                // 0xRRGGBB becomes opaque 0xAABBGGRR, red in the low byte as Timer packs it
                color = 0xFF000000 | (rgb >> 16) | (rgb & 0xFF00) | ((rgb & 0xFF) << 16);
                i += 6;
                continue;
            }
            if(c > 255) {
                c = '?';
            }
            // the shadow keeps the alpha and a quarter of each colour channel
            int glyphColor = shadow ? ((color >> 2) & 0x3F3F3F) | (color & 0xFF000000) : color;
            float tMinX = (c % 16) / 16f;
            float tMinY = (c / 16) / 16f;
            addVertex(x, y + size, tMinX, tMinY + 1 / 16f, glyphColor);
            addVertex(x, y, tMinX, tMinY, glyphColor);
            addVertex(x + size, y + size, tMinX + 1 / 16f, tMinY + 1 / 16f, glyphColor);
            addVertex(x + size, y + size, tMinX + 1 / 16f, tMinY + 1 / 16f, glyphColor);
            addVertex(x, y, tMinX, tMinY, glyphColor);
            addVertex(x + size, y, tMinX + 1 / 16f, tMinY, glyphColor);
            x += size;
        }
    }
    
    private static boolean isColorCode(String text, int start) {
        if(start + 6 > text.length()) {
            return false;
        }
        for(int i = start; i < start + 6; i++) {
            if(Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
    
    private void addVertex(float x, float y, float tx, float ty, int color) {
        buffer.putFloat(x).putFloat(y).putFloat(tx).putFloat(ty).putInt(color);
    }
    
}
