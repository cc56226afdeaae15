/*
 * Checks Texture and TextureRenderer errors, using PNGs that TextureWindowTest.image writes to a
 * temporary folder. A missing file throws with its name in the message. A 4 x 4 frame on a 4 x 4
 * texture throws at offset (1, 0) or (0, 1) but fits at (0, 0), and bind before any upload throws.
 */
package me.jallerex.snuviengine.api;

import static me.jallerex.snuviengine.api.TextureWindowTest.image;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Error paths that throw before any GL call; Shader.init has not run in this JVM.
 */
class TextureTest {

    @Test
    void unreadableFileOversizedFrameAndBindBeforeUploadThrow(@TempDir Path folder) throws IOException {
        TextureException unreadable = assertThrows(TextureException.class, () -> new Texture(folder.resolve("missing.png").toString()));
        assertTrue(unreadable.getMessage().contains("missing.png"));

        Texture texture = new Texture(image(folder, "parent.png", 4, TextureWindowTest.BLUE));
        String frame = image(folder, "frame.png", 4, TextureWindowTest.YELLOW);
        assertThrows(TextureException.class, () -> texture.addAnimation(1, 0, frame));
        assertThrows(TextureException.class, () -> texture.addAnimation(0, 1, frame));
        texture.addAnimation(0, 0, frame);

        assertThrows(TextureException.class, texture::bind);
    }

    @Test
    void textureRendererDrawsOnlyAfterBuildAndBuildsOnlyAfterShaderInit() {
        // Room for one triangle.
        TextureRenderer batch = new TextureRenderer(1);
        batch.draw(); // empty: nothing to draw
        batch.addTriangle(0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1);
        // Once the batch holds a triangle, draw before build throws; build throws too, since
        // Shader.init has not run, and leaves the batch unbuilt.
        assertThrows(ShaderException.class, batch::draw);
        assertThrows(ShaderException.class, batch::build);
        assertFalse(batch.isBuilt());
    }
}
