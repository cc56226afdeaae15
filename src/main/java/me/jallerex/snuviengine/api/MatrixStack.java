/*
 * Keeps a fixed-depth stack of 4x4 column-major float matrices for 2D model transforms. Slot 0
 * starts as identity, push copies the top so pop can undo later changes, and each transform
 * multiplies onto the top from the right, acting in the current local space.
 */
package me.jallerex.snuviengine.api;

public class MatrixStack{
	
	private final int capacity;
	private final float[][] stack;
	private int index = 0;
	
	protected MatrixStack(int capacity){
		this.capacity = capacity;
		this.stack = new float[capacity][16];
		stack[index][0] = 1;
		stack[index][5] = 1;
		stack[index][10] = 1;
		stack[index][15] = 1;
	}
	
	protected float[] getData(){
		return stack[index];
	}
	
	protected void push(){
		index++;
		if(index >= capacity){
			throw new ShaderException("matrix stack overflow, max capacity is " + capacity);
		}
		System.arraycopy(stack[index-1], 0, stack[index], 0, 16);
	}
	
	protected void pop(){
		if(index <= 0){
			throw new ShaderException("matrix stack underflow");
		}
		index--;
	}
	
	protected void scale(float sx, float sy){
		stack[index][0]  *= sx;
		stack[index][1]  *= sx;
		stack[index][4]  *= sy;
		stack[index][5]  *= sy;
	}
	
	protected void translate(float tx, float ty){
		// Adds the x and y columns times the offset, so earlier scale and rotation apply: after
		// scale(2,2), translate(3,0) moves 6 units.
		stack[index][12] += stack[index][0] * tx + stack[index][4] * ty;
		stack[index][13] += stack[index][1] * tx + stack[index][5] * ty;
	}
	
	/**
	 * Unlike translate, this drops any scale or rotation and sets an absolute position.
	 */
	protected void translateTo(float tx, float ty){
		stack[index][0] = 1;
		stack[index][1] = 0;
		stack[index][4] = 0;
		stack[index][5] = 1;
		stack[index][12] = tx;
		stack[index][13] = ty;
	}
	
	protected void rotate(float angle){
		angle = (float)Math.toRadians(angle);
		float cos = (float)Math.cos(angle);
		float sin = (float)Math.sin(angle);
		
		float first  = stack[index][0];
		float second = stack[index][4];
		
		stack[index][0] = first * cos - second * sin;
		stack[index][4] = first * sin + second * cos;
		
		first  = stack[index][1];
		second = stack[index][5];
		
		stack[index][1] = first * cos - second * sin;
		stack[index][5] = first * sin + second * cos;
	}
}
