/*
 * Owns the engine's single GLSL program and its uniforms as static state. init must run with a
 * current GL context: it compiles the program, makes it current, caches uniform locations and
 * writes defaults, after which the public setters upload straight to those locations. It also
 * wraps the model matrix stack, computes a pixel-scaled orthographic view matrix from the window
 * size, and queues GL work such as texture uploads for doTasks to run later.
 */
package me.jallerex.snuviengine.api;

import java.io.IOException;
import java.net.URL;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;

public final class Shader {	
	
	private static int                program        = -1;
	/**
	 * Window size init passes to setViewPort.
	 */
	public  static final int          BASE_WIDTH     = 1024;
	public  static final int          BASE_HEIGHT    = 620;
	/**
	 * Virtual screen size in pixels after integer scaling; the defaults equal the base size
	 * divided by the default scale of 2.
	 */
	private static int                width          = 512;
	private static int                height         = 310;
	private static int                scale          = 2;
	/**
	 * Deferred GL work, run in insertion order and then discarded by doTasks.
	 */
	private static final List<Runnable>    TASKS     = new LinkedList<>();
	protected static boolean          initDone       = false;
	
	private static final FontRenderer        FONT_RENDERER      = new FontRenderer();
	private static final ColorRenderer       COLOR_RENDERER     = new ColorRenderer();
	private static final DirectTextureRenderer TEXTURE_RENDERER     = new DirectTextureRenderer();
	
	private static int                unifViewMatrix = -1;
	private static int                unifModelMatrix= -1;
	private static MatrixStack        modelMatrix;
	private static int                unifAmbientLight=-1;
	/**
	 * Filled in init with 32 rows; checkLightIndex bounds light indices by its length.
	 */
	private static int                unifLight[][];	//color, pos, strength
	private static int                unifUseTexture = -1;
	private static int                unifUseColor   = -1;
	private static int                unifUseLight   = -1;
	private static int                unifUseMixColor= -1;
	private static int                unifMixColorLoc= -1;
	/**
	 * setMixColor writes into this array and uploads it each time.
	 */
	private static float[]            unifMixColor   = {0,0,0,0};
	
	/**
	 * glUseProgram must come before the glUniform calls below, since they write to the program in
	 * use; the loop zeroes all 32 light slots, and setViewPort(1024, 620) yields scale 2 and a
	 * 512x310 view.
	 */
	protected static void init(){
		program     	= createShaderProgram("vertex.vs","fragment.fs");
		GL20.glUseProgram   (          program);
        
        unifViewMatrix  = GL20.glGetUniformLocation(program, "viewMatrix");
        updateViewMatrix();
        
        unifModelMatrix = GL20.glGetUniformLocation(program, "modelMatrix");
        // Depth 20 allows at most 19 nested pushMatrix calls before the overflow exception.
        modelMatrix     = new MatrixStack(20);
        updateMatrix();
        
        unifAmbientLight= GL20.glGetUniformLocation(program, "ambientLight");
        setAmbientLight(1, 1, 1);
        
        unifLight       = new int[32][3];
        for(int i=0; i<unifLight.length; i++){
        	unifLight[i][0] = GL20.glGetUniformLocation(program, "lights["+i+"].color");
                unifLight[i][1] =  GL20.glGetUniformLocation(program, "lights["+i+"].pos");
        	unifLight[i][2] =  GL20.glGetUniformLocation(program, "lights["+i+"].strength");
                setLightColor   (i, 0,0,0);
                setLightLocation(i, 0,0);
                setLightStrength(i, 0);
        }
        
        unifUseTexture = GL20.glGetUniformLocation(program, "useTexture");
        setTextureEnabled(false);
        
        unifUseColor   = GL20.glGetUniformLocation(program, "useColor");
        setColorEnabled(false);
        
        unifUseLight   = GL20.glGetUniformLocation(program, "useLight");
        setLightEnabled(false);
        
        unifUseMixColor= GL20.glGetUniformLocation(program, "useMixColor");
        setMixColorEnabled(false);
        
        unifMixColorLoc= GL20.glGetUniformLocation(program, "mixColor");
        setMixColor(0,0,0,0);
        
        setViewPort(Shader.BASE_WIDTH, Shader.BASE_HEIGHT);
        
        initDone    = true;
	}
	
	protected static int getProgram(){
		return Shader.program;
	}
	
	protected static void addTask(Runnable r){
		Shader.TASKS.add(r);
	}
	
	/**
	 * Runs each queued task in order, then empties the queue; queued GL calls such as texture
	 * uploads need the GL context current wherever this is called.
	 */
	protected static void doTasks(){
		if(!Shader.TASKS.isEmpty()){
			Shader.TASKS.forEach((r) -> {
				r.run();
			});
			Shader.TASKS.clear();
		}
	}
	
