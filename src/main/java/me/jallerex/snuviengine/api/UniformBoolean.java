/*
 * Mirrors one boolean shader uniform as 0 or 1 and caches the last value, so set only issues a GL
 * call when the value changes. The constructor writes the value unconditionally, so the uniform
 * starts in a known state. Because glUniform writes to the program currently in use, that program
 * must be active when set is called.
 */
package me.jallerex.snuviengine.api;

import org.lwjgl.opengl.GL20;

public class UniformBoolean {

    private final int location;
    private boolean value;

    public UniformBoolean(int program, String name, boolean value) {
        this.location = GL20.glGetUniformLocation(program, name);
        this.setUnchecked(value);
    }

    private void setUnchecked(boolean value) {
        this.value = value;
        GL20.glUniform1i(this.location, value ? 1 : 0);
    }

    public void set(boolean value) {
        if (this.value != value) {
            this.setUnchecked(value);
        }
    }
}
