/*
 * Loads an image into a GL 2D texture. The constructor converts pixels to RGBA on the calling
 * thread and queues the upload through Shader.addTask; loadTexture later gives the texture its own
 * texture unit and sampler, and bind points the shader's samp uniform at that unit. Animation
 * frames are converted up front and copied into a region of the loaded texture one at a time.
 */
package me.jallerex.snuviengine.api;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

public class Texture {
	
	/**
	 * Non-static, so it reads the enclosing texture's size and texture unit.
	 */
	public class Animation{
		private IntBuffer[] data;
		private int[]     widths;
		private int[]     heights;
		private final int offsetX;
		private final int offsetY;
		private int       index = 0;
		private Animation(int offsetX, int offsetY, String... paths){
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			int count = paths.length;
			data = new IntBuffer[count];
			widths  = new int[count];
			heights = new int[count];
			for(int i=0; i<count; i++){
				BufferedImage image;
				try {
                                    image = ImageIO.read(new File(paths[i]));
				} catch (IOException | IllegalArgumentException ex) {
                                    throw new TextureException("cannot read texture file '" + paths[i] + "'");
				} 
                                if(image == null){
                                    throw new TextureException("cannot read texture file '" + paths[i] + "'");
                                }
                                
                                // Each frame must lie fully inside the texture at the given
                                // offset.
                                if(offsetX + image.getWidth() > w || offsetY + image.getHeight() > h){
                                    System.out.println(offsetX + " " + image.getWidth() + " " + w + " " +  offsetY + " " + image.getHeight() + " " + h);
                                    throw new TextureException("animation image '" + paths[i] + "'is out of range");
                                }
				widths[i]  = image.getWidth();
				heights[i] = image.getHeight();
				IntBuffer buffer = BufferUtils.createIntBuffer(widths[i]*heights[i]);
				for(int y=0;y<heights[i];y++){
					for(int x=0;x<widths[i];x++){
						int pixel   = image.getRGB(x, y);
						// Same ARGB to RGBA conversion as the Texture constructor.
						buffer.put( (pixel << 8) | ((pixel >> 24) & 255));
					}
				}
				buffer.flip();
				this.data[i] = buffer;
			}
		}
		
		/**
		 * Needs loadTexture to have run, since it writes into the texture bound on this texture's
		 * unit; after the last frame the index wraps to 0.
		 */
		public void nextFrame(){
			GL13.glActiveTexture(GL13.GL_TEXTURE0 + textureUnit);
			GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, offsetX, offsetY, widths[index], heights[index], GL11.GL_RGBA, GL12.GL_UNSIGNED_INT_8_8_8_8, data[index]);
			index = (index + 1) % data.length;
		}
	}
	
	private int       texture = -1;
        private final String    path;
	private final int       w;
	private final int       h;
	private IntBuffer buffer;
        /**
         * Shared counter giving each loaded texture a distinct unit, starting at 1.
         */
        private static int       nextTextureUnit= 1;
        private int       textureUnit = -1;
	/**
	 * Unit the samp uniform last pointed at, shared by all textures so bind can skip repeated
	 * uploads.
	 */
	private static int boundTextureUnit = -1;
	private int        sampler  = -1;
	private int        sampLoc  = -1;
	
	public Texture(String path, boolean internal){
                this.path = path;
		BufferedImage image;
		try {
			if(internal){
				// Internal textures come from the classpath package
				// me/jallerex/snuviengine/resources; others are read from the file system.
				image = ImageIO.read(Texture.class.getClassLoader().getResource("me/jallerex/snuviengine/resources/" + path));
			}else{
				image = ImageIO.read(new File(path));
			}
		} catch (IOException | IllegalArgumentException ex) {
			throw new TextureException("cannot read texture file '" + path + "'");
		} 
		if(image == null){
			throw new TextureException("cannot read texture file '" + path + "'");
		}
		this.w      = image.getWidth();
		this.h      = image.getHeight();
		this.buffer = BufferUtils.createIntBuffer(this.w*this.h);
		for(int y=0;y<this.h;y++){
			for(int x=0;x<this.w;x++){
				int pixel   = image.getRGB(x, y);
				// getRGB returns ARGB; shifting left moves RGB up a byte and the alpha goes to the
				// low byte, giving RGBA for GL_UNSIGNED_INT_8_8_8_8. E.g. 0x80FF0000 becomes
				// 0xFF000080.
				this.buffer.put( (pixel << 8) | ((pixel >> 24) & 255));
			}
		}
		this.buffer.flip();
		// The GL upload waits until Shader.doTasks runs.
		Shader.addTask(() -> {
			loadTexture();
		});
	}
	
	public Texture(String path){
		this(path, false);
	}
	
	public Animation addAnimation(int offsetX, int offsetY, String... paths){
		return new Animation(offsetX, offsetY, paths);
	}
	
	/**
	 * Throws if run twice. The sampler bound to the unit overrides the texture's own sampling
	 * state with nearest filtering and repeat wrapping, and the pixel buffer is dropped after the
	 * upload.
	 */
	private void loadTexture(){
                if(this.texture != -1){
                       throw new TextureException("a texture is already loaded");
                }
		this.sampler = GL33.glGenSamplers();
		this.sampLoc = GL20.glGetUniformLocation(Shader.getProgram(), "samp");
		GL20.glUniform1i(sampLoc, nextTextureUnit);
		boundTextureUnit = nextTextureUnit;
		this.textureUnit = nextTextureUnit;
		nextTextureUnit++;
		GL33.glBindSampler(textureUnit, this.sampler);
		GL13.glActiveTexture(GL13.GL_TEXTURE0 + textureUnit);
		this.texture    = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.texture);
		GL33.glSamplerParameteri(this.sampler, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL33.glSamplerParameteri(this.sampler, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL33.glSamplerParameteri(this.sampler, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
		GL33.glSamplerParameteri(this.sampler, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
		GL11.glTexImage2D( GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, this.w, this.h, 0, GL11.GL_RGBA, GL12.GL_UNSIGNED_INT_8_8_8_8, this.buffer);
		this.buffer     = null;
		GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
	}
	
	/**
	 * Each texture stays bound on its own unit, so binding only switches which unit samp reads;
	 * this throws if the upload has not run yet.
	 */
	public void bind(){
		if(this.texture == -1){
                    throw new TextureException("cannot load non loaded texture");
                }
		if(boundTextureUnit != this.textureUnit){
			boundTextureUnit = this.textureUnit;
			GL20.glUniform1i(sampLoc, this.textureUnit);
		}
	}
}
