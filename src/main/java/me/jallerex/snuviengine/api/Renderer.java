package me.jallerex.snuviengine.api;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;

/**
 * Wraps one shader program's uniforms and the three batch renderers. Every setter uploads straight
 * to the GPU, so calls need the GL context current and this program in use.
 */
public final class Renderer {
    
    /**
     * Width of the view.
     */
    private float width;
    
    /**
     * Height of the view.
     */
    private float height;
    
    /**
     * Scale of the view.
     */
    private int scale;
    
    /**
     * Renderer for generating batches of font-vertices.
     */
    private final FontRenderer fontRenderer;
    
    /**
     * Renderer for generating batches of color-vertices.
     */
    private final ColorRenderer colorRenderer;

    /**
     * Renderer for generating batches of texture-vertices.
     */
    private final DirectTextureRenderer textureRenderer;

    /**
     * Located in shader.
     */
    private final int unifViewMatrix;
    
    /**
     * Located in shader.
     */
    private final int unifModelMatrix;

    /**
     * Model matrix stack for various transformations.
     */
    private final MatrixStack modelMatrix;
    
    /**
     * Located in shader.
     */
    private final int unifAmbientLight;
    
    /**
     * Located in shader.
     */
    private final int[][] unifLight = new int[32][3];

    /**
     * Located in shader.
     */
    private final UniformBoolean useTexture;

    /**
     * Located in shader.
     */
    private final UniformBoolean useColor;

    /**
     * Located in shader.
     */
    private final UniformBoolean useLight;
    
    /**
     * Located in shader.
     */
    private final UniformBoolean useMixColor;
    
    /**
     * Shader location of the mix-color stored in {@link #unifMixColor}.
     */
    private final int unifMixColorLoc;

    /**
     * Used to track mix-color.
     */
    private final float unifMixColor[] = new float[] {0, 0, 0, 0};

    /**
     * Internal constructor of {@link Renderer}.
     * 
     * @param program Current shader program.
     * @param width Initial framebuffer-width.
     * @param height Initial framebuffer-height.
     * @param windowView {@link WindowView}-implemtation.
     */
    protected Renderer(int program, int width, int height, WindowView windowView) {
        // setup texture handler
        this.fontRenderer = new FontRenderer();
        this.colorRenderer = new ColorRenderer();
        this.textureRenderer = new DirectTextureRenderer();

        this.modelMatrix = new MatrixStack(20);

        // activate shader program
        GL20.glUseProgram(program);

        // setup view matrix
        this.unifViewMatrix = GL20.glGetUniformLocation(program, "viewMatrix");
        // This must follow glUseProgram, because glUniform calls write to whichever program is
        // current. setSize uploads the view matrix, so its location must be looked up first.
        this.setSize(width, height, windowView);

        // setup model view matrix
        this.unifModelMatrix = GL20.glGetUniformLocation(program, "modelMatrix");
        // Uploads the stack's initial matrix so the shader starts from a defined model matrix.
        this.updateMatrix();

        // setup lights
        this.unifAmbientLight = GL20.glGetUniformLocation(program, "ambientLight");
        this.setAmbientLight(1, 1, 1);

        // Each of the 32 lights holds three locations, indexed 0 color, 1 position, 2 strength.
        // All lights start at zero.
        for (int i = 0; i < this.unifLight.length; i++) {
            this.unifLight[i][0] = GL20.glGetUniformLocation(program, String.format("lights[%d].color", i));
            this.unifLight[i][1] = GL20.glGetUniformLocation(program, String.format("lights[%d].pos", i));
            this.unifLight[i][2] = GL20.glGetUniformLocation(program, String.format("lights[%d].strength", i));
            this.setLightColor(i, 0, 0, 0);
            this.setLightLocation(i, 0, 0);
            this.setLightStrength(i, 0);
        }

        // setup flags
        this.useTexture = new UniformBoolean(program, "useTexture", false);
        this.useColor = new UniformBoolean(program, "useColor", false);
        this.useLight = new UniformBoolean(program, "useLight", false);
        
        this.useMixColor = new UniformBoolean(program, "useMixColor", false);
        this.unifMixColorLoc = GL20.glGetUniformLocation(program, "mixColor");
        // The mix-color starts as fully transparent black.
        this.setMixColor(0, 0, 0, 0);
    }

    /**
     * @return Current {@link FontRenderer}-implementation.
     */
    public FontRenderer getFontRenderer() {
        return this.fontRenderer;
    }

    /**
     * @return Current {@link ColorRenderer}-implementation.
     */
    public ColorRenderer getColorRenderer() {
        return this.colorRenderer;
    }
    