	public static FontRenderer getFontRenderer(){
		return Shader.FONT_RENDERER;
	}
	
	public static ColorRenderer getColorRenderer(){
		return Shader.COLOR_RENDERER;
	}
	
	public static DirectTextureRenderer getTextureRenderer(){
		return Shader.TEXTURE_RENDERER;
	}
	
	/**
	 * Builds a column-major orthographic projection from virtual pixels to clip space: x 0..width
	 * maps to -1..1, y 0..height maps to 1..-1 so y grows downward, and z is scaled by -1/height
	 * around 0.5. E.g. width 512: x = 512 gives 2/512*512 - 1 = 1.
	 */
	private static void updateViewMatrix(){
        FloatBuffer buffer = BufferUtils.createFloatBuffer(16);
        
        buffer.put(2f/Shader.width);// 0
        buffer.put(0);						// 1
        buffer.put(0);						// 2
        buffer.put(0);						// 3
        
        buffer.put(0);						// 4
        buffer.put(-2f/Shader.height);// 5
        buffer.put(0);						// 6
        buffer.put(0);						// 7
        
        buffer.put(0);						// 8
        buffer.put(0);						// 9
        buffer.put(-1f/Shader.height);// 10
        buffer.put(0);						// 11
        
        buffer.put(-1);						// 12
        buffer.put(1);						// 13
        buffer.put(.5f);						// 14
        buffer.put(1);						// 15
        
        // Resets the position to 0 so the upload reads all 16 values.
        buffer.flip();
        
        GL20.glUniformMatrix4fv(unifViewMatrix, false, buffer);
	}
	
	/**
	 * Picks the largest integer scale that keeps the virtual view at least 400x300, never below 1,
	 * then divides the window size by it. E.g. 1024x620: scale 2 gives 512x310, scale 3 would give
	 * width 341, below 400, so the scale stays 2.
	 */
	protected static void setViewPort(int width, int height){
		scale         = 1;
		while(width / (scale+1) >= 400 && height / (scale+1) >= 300){
			scale++;
		}
                Shader.width  = width / scale;
                Shader.height = height/ scale;
		updateViewMatrix();
	}
	
	public static int getViewScale(){
		return scale;
	}
	
	public static int getViewWidth(){
		return width;
	}
	
	public static int getViewHeight(){
		return height;
	}
        
	/**
	 * Transforms only change the stack in memory; call this after them so the shader sees the
	 * current top matrix.
	 */
	public static void updateMatrix(){
		GL20.glUniformMatrix4fv(unifModelMatrix, false, modelMatrix.getData());
	}
	
	public static void pushMatrix(){
		modelMatrix.push();
	}
	
	public static void popMatrix(){
		modelMatrix.pop();
	}
	
	public static void translate(float tx, float ty){
		modelMatrix.translate(tx, ty);
	}
	
	public static void translateTo(float tx, float ty){
		modelMatrix.translateTo(tx, ty);
	}
	
	public static void scale(float sx, float sy){
		modelMatrix.scale(sx, sy);
	}
	
	public static void rotate(float angle){
		modelMatrix.rotate(angle);
	}
	
	public static void setAmbientLight(float r, float g, float b){
		GL20.glUniform3f(unifAmbientLight, r, g, b);
	}
	
	/**
	 * Valid indices are 0 to 31, the 32 slots set up in init.
	 */
	private static void checkLightIndex(int index) {
		if(index < 0 || index >= unifLight.length){
			throw new ShaderException("'" + index + "' is not a valid light index");
		}
	}
	
	public static void setLightColor(int index, float r, float g, float b){
		checkLightIndex(index);
		GL20.glUniform3f(unifLight[index][0], r, g, b);
	}
	
	public static void setLightLocation(int index, float x, float y){
		checkLightIndex(index);
		GL20.glUniform2f(unifLight[index][1], x, y);
	}
	
	public static void setLightStrength(int index, float strength){
		checkLightIndex(index);
		GL20.glUniform1f(unifLight[index][2], strength);
	}
	
	public static void setTextureEnabled(boolean use){
		GL20.glUniform1i(unifUseTexture, use?1:0);
	}
	
	public static void setColorEnabled(boolean use){
		GL20.glUniform1i(unifUseColor, use?1:0);
	}
	
	public static void setMixColorEnabled(boolean use){
		GL20.glUniform1i(unifUseMixColor, use?1:0);
	}
	
	public static void setMixColor(float r, float g, float b, float a){
		unifMixColor[0] = r;
		unifMixColor[1] = g;
		unifMixColor[2] = b;
		unifMixColor[3] = a;
		GL20.glUniform4fv(unifMixColorLoc,unifMixColor);
	}
	
	public static void setLightEnabled(boolean use){
		GL20.glUniform1i(unifUseLight, use?1:0);
	}
	
