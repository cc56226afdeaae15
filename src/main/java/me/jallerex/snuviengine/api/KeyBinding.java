/*
 * Tracks one key's state for the input layer: key events set flags, tick turns them into a
 * per-tick hold counter and a one-tick release signal, and getName builds a cached display label
 * for the bound key code.
 */
package me.jallerex.snuviengine.api;

import org.lwjgl.glfw.GLFW;

public final class KeyBinding {
	
	private boolean isDown       = false;
	private int     time         = 0;
	private boolean isReleased   = false;
	private int     key;
	private boolean isRebinding  = false;
	private String  name         = null;
	
	protected KeyBinding(int key){
		this.key = key;
	}
	
	public boolean isRebinding(){
		return isRebinding;
	}
	
	/**
	 * Cached until setKey clears it; a few keys get fixed labels, others take GLFW's layout name
	 * with the first letter upper-cased, and keys without one become "Unknown".
	 */
	public String getName(){
		if(name == null){
			switch(key){
			case GLFW.GLFW_KEY_UP:
				name = "Up";
				break;
			case GLFW.GLFW_KEY_DOWN:
				name = "Down";
				break;
			case GLFW.GLFW_KEY_LEFT:
				name = "Left";
				break;
			case GLFW.GLFW_KEY_RIGHT:
				name = "Right";
				break;
			case GLFW.GLFW_KEY_ENTER:
				name = "Enter";
				break;
			case GLFW.GLFW_KEY_ESCAPE:
				name = "Escape";
				break;
			case GLFW.GLFW_KEY_SPACE:
				name = "Space";
				break;
			case GLFW.GLFW_KEY_LEFT_SHIFT:
				name = "L-Shift";
				break;
			case GLFW.GLFW_KEY_RIGHT_SHIFT:
				name = "R-Shift";
				break;
			default:
				name = GLFW.glfwGetKeyName(key, GLFW.glfwGetKeyScancode(key));
				if(name!=null){
					name = name.substring(0, 1).toUpperCase() + name.substring(1);
				}
			}
			
			if(name == null){
				name = "Unknown";
			}
		}
		return name;
	}
	
	protected void setIsRebinding(boolean rebinding){
		this.isRebinding = rebinding;
	}
	
	protected void onKeyDownEvent(){
		isDown = true;
	}
	
	protected void onKeyUpEvent(){
		isReleased = true;
	}
	
	/**
	 * Runs once per tick; while held, time grows by one each tick. After a release, isDown is
	 * false but isReleased stays true for one more tick, then both it and time reset. E.g. press
	 * and release before a tick: time is 1, then 0 a tick later.
	 */
	protected void tick(){
		if(isDown){
			time++;
			if(isReleased){
				isDown = false;
			}
		}else{
			if(isReleased){
				isReleased = false;
				time       = 0;
			}
		}
	}
	
	public boolean isReleased(){
		return isReleased;
	}
	
	public boolean isUp(){
		return !isDown;
	}
	
	public boolean isDown(){
		return isDown;
	}
	
	public int getTime(){
		return time;
	}
	
	public void setTime(int time){
		this.time = time;
	}
	
	protected void setKey(int key){
		this.key  = key;
		this.name = null;
	}
	
	public int getKey(){
		return key;
	}
}
