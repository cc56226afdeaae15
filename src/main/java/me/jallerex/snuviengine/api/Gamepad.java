/*
 * Polls one GLFW joystick per tick into twelve Button states. Eight buttons are read from the
 * joystick button array by index, and four directions come from axis values beyond ±0.5. Each
 * Button tracks whether it is down, how many ticks its current press has lasted, and a release
 * flag that stays set until the following tick call. When the joystick is absent or GLFW returns
 * no buffer, all states are left unchanged.
 */
package me.jallerex.snuviengine.api;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.lwjgl.glfw.GLFW;

public final class Gamepad {
    
    public static final class Button {
        
        private final String name;
        private final int mapping;
        
        private boolean isDown = false;
        private int time = 0;
        private boolean isReleased = false;
        
        protected Button(String name, int mapping) {
            this.name = name;
            this.mapping = mapping;
        }
        
        public String getName() {
            return this.name;
        }
        
        protected int getMapping() {
            return this.mapping;
        }
        
        /**
         * Held for 3 ticks, time is 3. On the release tick, time becomes 4 and isReleased becomes
         * true. On the next call, the flag and the counter reset to 0 before the new state is
         * applied.
         */
        protected void tick(boolean isDown) {
            if(this.isReleased) {
                this.isReleased = false;
                this.time = 0;
            }
            if (this.isDown && !isDown) { // released
                this.isReleased = true;
                this.time++;
            }
            
            this.isDown = isDown;
            if (isDown) {
                this.time++;
            }
        }

        public boolean isDown() {
            return isDown;
        }

        public boolean isReleased() {
            return isReleased;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
        
    }
    
    public final Button a = new Button("A", 0x01);
    public final Button b = new Button("B", 0x02);
    public final Button x = new Button("X", 0x00);
    public final Button y = new Button("Y", 0x03);
    public final Button l = new Button("L", 0x04);
    public final Button r = new Button("R", 0x05);
    
    public final Button start = new Button("Start", 0x09);
    public final Button select = new Button("Select", 0x08);

    /**
     * left and right share axis 0, and up and down share axis 1. Their opposite thresholds mean at
     * most one button of each pair is down.
     */
    public final Button left = new Button("Left", 0x00);
    public final Button right = new Button("Right", 0x00);
    public final Button up = new Button("Up", 0x01);
    public final Button down = new Button("Down", 0x01);
    
    /**
     * buttons holds only the entries read from the button array. bindings adds the four
     * axis-driven directions and is the array TestGame iterates for display.
     */
    private final Button[] buttons = {a, b, x, y, l, r, start, select};
    public final Button[] bindings = {a, b, x, y, l, r, start, select, left, right, up, down};

    final public int joystickId;

    protected Gamepad(int joystickId) {
        this.joystickId = joystickId;
    }

    protected void tick() {
        if (!GLFW.glfwJoystickPresent(this.joystickId)) {
            return;
        }
        this.updateButtons();
        this.updateAxes();
    }

    private void updateButtons() {
        ByteBuffer buttonBuffer = GLFW.glfwGetJoystickButtons(this.joystickId);
        if (buttonBuffer == null) {
            return;
        }
        for (Button binding : buttons) {
            binding.tick(buttonBuffer.get(binding.getMapping()) != GLFW.GLFW_FALSE);
        }
    }

    private void updateAxes() {
        FloatBuffer axesBuffer = GLFW.glfwGetJoystickAxes(this.joystickId);
        if (axesBuffer == null) {
            return;
        }
        left.tick(axesBuffer.get(this.left.getMapping()) < -0.5f);
        right.tick(axesBuffer.get(this.right.getMapping()) > 0.5f);
        up.tick(axesBuffer.get(this.up.getMapping()) < -0.5f);
        down.tick(axesBuffer.get(this.down.getMapping()) > 0.5f);
    }

}
