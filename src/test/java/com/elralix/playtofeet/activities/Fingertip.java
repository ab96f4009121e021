package com.elralix.playtofeet.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elralix.playtofeet.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's devices for the heart-rate screen under Robolectric: the back camera (Robolectric's
 * ShadowCamera, which also remembers the camera last opened), the preview surface the system
 * creates, resizes and destroys, and a fingertip on the lens, lit red by the flash, whose
 * brightness beats. The camera sends NV21 preview frames of its preview size at its preview frame
 * rate while it previews, each after the clock has moved on by one frame time.
 */
public class Fingertip {

    /** Robolectric's camera, remembering the last one opened. */
    @Implements(Camera.class)
    public static class LastOpenedCamera extends ShadowCamera {
        static Camera lastOpened;

        @Implementation
        protected static Camera open() {
            lastOpened = ShadowCamera.open(0);
            return lastOpened;
        }
    }

    /** Marks the phone as having a camera with a flash. */
    public static void phoneHasCamera() {
        LastOpenedCamera.lastOpened = null;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    /** The camera last opened has no flash: it reports no flash modes (in its own parameters only). */
    public static void cameraHasNoFlash() {
        Camera.Parameters parameters = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                ReflectionHelpers.ClassParameter.from(Camera.class, camera()));
        parameters.unflatten(camera().getParameters().flatten());
        parameters.remove("flash-mode-values");
        camera().setParameters(parameters);
    }

    /** Camera "0" of the camera2 API: a flash, one 640x480 output, no manual sensor control. */
    public static void phoneHasCamera2() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", characteristics);
        Camera2Device.closed = false;
        Camera2Session.repeating = null;
    }

    /**
     * Robolectric's camera2 device as a phone's without manual sensor control: a manual request is
     * refused, a session without a handler calls back on the calling thread's looper, and it
     * remembers being closed.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class Camera2Device extends ShadowCameraDeviceImpl {
        static boolean closed;

        @Implementation
        protected CaptureRequest.Builder createCaptureRequest(int templateType) {
            if (templateType == CameraDevice.TEMPLATE_MANUAL) {
                throw new IllegalArgumentException("MANUAL_SENSOR is not supported");
            }
            return super.createCaptureRequest(templateType);
        }

        @Implementation
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                                            Handler handler) throws CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }

        @Implementation
        protected void close() {
            closed = true;
            super.close();
        }
    }

    /** Robolectric's camera2 session, remembering its repeating request. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class Camera2Session extends ShadowCameraCaptureSessionImpl {
        static CaptureRequest repeating;

        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                                          Handler handler) {
            repeating = request;
            return 1;
        }
    }

    public static Camera camera() {
        return LastOpenedCamera.lastOpened;
    }

    private static ShadowSurfaceView.FakeSurfaceHolder holder(HeartRateActivity activity) {
        return shadowOf((SurfaceView) activity.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
    }

    /** The window shows: the preview surface is created (for the callbacks added so far) and sized. */
    public static void surfaceCreated(HeartRateActivity activity) {
        SurfaceHolder holder = holder(activity);
        for (SurfaceHolder.Callback callback : holder(activity).getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, android.graphics.PixelFormat.OPAQUE, 640, 480);
        }
    }

    /** The surface gets a new size (setFixedSize on a surface that exists). */
    public static void surfaceChanged(HeartRateActivity activity) {
        SurfaceHolder holder = holder(activity);
        for (SurfaceHolder.Callback callback : holder(activity).getCallbacks()) {
            callback.surfaceChanged(holder, android.graphics.PixelFormat.OPAQUE, 640, 480);
        }
    }

    /** The window hides: the preview surface is destroyed. */
    public static void surfaceDestroyed(HeartRateActivity activity) {
        SurfaceHolder holder = holder(activity);
        for (SurfaceHolder.Callback callback : holder(activity).getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    /**
     * Holds the fingertip on the lens for this long while the heart beats this many times a minute
     * (0: no finger, the lens sees a grey room). Each frame time the clock moves on and, while the
     * camera previews, its preview callback gets a frame; the frame's work is then done on every
     * looper (the app's own threads and then the main thread).
     */
    public static void hold(Duration time, int beatsPerMinute) {
        long end = android.os.SystemClock.uptimeMillis() + time.toMillis();
        while (android.os.SystemClock.uptimeMillis() < end) {
            Camera camera = camera();
            ShadowCamera shadow = camera == null ? null : (ShadowCamera) Shadow.extract(camera);
            int fps = 20;
            if (shadow != null && !shadow.isReleased()) {
                fps = camera.getParameters().getPreviewFrameRate();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(1000 / fps));
            if (shadow != null && shadow.isPreviewing() && !shadow.isReleased()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                shadow.invokePreviewCallback(frame(size.width, size.height, beatsPerMinute,
                        android.os.SystemClock.uptimeMillis()));
            }
            idleAllLoopers();
        }
    }

    /** Runs what is due on the app's own looper threads, then on the main thread. */
    public static void idleAllLoopers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                try {
                    shadowOf(looper).idle();
                } catch (IllegalStateException quit) {
                    // the looper quit meanwhile
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One NV21 frame (the Y plane, then interleaved V and U at half resolution) of a lit fingertip
     * at this time: red brightness 190 that dips by 20 once per beat as blood fills the tip (the
     * skin lets less light through), over little green and blue. With no beat the lens sees grey.
     */
    static byte[] frame(int width, int height, int beatsPerMinute, long timeMillis) {
        double red = 120, green = 120, blue = 120;
        if (beatsPerMinute > 0) {
            double phase = 2 * Math.PI * beatsPerMinute * timeMillis / 60000.0;
            red = 190 - 10 * (1 + Math.sin(phase));
            green = 25;
            blue = 25;
        }
        int y = (int) Math.round(0.299 * red + 0.587 * green + 0.114 * blue);
        int u = (int) Math.round(-0.169 * red - 0.331 * green + 0.5 * blue + 128);
        int v = (int) Math.round(0.5 * red - 0.419 * green - 0.081 * blue + 128);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) y);
        for (int i = width * height; i < nv21.length; i += 2) {
            nv21[i] = (byte) v;
            nv21[i + 1] = (byte) u;
        }
        return nv21;
    }
}
