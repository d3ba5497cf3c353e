/*
 * Draws a panoramic video frame by covering the viewport with one quad per eye and, in the
 * fragment shader, turning each pixel's view direction into equirectangular texture coordinates.
 * GLSurfaceView drives it in order: onSurfaceCreated compiles the shaders, looks up attribute and
 * uniform locations, uploads the quad buffers, creates the video texture and hands its
 * SurfaceTexture to the listener; onSurfaceChanged stores the size; onDrawFrame then runs every
 * frame. Each frame passes elapsed seconds to the update callbacks, builds an inverse
 * view-projection matrix from the player's viewing direction, latches any new video frame and
 * draws eye 0, plus eye 1 in stereo. onDrawFrame relies on state that only onSurfaceCreated sets,
 * so it must run after it.
 */
package com.bitmovin.player.vr;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.bitmovin.player.api.PlayerAPI;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.gl.Shader;
import com.bitmovin.player.vr.gl.ShaderProgram;
import com.bitmovin.player.vr.gl.Uniform;
import com.bitmovin.player.vr.gl.VideoTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlVrRenderer implements GLSurfaceView.Renderer, VrRenderer {

    /**
     * Used when there is no player or the player reports no direction. All three angles are zero,
     * which leaves every rotation matrix as the identity.
     */
    private static final ViewingDirection DEFAULT_VIEWING_DIRECTION = new ViewingDirection(0, 0, 0);

    /**
     * Corners of a quad in normalized device coordinates that spans the whole viewport. They are
     * stored as x,y pairs, which is why drawEye declares two components per vertex.
     */
    private static float[] QUAD_VERTICES = { -1.0f, -1.0f,
            1.0f, -1.0f,
            1.0f, 1.0f,
            -1.0f, 1.0f};
    /**
     * Splits the quad into triangles (0,1,2) and (0,2,3), giving the six indices that drawEye
     * draws.
     */
    private static short[] QUAD_INDICES = { 0, 1, 2, 0, 2, 3 };

    private PlayerAPI playerApi;
    private ShaderProgram shaderProgram;
    private VideoTexture externalTexture;

    /**
     * Buffer object names from glGenBuffers in onSurfaceCreated. They refer to objects in the GL
     * context current at that time.
     */
    private int vertexBufferId;
    private int indexBufferId;
    /**
     * Surface size in pixels as last reported to onSurfaceChanged. Both values are zero until that
     * first call.
     */
    private int width;
    private int height;

    /**
     * Direct, native-order buffers, because GL reads their contents from native memory during
     * glBufferData.
     */
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;

    private SurfaceTextureListener surfaceTextureListener;

    /**
     * A zero lastFrameTimeMillis means no frame has been drawn yet. onDrawFrame uses it to make
     * the first delta zero.
     */
    private long currentFrameTimeMillis;
    private long lastFrameTimeMillis;
    private long frameDeltaMillis;

    // Attributes

    private int positionAttribLocation;

    /**
     * A set, so adding the same callback twice registers it only once. Iteration order is not
     * defined.
     */
    private Set<UpdateCallback> updateCallbacks;

    // Uniforms

    private Uniform eyeUniform;
    /**
     * Uniform handles are created in onSurfaceCreated against the linked program. drawEye sets
     * them before each draw.
     */
    private Uniform samplerUniform;
    private Uniform projInverseUniform;
    private Uniform contentTypeUniform;
    private Uniform distortionCoefficientsUniform;
    private Uniform distortionMaxFovSquaredUniform;
    private Uniform fovOffsetUniform;
    private Uniform fovScaleUniform;

    // radial distortion
    private float[] distortionCoefficients
            = new float[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Upper clamp on the squared radius fed to DistortionFactor. With all twelve coefficients at
     * zero, the factor is 1 at any radius and no distortion happens.
     */
    private float distortionMaxFovSquared = 1f;

    // fov offsets per eye
    private float[][] fovOffsetsPerEye = new float[][] {
            new float[] { 1f, 1f },
            new float[] { 1f, 1f }};

    /**
     * Together with the per-eye offsets of 1, this maps the unit square [0,1] to tangent space
     * [-1,0]; for example, corner (1,1) becomes (0,0). With zero coefficients, Distort reverses
     * this exactly, so vertices come out where they went in.
     */
    private float[] fovScale = new float[] {1f, 1f};

    public GlVrRenderer(PlayerAPI playerApi) {
        this.playerApi = playerApi;
        this.updateCallbacks = new HashSet<>();

        // Four bytes per float, so the eight coordinates take 32 bytes.
        this.vertexBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // put leaves the position at the end. Resetting it to 0 makes glBufferData read from the
        // first vertex.
        this.vertexBuffer.put(QUAD_VERTICES).position(0);

        this.indexBuffer = ByteBuffer.allocateDirect(QUAD_INDICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        this.indexBuffer.put(QUAD_INDICES).position(0);
    }

    public void setPlayerApi(PlayerAPI playerApi) {
        this.playerApi = playerApi;
    }

    /**
     * The listener is notified only inside onSurfaceCreated, so it must be set before the surface
     * is created to receive the SurfaceTexture.
     */
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        this.surfaceTextureListener = listener;
    }

    @Override
    public void addUpdateCallback(UpdateCallback callback) {
        // Registered callbacks are invoked once per onDrawFrame with the elapsed time in seconds.
        updateCallbacks.add(callback);
    }

    @Override
    public void removeUpdateCallback(UpdateCallback callback) {
        updateCallbacks.remove(callback);
    }

    private ViewingDirection currentViewingDirection() {
        // Calls getViewingDirection twice: once to test for null and once to use the value. A
        // player API that reports null, as the no-op API does, falls back to the zero default.
        return playerApi != null && playerApi.getVr().getViewingDirection() != null
                ? playerApi.getVr().getViewingDirection()
                : DEFAULT_VIEWING_DIRECTION;
    }

    /**
     * Draws one eye. Eye 0 is always drawn; eye 1 is drawn only in stereo mode. Program, texture,
     * vertex attribute and uniforms are all set again on every call, so both eyes share one
     * program while using different eye and offset values.
     */
    private void drawEye(int eye, float[] viewProjInverse) {
        GLES20.glUseProgram(shaderProgram.getProgramId());

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.externalTexture.getTextureId());

        this.vertexBuffer.position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
        // Two floats per vertex, tightly packed (stride 0), read from offset 0 of the bound vertex
        // buffer object rather than from client memory.
        GLES20.glVertexAttribPointer(this.positionAttribLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(this.positionAttribLocation);
        this.eyeUniform.setValue(eye);
        // The sampler uses texture unit 0, matching the GL_TEXTURE0 unit activated above.
        this.samplerUniform.setValue(0.0f);


        PlayerConfiguration playerConfig = playerApi.getConfig();
        // Without a configuration, the method returns before the content-type uniform, the
        // matrices and the draw call, so that eye shows only the clear color.
        if (playerConfig == null) {
            return;
        }
        // A missing source item or content type falls back to SINGLE below. The codes 0, 1 and 2
        // must match the uContentType comparisons in the fragment shader.
        VRContentType vrContentType = playerConfig.getSourceItem() != null ? playerApi.getConfig().getSourceItem().getVrConfiguration().getVrContentType() : null;
        // SBS (1) makes the fragment shader read a half-width strip offset by eye; TAB (2) makes
        // it read the upper half for eye 0 and the lower half for eye 1.
        switch (vrContentType != null ? vrContentType : VRContentType.SINGLE) {
            case SBS:
                contentTypeUniform.setValue(1.0f);
                break;
            case TAB:
                contentTypeUniform.setValue(2.0f);
                break;
            case SINGLE:
                contentTypeUniform.setValue(0.0f);
                break;
        }

        this.projInverseUniform.setValue(viewProjInverse);

        this.distortionCoefficientsUniform.setValue(distortionCoefficients);
        this.distortionMaxFovSquaredUniform.setValue(distortionMaxFovSquared);
        // The eye number doubles as the index into the per-eye offsets, so eye must be 0 or 1.
        this.fovOffsetUniform.setValue(fovOffsetsPerEye[eye]);
        this.fovScaleUniform.setValue(fovScale);

        // In stereo, each eye gets half the width. At 1920x1080, eye 0 covers (0,0,960,1080) and
        // eye 1 covers (960,0,960,1080). In mono, eye 0 covers (0,0,1920,1080).
        GLES20.glViewport((width / 2) * eye, 0, width / (playerApi.getVr().isStereo() ? 2 : 1), height);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexBufferId);
        // Six unsigned-short indices, read from offset 0 of the index buffer bound just above.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, 0);

    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // The delta between wall-clock readings is 0 on the first frame. Frames at 1000 ms and
        // 1016 ms give callbacks 0.016 seconds.
        this.currentFrameTimeMillis = System.currentTimeMillis();
        if(this.lastFrameTimeMillis == 0) {
            this.lastFrameTimeMillis = this.currentFrameTimeMillis;
        }
        this.frameDeltaMillis = this.currentFrameTimeMillis - this.lastFrameTimeMillis;
        this.lastFrameTimeMillis = this.currentFrameTimeMillis;

        // Callbacks run before the viewing direction is read below, so any direction change they
        // make shows up in this same frame.
        for (UpdateCallback callback : this.updateCallbacks) {
            callback.onUpdate(this.frameDeltaMillis / 1000.0d);
        }

        // The near and far planes only shape the matrix that gets inverted. The vertex shader
        // keeps just the direction of each unprojected point.
        float[] projMatrix = new float[16];
        Matrix.setIdentityM(projMatrix, 0);
        // A 90 degree vertical field of view using the aspect ratio of each eye's viewport, which
        // is half the surface width in stereo.
        Matrix.perspectiveM(projMatrix, 0, 90f, ((float)width / (playerApi.getVr().isStereo() ? 2f : 1f)) / (float)height, 0.1f, 10f);

        float[] transrot = new float[16];
        Matrix.setIdentityM(transrot, 0);
        float[] xRotation = new float[16];
        Matrix.setIdentityM(xRotation, 0);
        float[] yRotation = new float[16];
        Matrix.setIdentityM(yRotation, 0);
        float[] zRotation = new float[16];
        Matrix.setIdentityM(zRotation, 0);

        ViewingDirection currentViewingDirection = currentViewingDirection();

        // Matrix.rotateM takes degrees, so the viewing direction's angles are used as degrees
        // without conversion.
        float yaw = (float)currentViewingDirection.getYaw();
        float roll = (float)currentViewingDirection.getRoll();
        float pitch = (float)currentViewingDirection.getPitch();

        // yaw
        Matrix.rotateM(yRotation, 0, yaw, 0, 1, 0);
        // pitch
        Matrix.rotateM(xRotation, 0, pitch, 1, 0, 0);
        // roll
        Matrix.rotateM(zRotation, 0, roll, 0, 0, 1);

        // Combined rotation: yaw * pitch * roll

        float[] unprojInterim = new float[16];
        Matrix.setIdentityM(unprojInterim, 0);

        // Applied to a vector, this product rotates by roll first, then pitch, then yaw.
        Matrix.multiplyMM(unprojInterim, 0, yRotation, 0, xRotation, 0);
        Matrix.multiplyMM(transrot, 0, unprojInterim, 0, zRotation, 0);

        float[] projInverse = new float[16];
        Matrix.invertM(projInverse, 0, projMatrix, 0);

        float[] viewUnproj = new float[16];
        // Rotation times inverse projection takes a clip-space position straight to a world-space
        // view direction. This combined matrix, not the bare inverse, is what drawEye sends as
        // uProjInverse.
        Matrix.multiplyMM(viewUnproj, 0, transrot, 0, projInverse, 0);

        // clear the entire view for each frame
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The newest decoded frame is latched once, before either eye is drawn, so both eyes
        // sample the same video frame.
        if (this.externalTexture.isFrameAvailable()) {
            this.externalTexture.update();
        }

        drawEye(0, viewUnproj);
        if (playerApi.getVr().isStereo()) {
            drawEye(1, viewUnproj);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // The size is kept for the aspect ratio and the per-eye viewports. The full-surface
        // viewport set here is replaced by drawEye on every draw.
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        GLES20.glClearColor(0, 1, 0, 1);
        GLES20.glClearDepthf(1.0f);

        // A single quad is drawn per eye with nothing behind it, so no depth comparison is needed.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // DistortionFactor evaluates, in Horner form, 1 + c0·r² + c1·r⁴ + … + c11·r²⁴ on the
        // clamped squared radius. Distort scales each corner's tangent-space position by that
        // factor and maps it back to clip space. main then unprojects the moved corner into a
        // world direction, which is interpolated across the quad for the fragment shader.
        String vertexSrc = "precision mediump float;\n" +
                "\n" +
                "attribute vec2 aVertexPosition;\n" +
                "uniform mat4 uProjInverse;\n" +
                "varying vec3 vDirection;\n" +
                "\n" +
                "uniform float uDistortionCoefficients[12];\n" +
                "uniform float uDistortionMaxFovSquared;\n" +
                "uniform vec2 uDistortionFovOffset;\n" +
                "uniform vec2 uDistortionFovScale;\n" +
                "\n" +
                "float DistortionFactor(float rSquared) {\n" +
                "    float ret = 0.0;\n" +
                "    rSquared = min(uDistortionMaxFovSquared, rSquared);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[11]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[10]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[9]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[8]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[7]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[6]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[5]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[4]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[3]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[2]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[1]);\n" +
                "    ret = rSquared * (ret + uDistortionCoefficients[0]);\n" +
                "    return ret + 1.0;\n" +
                "}\n" +
                "\n" +
                "vec4 Distort(vec4 point) {\n" +
                "    vec3 pointNdc = point.xyz / point.w;\n" +
                "    vec2 pointUnitSquare = (pointNdc.xy + vec2(1.0)) / 2.0;\n" +
                "    vec2 pointTanAngle = pointUnitSquare * uDistortionFovScale - uDistortionFovOffset;\n" +
                "    float radiusSquared = dot(pointTanAngle, pointTanAngle);\n" +
                "    float distortionFactor = DistortionFactor(radiusSquared);\n" +
                "    vec2 distortedPointTanAngle = pointTanAngle * distortionFactor;\n" +
                "    vec2 distortedPointUnitSquare = (distortedPointTanAngle + uDistortionFovOffset)\n" +
                "        / uDistortionFovScale;\n" +
                "    vec3 distortedPointNdc = vec3(distortedPointUnitSquare * 2.0 - vec2(1.0), pointNdc.z);\n" +
                "    return vec4(distortedPointNdc, 1.0) * point.w;\n" +
                "}\n" +
                "\n" +
                "void main(void) {\n" +
                "  gl_Position = Distort(vec4(aVertexPosition, 1.0, 1.0));\n" +
                "  vec4 projective_direction = uProjInverse * gl_Position;\n" +
                "  vDirection = projective_direction.xyz / projective_direction.w;\n" +
                " }";


        // theta = atan(x, -z) is the azimuth, zero when looking along -z, and phi is the
        // elevation. Mono content samples u = theta/2π wrapped to [0,1) and v = phi/π + 0.5, so
        // direction (0,0,-1) reads (0, 0.5). Near the axes, the guards snap theta to 0 or π and
        // phi to 0 to avoid unstable atan results. TAB halves v and adds (1 - eye)/2, so eye 0
        // reads v in [0.5,1] and eye 1 reads v in [0,0.5].
        String fragmentSrc = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "\n" +
                "#define PI 3.1415926535897932384626433832795\n" +
                "#define TwoPI 6.283185307179586476925286766559\n" +
                "#define FourPI 12.566370614359172953850573533118\n" +
                "\n" +
                "varying vec3 vDirection;\n" +
                "uniform float uEye;\n" +
                "uniform float uContentType;\n" +
                "uniform samplerExternalOES uSampler;\n" +
                "\n" +
                "vec4 directionToColor(vec3 direction, float uEye, float uContentType) {\n" +
                "  float theta = atan(direction.x, direction.z * -1.0);\n" +
                "  float phi = atan(direction.y * -1.0, length(direction.xz));\n" +
                "  if (abs(direction.x) < 1e-4 * abs(direction.z)) {\n" +
                "    theta = 0.5*PI * (1.0 - sign(direction.z * -1.0));\n" +
                "  }\n" +
                "  if (abs(direction.y) < 1e-4 * length(direction.xz)) {\n" +
                "    phi = 0.0;\n" +
                "  }\n" +
                "  if (uContentType == 1.) {\n" +
                "    return texture2D(uSampler, vec2((mod((theta / FourPI) + TwoPI, 1.0) - 0.0333333333333) + (uEye / 2.), phi / PI + 0.5));\n" +
                "  } else if (uContentType == 2.) {\n" +
                "    return texture2D(uSampler, vec2(mod(theta / TwoPI, 1.0), ((phi / PI + 0.5) + (1. - uEye))/ 2.));\n" +
                "  } else {\n" +
                "    return texture2D(uSampler, vec2(mod(theta / TwoPI, 1.0), phi / PI + 0.5));\n" +
                "  }\n" +
                "}\n" +
                "void main(void) {\n" +
                "  gl_FragColor = directionToColor(vDirection, uEye, uContentType);\n" +
                "}";

        Shader vertexShader = new Shader(GLES20.GL_VERTEX_SHADER, vertexSrc);
        Shader fragmentShader = new Shader(GLES20.GL_FRAGMENT_SHADER, fragmentSrc);

        this.shaderProgram = new ShaderProgram(vertexShader, fragmentShader);

        // Looked up once per surface creation and reused by drawEye for every draw.
        this.positionAttribLocation = GLES20.glGetAttribLocation(this.shaderProgram.getProgramId(), "aVertexPosition");

        // Each name string must match a uniform declared in the shader sources above exactly.
        this.eyeUniform = new Uniform("uEye", Uniform.UniformType.U1f, this.shaderProgram.getProgramId());
        this.samplerUniform = new Uniform("uSampler", Uniform.UniformType.U1i, this.shaderProgram.getProgramId());
        this.projInverseUniform = new Uniform("uProjInverse", Uniform.UniformType.UMatrix4fv, this.shaderProgram.getProgramId());
        this.contentTypeUniform = new Uniform("uContentType", Uniform.UniformType.U1f, this.shaderProgram.getProgramId());
        this.distortionCoefficientsUniform = new Uniform("uDistortionCoefficients", Uniform.UniformType.U1fv, this.shaderProgram.getProgramId());
        this.distortionMaxFovSquaredUniform = new Uniform("uDistortionMaxFovSquared", Uniform.UniformType.U1f, this.shaderProgram.getProgramId());
        this.fovOffsetUniform = new Uniform("uDistortionFovOffset", Uniform.UniformType.U2fv, this.shaderProgram.getProgramId());
        this.fovScaleUniform = new Uniform("uDistortionFovScale", Uniform.UniformType.U2fv, this.shaderProgram.getProgramId());

        // Two names are generated: index 0 for vertices and index 1 for indices.
        int[] bufferIds = new int[2];
        GLES20.glGenBuffers(bufferIds.length, bufferIds, 0);
        this.vertexBufferId = bufferIds[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
        // Eight floats at four bytes each: 32 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD_VERTICES.length * 4, this.vertexBuffer, GLES20.GL_STATIC_DRAW);
        this.indexBufferId = bufferIds[1];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.indexBufferId);
        // Six shorts at two bytes each: 12 bytes. The data is uploaded while the buffer is bound
        // to the array target, and drawEye binds the same name as the element array buffer.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD_INDICES.length * 2, this.indexBuffer, GLES20.GL_STATIC_DRAW);

        // A new texture is made on every surface creation, and the listener below receives that
        // texture's SurfaceTexture each time.
        this.externalTexture = new VideoTexture();

        // Notify the listener that the surface texture is ready
        if (this.surfaceTextureListener != null) {
            this.surfaceTextureListener.onSurfaceTextureReady(this.externalTexture.getSurfaceTexture());
        }
    }

}