	/**
	 * LEQUAL lets a fragment at equal depth pass, so later draws at the same depth overwrite
	 * earlier ones.
	 */
	public static void setDepthTestEnabled(boolean use){
		if(use){
			GL11.glEnable(GL11.GL_DEPTH_TEST);
			GL11.glDepthFunc(GL11.GL_LEQUAL);
		}else{
			GL11.glDisable(GL11.GL_DEPTH_TEST);
		}
	}
	
	/**
	 * Alpha blending: result = src * srcAlpha + dst * (1 - srcAlpha).
	 */
	public static void setBlendingEnabled(boolean use){
		if(use){
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			GL14.glBlendEquation(GL14.GL_FUNC_ADD);
		}else{
			GL11.glDisable(GL11.GL_BLEND);
		}
	}
	
	/**
	 * Loads a shader from the classpath package me/jallerex/snuviengine/shader and returns it line
	 * by line, each with its newline restored so the lines stay separate when GL joins the array
	 * into one source.
	 */
	private static String[] readFile(String name){
		URL    url = Shader.class.getClassLoader().getResource("me/jallerex/snuviengine/shader/" + name );
                if(url == null){
                    throw new ShaderException("failed reading shader '" +name+ "'");
                }
		ArrayList<String>   arr = new ArrayList<>();
		try(Scanner scanner = new Scanner(url.openStream())){
                    // hasNext looks for a token, so trailing lines that hold only whitespace are
                    // not read.
                    while(scanner.hasNext()){
                            arr.add(scanner.nextLine() + "\n");
                    }
		} catch (IOException ex) {
                    throw new ShaderException("failed reading shader '" +name+ "'");
		} 
		return arr.toArray(new String[arr.size()]);
	}
	
	/**
	 * Drains GL's error queue and returns the codes separated by spaces, or an empty string when
	 * none are pending; that includes errors left by earlier GL calls.
	 */
	private static String getError(){
		StringBuilder sb = new StringBuilder();
		int err = GL11.glGetError();
		while(err != 0){
			sb.append(err).append(" ");
			err = GL11.glGetError();
		}
		return sb.toString();
	}
	
	/**
	 * Compiles both stages and links them; after each step it checks the GL error queue and the
	 * compile or link status (1 means success), and throws ShaderException with the status and
	 * info log on failure.
	 */
	private static int createShaderProgram(String vertexShader, String fragmentShader) {
                String error;
		int compiled;
		
		String[] vertexSource = readFile(vertexShader);
		int vShader = GL20.glCreateShader(GL20.GL_VERTEX_SHADER);
		GL20.glShaderSource(vShader, vertexSource);
		GL20.glCompileShader(vShader);
                error = getError();
                if(!error.isEmpty()){
                   throw new ShaderException("failed compiling vertex shader '" +vertexShader+ "' " + error);
                }
		compiled = GL20.glGetShaderi(vShader, GL20.GL_COMPILE_STATUS);
		if(compiled != 1){
                   throw new ShaderException("failed compiling vertex shader '" +vertexShader+ "' " + compiled + " " + GL20.glGetShaderInfoLog(vShader));
		}
		
		String[] fragmentSource = readFile(fragmentShader);
		int fShader = GL20.glCreateShader(GL20.GL_FRAGMENT_SHADER);
		GL20.glShaderSource(fShader, fragmentSource);
		GL20.glCompileShader(fShader);
                error = getError();
                if(!error.isEmpty()){
                   throw new ShaderException("failed compiling fragment shader '" +fragmentShader+ "' " + error);
                }
		compiled = GL20.glGetShaderi(fShader, GL20.GL_COMPILE_STATUS);
		if(compiled != 1){
                   throw new ShaderException("failed compiling fragment shader '" +fragmentShader+ "' " + compiled + " " + GL20.glGetShaderInfoLog(fShader));
		}
		
		int vfprogram = GL20.glCreateProgram();
		GL20.glAttachShader(vfprogram, vShader);
		GL20.glAttachShader(vfprogram, fShader);
		GL20.glLinkProgram( vfprogram);
                error = getError();
                if(!error.isEmpty()){
                   throw new ShaderException("failed linking shaders '" +vertexShader+ "' and '" +fragmentShader+ "' " + error);
                }
		compiled = GL20.glGetProgrami(vfprogram, GL20.GL_LINK_STATUS);
		if(compiled != 1){
                   throw new ShaderException("failed linking shaders '" +vertexShader+ "' and '" +fragmentShader+ "' " + compiled + " " + GL20.glGetProgramInfoLog(vfprogram));
		}
		
		// Shaders can be deleted once linked; GL keeps them alive while they stay attached to the
		// program.
		GL20.glDeleteShader(vShader);
		GL20.glDeleteShader(fShader);
		
		return vfprogram;
	}
}