    /**
     * @return Current {@link DirectTextureRenderer}-implementation.
     */
    public DirectTextureRenderer getTextureRenderer() {
        return this.textureRenderer;
    }

    /**
     * Recalculates the view-matrix after {@link #width}, {@link #height} or
     * {@link #scale} have changed.
     */
    private void updateViewMatrix() {
        // Column-major 4x4, since transpose is false, and each addToBuffer call writes one column.
        // It maps view x 0..width to -1..1 and y 0..height to 1..-1, so y grows downward. With
        // width 400, x=400 gives 2/400*400 - 1 = 1. Depth is scaled by -1/height and offset by
        // 0.5.
        FloatBuffer buffer = BufferUtils.createFloatBuffer(16);
        this.addToBuffer(buffer, 2f / this.width, 0, 0, 0);
        this.addToBuffer(buffer, 0, -2f / this.height, 0, 0);
        this.addToBuffer(buffer, 0, 0, -1f / this.height, 0);
        this.addToBuffer(buffer, -1, 1, 0.5f, 1);
        // flip resets the position to 0 so GL reads all 16 values.
        buffer.flip();
        GL20.glUniformMatrix4fv(this.unifViewMatrix, false, buffer);
    }

    /**
     * Put values into a {@link FloatBuffer}.
     * 
     * @param buffer {@link FloatBuffer}-Object that should get the values.
     * @param a First value.
     * @param b Second value.
     * @param c Third value.
     * @param d Fourth value.
     */
    private void addToBuffer(FloatBuffer buffer, float a, float b, float c, float d) {
        buffer.put(a);
        buffer.put(b);
        buffer.put(c);
        buffer.put(d);
    }

    /**
     * Sets the renderers size and scale.
     * 
     * @param newWidth New framebuffer-width.
     * @param newHeight New framebuffer-height.
     * @param windowView {@link WindowView}-implemntation.
     */
    protected void setSize(int newWidth, int newHeight, WindowView windowView) {
        // The scale must be known before the view size is derived from it.
        this.scale = windowView.getScale(newWidth, newHeight);
        this.fontRenderer.setScale(windowView.getFontScale(newWidth, newHeight));

        // Integer division happens before the value is stored as a float, so 1025 / 2 = 512, not
        // 512.5. The view must return a scale of at least 1, because 0 throws ArithmeticException
        // here.
        this.width = newWidth / this.scale;
        this.height = newHeight / this.scale;
        // The view matrix has to be re-uploaded after every size or scale change.
        this.updateViewMatrix();
    }

    /**
     * @return Current view-scale.
     */
    public int getViewScale() {
        return this.scale;
    }

    /**
     * @return Current view-width.
     */
    public float getViewWidth() {
        return this.width;
    }

    /**
     * @return Current-view-height.
     */
    public float getViewHeight() {
        return this.height;
    }

    /**
     * Commit model matrix to the gpu.
     */
    public void updateMatrix() {
        // translate, scale, rotate, push and pop reach the shader only through this call.
        GL20.glUniformMatrix4fv(this.unifModelMatrix, false, this.modelMatrix.getData());
    }

    /**
     * Push the current matrix onto the matrix stack.
     */
    public void pushMatrix() {
        this.modelMatrix.push();
    }

    /**
     * Set the current matrix to be the last one, the last one is now on top
     * of the matix stack.
     */
    public void popMatrix() {
        this.modelMatrix.pop();
    }

    /**
     * Adds a translation to the current model matric.
     * 
     * @param tx Translate along x-axis by x units.
     * @param ty Translate along y-axis by y units.
     */
    public void translate(float tx, float ty) {
        this.modelMatrix.translate(tx, ty);
    }

    /**
     * Translate to a given translation (set it to a given value).
     * 
     * @param tx Translation along x-axis.
     * @param ty Translation along y-axis.
     */
    public void translateTo(float tx, float ty) {
        this.modelMatrix.translateTo(tx, ty);
    }

    /**
     * Add scaling to the current model matrix.
     * 
     * @param sx Scale along x-axis by sx.
     * @param sy Scale along y-axis by sy.
     */
    public void scale(float sx, float sy) {
        this.modelMatrix.scale(sx, sy);
    }

    /**
     * Add rotation around 0,0 to the current model matrix.
     * 
     * @param a Rotate around 0,0 by a.
     */
    public void rotate(float a) {
        this.modelMatrix.rotate(a);
    }

    /**
     * Sets the ambient light-color.
     * 
     * @param r RGB red-part in range 0-1.
     * @param g RGB green-part in range 0-1.
     * @param b RGB blue-part in range 0-1.
     */
    public void setAmbientLight(float r, float g, float b) {
        GL20.glUniform3f(this.unifAmbientLight, r, g, b);
    }

