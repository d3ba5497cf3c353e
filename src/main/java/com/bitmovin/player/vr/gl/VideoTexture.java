/*
 * Creates an external OES texture and a SurfaceTexture that feeds it, so video frames can be
 * rendered into the texture. The frame callback only raises a flag; the render thread then calls
 * update to latch the newest frame and refresh the texture-coordinate transform. The constructor
 * and update both issue GL calls, so the GL context must be current on the calling thread.
 */
package com.bitmovin.player.vr.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.IntBuffer;

/**
 * A texture that contains video frames.
 */
public class VideoTexture implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Volatile because onFrameAvailable may run on a different thread from the one that polls
     * isFrameAvailable.
     */
    private volatile boolean frameAvailable;
    private SurfaceTexture surfaceTexture;
    private int textureId;
    /**
     * Identity until the first update. After that it holds the transform that SurfaceTexture
     * reports for the latched frame, which is applied to texture coordinates.
     */
    public float[] transformMatrix = new float[16];

    /**
     * Initialize the video texture.
     */
    public VideoTexture() {
        IntBuffer textures = IntBuffer.allocate(1);
        GLES20.glGenTextures(1, textures);

        textureId = textures.get(0);

        // SurfaceTexture images can only be sampled through the GL_TEXTURE_EXTERNAL_OES target, so
        // every parameter is set on that target.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        Matrix.setIdentityM(transformMatrix, 0);

        surfaceTexture = new SurfaceTexture(textures.get(0));
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.frameAvailable = true;
    }

    public int getTextureId() {
        return textureId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Has a new frame been received?
     */
    public boolean isFrameAvailable() {
        return frameAvailable;
    }

    /**
     * Update the surface with the new texture image.
     */
    public void update() {
        // The flag is cleared before latching, so a frame that arrives during updateTexImage
        // raises it again instead of being lost.
        frameAvailable = false;
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
    }
}
