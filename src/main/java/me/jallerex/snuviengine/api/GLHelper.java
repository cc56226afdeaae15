package me.jallerex.snuviengine.api;

import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

/**
 * Caches the last bound vertex array and array buffer so binding the same name again skips the GL
 * call. -1 means nothing is bound yet.
 */
public class GLHelper {

    private static int currentVao = -1;
    private static int currentVbo = -1;

	protected static void glBindVertexArray(int vao) {
        if (vao != currentVao) {
            currentVao = vao;
            GL30.glBindVertexArray(vao);
        }
    }

	/*
	 * the following way will assume that a vbo is bound only after it has been bound as an array buffer
	 * thus future binde that way will be ignored
	 */
	protected static void glBindBuffer(int vbo) {
        if (vbo != currentVbo) {
            currentVbo = vbo;
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        }
    }
}
