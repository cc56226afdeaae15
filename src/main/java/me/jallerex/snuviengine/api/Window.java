package me.jallerex.snuviengine.api;

import org.lwjgl.glfw.Callbacks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

/**
 * An abstraction for all window stuff, like window, input, and rendering
 *
 */
public final class Window {

	private final double secondsPerTick;

	private final WindowView windowView;

	private long window = 0;
	private Keys keys = null;
	private Gamepad gamepad = null;
	private Renderer renderer;

	private final Stats stats = new Stats();

	/**
	 * -1 means no framebuffer resize is waiting to be applied.
	 */
	private int newWidth = -1;
	private int newHeight = -1;

	/**
	 * @param nanosPerTick How many nanoseconds should be between two ticks. Higher values result in a slower tick rate
	 * @param windowView Determines scaling of window
	 */
	public Window(long nanosPerTick, WindowView windowView) {
		// Example: 50,000,000 nanoseconds gives 0.05 seconds per tick, so 20 ticks per second.
		this.secondsPerTick = nanosPerTick / 1e9;
		this.windowView = windowView;
	}

	/**
	 * @param name Sets the title of the window
	 * @param width Sets the default width of the window
	 * @param height Sets the default height of the window
	 * @return True if initialized successfully, false otherwise
	 */
	public boolean initialize(String name, int width, int height) {
		setErrorCallback();

		if (!initializeGLFW()) return false;

		setWindowHints();

		if (!createWindow(name, width, height)) return false;

		setKeyCallback();
		setGamepad();
		setResizeCallback();
		createAndSetContext();
		setBufferSwapInterval();

		// A failing shader throws: the window, GLFW and the error callback are released either way.
		boolean initialized = false;
		try {
			initialized = initializeRenderer(width, height);
		} finally {
			if (!initialized) {
				destroyWindow();
				terminateGLFW();
				freeErrorCallback();
			}
		}
		return initialized;
	}

	private void setErrorCallback() {
		GLFWErrorCallback.createPrint(System.out).set();
	}

	private boolean initializeGLFW() {
		return GLFW.glfwInit();
	}

	private void setWindowHints() {
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 4);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 0);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
	}

	private boolean createWindow(String name, int width, int height) {
		window = GLFW.glfwCreateWindow(width, height, name, 0, 0);
		if (window == 0) {
			terminateGLFW();
			return false;
		} else {
			return true;
		}
	}

	private void terminateGLFW() {
		GLFW.glfwTerminate();
	}

	private void setKeyCallback() {
		keys = new Keys();
		GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> {
			if (action == GLFW.GLFW_PRESS) {
				keys.press(key);
			} else if (action == GLFW.GLFW_RELEASE) {
				keys.release(key);
			}
		});
	}

	private void setGamepad() {
		gamepad = new Gamepad(0);
	}

	private void setResizeCallback() {
		GLFW.glfwSetFramebufferSizeCallback(window, (eventWindow, width, height) -> {
			newWidth = width;
			newHeight = height;
		});
	}

	private void createAndSetContext() {
		// The context must be current before capabilities are created and before the renderer's
		// shaders are built.
		GLFW.glfwMakeContextCurrent(window);
		GL.createCapabilities();
	}

	private void setBufferSwapInterval() {
		GLFW.glfwSwapInterval(1); // wait for one screen refresh before swapping buffers (vsync)
	}

	private boolean initializeRenderer(int width, int height) {
		Shader.init();
		int shaderProgram = Shader.getProgram();
		if (shaderProgram == -1) {
			return false;
		}

		renderer = new Renderer(shaderProgram, width, height, windowView);
		return true;
	}

	/**
	 * When this method is called the actual window is opened
	 *
	 * Caveat: Blocking Method, only returns if the window is closing or the game stops running
	 *
	 * @param game Game to be displayed in window
	 */
	public void open(Game game) {
		game.onCompleteInitialization(stats, keys, gamepad);
		runGameLoop(game);
		game.onStop();

		// The window is destroyed before GLFW is terminated; the error callback is released last
		// so errors during teardown are still printed.
		destroyWindow();
		terminateGLFW();
		freeErrorCallback();
	}

	private void runGameLoop(Game game) {
		double lastSecondTime = GLFW.glfwGetTime();
		double lag = 0;

		while (!GLFW.glfwWindowShouldClose(window) && game.isRunning()) {
			double newSecondTime = GLFW.glfwGetTime();
			lag += newSecondTime - lastSecondTime;
			lastSecondTime = newSecondTime;
			
			// Runs as many fixed-length ticks as the elapsed time covers, so a slow frame is
			// caught up with several ticks; leftover time carries into the next frame.
			while (lag >= secondsPerTick) {
				lag -= secondsPerTick;
				tick(game);
			}

			// Fraction of the way to the next tick, from 0 up to below 1; with 0.025 s of lag and
			// 0.05 s per tick it is 0.5.
			renderTick(game, (float) (lag / secondsPerTick));
		}

	}

	private void tick(Game game) {
		stats.updateTicksPerSecond();
		gamepad.tick();
		keys.tick();
		game.tick();
	}

	private void renderTick(Game game, float alpha) {
		updateWindowSize();

		stats.updateFramesPerSecond();

		Shader.doTasks();
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		game.renderTick(renderer, alpha);

		GLFW.glfwSwapBuffers(window); // swap the color buffers
		// Key and resize callbacks run inside this call on this thread, so the fields they set are
		// read here without locking.
		GLFW.glfwPollEvents(); // poll for window events, key callbacks, joysticks...
	}

	private void updateWindowSize() {
		if (newWidth == -1 || newHeight == -1) {
			return;
		}

		int width = windowView.getWidth(newWidth, newHeight);
		int height = windowView.getHeight(newWidth, newHeight);
		// If the view changes the size, the window is resized and the pending size is kept, so
		// this check repeats until the framebuffer callback reports the adjusted size.
		if (width != newWidth || height != newHeight) {
			GLFW.glfwSetWindowSize(window, width, height);
		} else {
			newWidth = -1;
			newHeight = -1;
		}

		GL11.glViewport(0, 0, width, height);

		renderer.setSize(width, height, windowView);
	}

	private void destroyWindow() {
		Callbacks.glfwFreeCallbacks(window);
		GLFW.glfwDestroyWindow(window);
	}

	private void freeErrorCallback() {
		// Replacing the callback with null returns the previous one, whose native memory must be
		// freed.
		GLFWErrorCallback error = GLFW.glfwSetErrorCallback(null);
		if (error != null) {
			error.free();
		}
	}
}
