/*
 * Creates a GL program, attaches the ids of Shader objects that are already compiled, and links
 * them. It throws if creation or linking fails, and the resulting id is what Uniform uses to look
 * up locations.
 */
package com.bitmovin.player.vr.gl;

import android.opengl.GLES20;

public class ShaderProgram {
    private static final k.d.b log = k.d.c.e(ShaderProgram.class);
    private int programId;

    /**
     * Shader program linked from the given shaders.
     * @param shaders shaders to link as a program
     */
    public ShaderProgram(final Shader... shaders) {
        programId = GLES20.glCreateProgram();

        // glCreateProgram returns 0 when it cannot create a program object.
        if (programId == 0) {
            throw new RuntimeException("failed creating program");
        }

        for (final Shader shader : shaders) {
            GLES20.glAttachShader(programId, shader.getShaderId());
        }

        GLES20.glLinkProgram(programId);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the info log is read before the program is deleted, because the log
        // belongs to the program object.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            log.b("Could not link program: " + GLES20.glGetProgramInfoLog(programId));
            GLES20.glDeleteProgram(programId);
            throw new RuntimeException("failed creating program");
        }
    }

    public int getProgramId() {
        return programId;
    }
}
