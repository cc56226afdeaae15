/*
 * Checks MatrixStack's 2D transforms by reading the x axis, y axis and translation from its
 * 16-float array at indices 0, 1, 4, 5, 12 and 13.
 */
package me.jallerex.snuviengine.api;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MatrixStackTest {

    /**
     * Room for 2 matrices: the base one and one push, as the overflow test shows.
     */
    private final MatrixStack stack = new MatrixStack(2);

    private void assertAxesAndTranslation(float xx, float xy, float yx, float yy, float tx, float ty) {
        float[] m = stack.getData();
        assertArrayEquals(new float[] {xx, xy, yx, yy, tx, ty}, new float[] {m[0], m[1], m[4], m[5], m[12], m[13]}, 1e-6f);
    }

    @Test
    void pushCopiesTheParentAndPopReturnsToIt() {
        stack.translate(5, 7);
        stack.push();
        assertAxesAndTranslation(1, 0, 0, 1, 5, 7);
        stack.scale(2, 2);
        stack.translate(1, 1);
        stack.pop();
        assertAxesAndTranslation(1, 0, 0, 1, 5, 7);
    }

    @Test
    void overflowAndUnderflowThrow() {
        assertThrows(ShaderException.class, stack::pop);
        stack.push();
        assertThrows(ShaderException.class, stack::push);
    }

    @Test
    void translateFollowsTheScaledAxesAndTranslateToResets() {
        stack.scale(2, 3);
        stack.translate(3, 1);
        // Translate moves along the scaled axes: 3 x 2 = 6 and 1 x 3 = 3.
        assertAxesAndTranslation(2, 0, 0, 3, 6, 3);
        stack.translateTo(4, 5);
        assertAxesAndTranslation(1, 0, 0, 1, 4, 5);
    }

    @Test
    void rotateTakesDegrees() {
        stack.rotate(90);
        stack.translate(1, 0);
        // After 90 degrees the x axis points to (0, -1), so translate(1, 0) moves to (0, -1).
        assertAxesAndTranslation(0, -1, 1, 0, 0, -1);
    }
}
