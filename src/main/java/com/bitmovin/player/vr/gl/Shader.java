/*
 * Compiles one GLSL shader from source and returns its id for ShaderProgram to attach. Before
 * compiling, it raises every "mediump" qualifier to "highp" when the device reports usable
 * high-precision floats for that shader stage. If compilation fails, it throws with the compiler
 * log.
 */
package com.bitmovin.player.vr.gl;

import android.opengl.GLES20;

public class Shader {
    private int shaderId;

    public Shader(final int shaderType, final String shaderCode) {
        final String adjusted = adjustPrecision(shaderType, shaderCode);

        shaderId = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shaderId, adjusted);
        GLES20.glCompileShader(shaderId);

        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            // read the log before the shader is deleted
            final String infoLog = GLES20.glGetShaderInfoLog(shaderId);
            // The failed shader object is released before throwing, so its GL name is not leaked
            // and the caller never gets its id.
            GLES20.glDeleteShader(shaderId);
            throw new RuntimeException("Could not compile shader " + shaderType + ": "
                    + infoLog);
        }
    }

    public int getShaderId() {
        return shaderId;
    }

    /**
     * Replaces all instances of "mediump" with "highp" if the shader type supports high precision floats.
     */
    public static String adjustPrecision(final int shaderType, final String shaderCode) {
        final int[] range = new int[2];
        final int[] precision = new int[1];

        GLES20.glGetShaderPrecisionFormat(shaderType, GLES20.GL_HIGH_FLOAT, range, 0, precision, 0);

        // GL reports zero range and precision for a format the stage does not support, so any zero
        // here means highp is unavailable and the source is left as given.
        final boolean highPrecisionSupported = precision[0] != 0 && range[0] != 0 && range[1] != 0;
        return highPrecisionSupported ? shaderCode.replaceAll("mediump", "highp") : shaderCode;
    }
}