    /**
     * Checks if an index is a valid light-index used in shader.
     * 
     * @param index Index of a light.
     * @return If given light-uniform can be saved in array.
     */
    private boolean isValidLightIndex(int index) {
        // Out-of-range indices turn the light setters into no-ops instead of throwing.
        return index >= 0 && index < this.unifLight.length;
    }

    /**
     * Sets the color-value of a light-source.
     * 
     * @param index Index of the light.
     * @param r RGB red-part in range 0-1.
     * @param g RGB green-part in range 0-1.
     * @param b RGB blue-part in range 0-1.
     */
    public void setLightColor(int index, float r, float g, float b) {
        if (this.isValidLightIndex(index)) {
            GL20.glUniform3f(this.unifLight[index][0], r, g, b);
        }
    }

    /**
     * Sets light-source x and y location (lights are just flat in 2d)
     * 
     * @param index Index of the light.
     * @param x Light-source x-position.
     * @param y Light-source y-position.
     */
    public void setLightLocation(int index, float x, float y) {
        if (this.isValidLightIndex(index)) {
            GL20.glUniform2f(this.unifLight[index][1], x, y);
        }
    }

    /**
     * Set the brightness of the light.
     * 
     * @param index Index of the light.
     * @param strength Strength of the light.
     */
    public void setLightStrength(int index, float strength) {
        if (this.isValidLightIndex(index)) {
            GL20.glUniform1f(this.unifLight[index][2], strength);
        }
    }

    /**
     * Sets if texture should be used for rendering.
     * 
     * @param use Use texture or not.
     */
    public void setTextureEnabled(boolean use) {
        this.useTexture.set(use);
    }

    /**
     * Sets if color-vertices should be used for rendering.
     * 
     * @param use Use color or not.
     */
    public void setColorEnabled(boolean use) {
        this.useColor.set(use);
    }

    /**
     * Set if mix-color should be used or not.
     * Each fragment-pixel that will be rendered will have the mix-color mixed
     * with it to create faded pixel-transition.
     * 
     * @param use Use mix-color or not.
     */
    public void setMixColorEnabled(boolean use) {
        this.useMixColor.set(use);
    }
    
    /**
     * Set the mix-color to a given value.
     * Each fragment-pixel that will be rendered will have the mix-color mixed
     * with it to create faded pixel-transition.
     * 
     * @param r RGB red-part of new mix-color.
     * @param g RGB green-part of new mix-color. 
     * @param b RGB blue-part of new mix-color.
     * @param a Alpha-value of new mix-color.
     */
    public void setMixColor(float r, float g, float b, float a) {
        this.unifMixColor[0] = r;
        this.unifMixColor[1] = g;
        this.unifMixColor[2] = b;
        this.unifMixColor[3] = a;
        // The whole array is uploaded as one vec4.
        GL20.glUniform4fv(this.unifMixColorLoc, this.unifMixColor);
    }

    /**
     * Sets if light-vertices should be used for rendering.
     * 
     * @param use Use light or not.
     */
    public void setLightEnabled(boolean use) {
        this.useLight.set(use);
    }

    /**
     * Enables 3d-depth-testing.
     * Tests if surfaces are in front or in the back.
     */
    public void enableDepthTest() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        // With LEQUAL a fragment at equal depth passes, so later draws at the same depth replace
        // earlier ones.
        GL11.glDepthFunc(GL11.GL_LEQUAL);
    }

    /**
     * Disables 3d-depth-testing.
     * Tests if surfaces are in front or in the back.
     */
    public void disableDepthTest() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    /**
     * Enables alpha-blending.
     * Needed for semi-transparent textures.
     */
    public void enableBlending() {
        GL11.glEnable(GL11.GL_BLEND);
        // The blend result is src * srcAlpha + dst * (1 - srcAlpha).
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL14.glBlendEquation(GL14.GL_FUNC_ADD);
    }

    /**
     * Disables alpha-blending.
     * Needed for semi-transparent textures.
     */
    public void disableBlending() {
        GL11.glDisable(GL11.GL_BLEND);
    }

    /**
     * Round to windows-coordinates.
     * 
     * @param f Input.
     * @return Nearest window-coordinate.
     */
    public float round(float f) {
        // Truncates toward zero onto the 1/scale grid. At scale 2, 3.7 gives 7.4, then 7, then
        // 3.5. Negative values move up, so -3.7 gives -3.5.
        return (int) (f * this.scale) / (float) this.scale;
    }

}
