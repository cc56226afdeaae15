/*
 * Tests Shader's failure messages. The private createShaderProgram is reached by reflection: once
 * without a GL context for a source that cannot be read, and once inside a Window frame for a
 * fragment shader that fails to compile. The same frame checks that light indices 32 and -1 throw
 * while 31 is accepted.
 */
package me.jallerex.snuviengine.api;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ShaderTest {

    /**
     * Shader.createShaderProgram is private: Shader.init and so Window build the program through it.
     */
    private static void createShaderProgram(String vertexShader, String fragmentShader) throws Throwable {
        Method create = Shader.class.getDeclaredMethod("createShaderProgram", String.class, String.class);
        create.setAccessible(true);
        try {
            create.invoke(null, vertexShader, fragmentShader);
        } catch (InvocationTargetException ex) {
            // Unwraps the reflection wrapper so assertThrows sees the ShaderException itself.
            throw ex.getCause();
        }
    }

    @Test
    void unreadableSourceThrowsNamingIt() {
        ShaderException ex = assertThrows(ShaderException.class, () -> createShaderProgram("missing.vs", "fragment.fs"));
        assertTrue(ex.getMessage().contains("'missing.vs'"), ex.getMessage());
    }

    /**
     * Checked inside a Window's frame, where its context is current.
     */
    @Test
    void failingShaderAndBadLightIndexThrowOnTheWindowsProgram() {
        Window window = new Window(50_000_000, new LazyWindowView(1, 1));
        assertTrue(window.initialize("ShaderTest", 200, 100));
        // The anonymous Game cannot assign locals, so it stores its failures in this array, which
        // is read after open returns.
        Throwable[] failures = new Throwable[3];
        window.open(new Game() {
            @Override
            public void tick() {
            }

            @Override
            public void renderTick(Renderer renderer, float delta) {
                failures[0] = assertThrows(ShaderException.class, () -> createShaderProgram("vertex.vs", "broken.fs"));
                failures[1] = assertThrows(ShaderException.class, () -> Shader.setLightColor(32, 1, 1, 1));
                failures[2] = assertThrows(ShaderException.class, () -> Shader.setLightStrength(-1, 1));
                Shader.setLightLocation(31, 0, 0);
                // Asks GLFW to close the window so the loop ends and open returns.
                GLFW.glfwSetWindowShouldClose(GLFW.glfwGetCurrentContext(), true);
            }

            @Override
            public void onStop() {
            }
        });
        assertTrue(failures[0].getMessage().contains("failed compiling fragment shader 'broken.fs'"), failures[0].getMessage());
        assertTrue(failures[1].getMessage().contains("'32'"));
    }
}
