/*
 * Holds one uniform location of a linked program together with a declared type, and sends values
 * to the glUniform call that matches that type. The values go to whichever program is current when
 * setValue runs.
 */
package com.bitmovin.player.vr.gl;

import android.opengl.GLES20;

public class Uniform {
    private UniformType type;
    private int location;

    public enum UniformType {
        U1i, U1f, U2fv, U1fv, UMatrix4fv
    }

    /**
     * Look up a uniform in the shader program.
     * @param name name of the uniform
     * @param type type of the uniform
     * @param programId shader program id
     */
    public Uniform(final String name, final UniformType type, final int programId) {
        this.type = type;
        // For a name that is not an active uniform this is -1, and GL ignores uniform writes to
        // location -1.
        this.location = GLES20.glGetUniformLocation(programId, name);
    }

    /**
     * U2fv copies the value into both components, U1i truncates toward zero (2.9 becomes 2), and
     * UMatrix4fv builds a diagonal matrix. U1fv has no case here, so nothing is written for it.
     */
    public void setValue(final float value) {
        switch (type) {
            case U2fv:
                GLES20.glUniform2fv(location, 1, new float[]{value, value}, 0);
                break;
            case U1f:
                GLES20.glUniform1f(location, value);
                break;
            case U1i:
                GLES20.glUniform1i(location, (int) value);
                break;
            case UMatrix4fv:
                GLES20.glUniformMatrix4fv(location, 1, false, diagonal4(value), 0);
                break;
        }
    }

    /**
     * A value of 1 gives the identity matrix; 2 gives a matrix that doubles x, y, z and w.
     */
    private static float[] diagonal4(final float value) {
        final float[] matrix = new float[16];
        matrix[0] = matrix[5] = matrix[10] = matrix[15] = value;
        return matrix;
    }

    /**
     * Uploads one element of the type: 2 floats for U2fv, 16 column-major floats for UMatrix4fv
     * and 1 for U1fv. U1i and U1f have no case, so nothing is written for them.
     */
    public void setValue(final float[] value) {
        switch (type) {
            case U2fv:
                GLES20.glUniform2fv(location, 1, value, 0);
                break;
            case UMatrix4fv:
                GLES20.glUniformMatrix4fv(location, 1, false, value, 0);
                break;
            case U1fv:
                GLES20.glUniform1fv(location, 1, value, 0);
                break;
        }
    }
}
