package me.jallerex.snuviengine.api;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL33;

/**
 * A game that loads, animates, batches and draws a texture through Shader's static calls, draws it
 * again after a second texture has loaded, then closes its window.
 */
class TextureWindowTest {

    static final int BLUE = 0xFF0000FF;
    static final int YELLOW = 0xFFFFFF00;
    static final int RED = 0xFFFF0000;

    static String image(Path folder, String name, int size, int argb) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, argb);
            }
        }
        File file = folder.resolve(name).toFile();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    private static class TextureGame implements Game {
        private final Path folder;
        Texture texture;
        Texture.Animation animation;
        String laterPath;
        Texture later;
        TextureRenderer batch;
        ByteBuffer pixels;
        boolean stopped = false;

        TextureGame(Path folder) {
            this.folder = folder;
        }

        @Override
        public void onCompleteInitialization(Stats stats, Keys keys, Gamepad gamepad) {
            try {
                texture = new Texture(image(folder, "blue.png", 8, BLUE));
                animation = texture.addAnimation(0, 0, image(folder, "yellow.png", 4, YELLOW));
                laterPath = image(folder, "red.png", 8, RED);
            } catch (IOException ex) {
                throw new AssertionError(ex);
            }
            // a sampler of the game's own: sampler names no longer match texture units
            GL33.glGenSamplers();
            // room for one triangle: the rectangle grows the batch
            batch = new TextureRenderer(1);
            batch.addRectangle(0, 0, 100, 100, 0, 0, 1, 1);
            // cleared before any build: only the rectangle added after it is drawn
            batch.clear();
            batch.addRectangle(100, 0, 200, 100, 0, 0, 1, 1);
        }

        @Override
        public void tick() {
        }

        @Override
        public void renderTick(Renderer renderer, float delta) {
            if (later == null) {
                batch.build();
                animation.nextFrame();
            }
            texture.bind();
            Shader.setTextureEnabled(true);
            Shader.setColorEnabled(false);
            Shader.translateTo(0, 0);
            Shader.updateMatrix();
            batch.draw();
            if (later == null) {
                // loads before the next frame, after this frame's bind
                later = new Texture(laterPath);
                return;
            }
            pixels = BufferUtils.createByteBuffer(400 * 200 * 4);
            GL11.glReadPixels(0, Shader.BASE_HEIGHT - 200, 400, 200, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
            GLFW.glfwSetWindowShouldClose(GLFW.glfwGetCurrentContext(), true);
        }

        @Override
        public void onStop() {
            stopped = true;
        }
    }

    private static int rgbAt(ByteBuffer pixels, int x, int yFromTop) {
        int i = ((199 - yFromTop) * 400 + x) * 4;
        return (pixels.get(i) & 0xFF) << 16 | (pixels.get(i + 1) & 0xFF) << 8 | (pixels.get(i + 2) & 0xFF);
    }

    @Test
    void loadsAnimatesBatchesAndDrawsATexture(@TempDir Path folder) {
        Window window = new Window(50_000_000, new ResizingWindowView(400, 300));
        assertTrue(window.initialize("TextureWindowTest", Shader.BASE_WIDTH, Shader.BASE_HEIGHT));
        TextureGame game = new TextureGame(folder);
        window.open(game);

        assertTrue(game.stopped);
        // the texture spans 100 x 100 view units (200 x 200 pixels), its top-left quarter the frame
        assertEquals(YELLOW & 0xFFFFFF, rgbAt(game.pixels, 250, 50));
        assertEquals(BLUE & 0xFFFFFF, rgbAt(game.pixels, 350, 150));
        assertEquals(BLUE & 0xFFFFFF, rgbAt(game.pixels, 250, 150));
        assertEquals(0, rgbAt(game.pixels, 50, 50), "the cleared rectangle is not drawn");
    }
}
