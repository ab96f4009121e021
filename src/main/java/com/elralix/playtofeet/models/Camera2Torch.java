/*
 * Lights the camera torch through the camera2 API by keeping a preview request with torch flash
 * mode repeating on a small offscreen surface. The constructor starts an asynchronous chain:
 * openCamera, then onOpened builds mBuilder and asks for a session, then onConfigured stores
 * mSession, starts the request and turns the torch on. turnOnFlashLight and turnOffFlashLight
 * reuse mBuilder and mSession, so they take effect only after onConfigured; before that they reach
 * null fields and the exception is caught and printed. close releases the session and the device.
 */
package com.elralix.playtofeet.models;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class Camera2Torch {

    private CameraManager mCameraManager;
    private CameraDevice mCameraDevice;
    private CaptureRequest.Builder mBuilder;
    private CameraCaptureSession mSession;

    /**
     * Walks the texture output sizes and keeps the last one that fits inside the current choice in
     * both width and height.
     */
    @TargetApi(23)
    private Size getSmallestSize(String cameraId) throws CameraAccessException {
        Size[] outputSizes = mCameraManager.getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                .getOutputSizes(SurfaceTexture.class);
        if (outputSizes == null || outputSizes.length == 0) {
            throw new IllegalStateException(
                    "Camera " + cameraId + "doesn't support any outputSize.");
        }
        Size chosen = outputSizes[0];
        for (Size s : outputSizes) {
            // For 1920x1080, 640x480, 800x400 the choice moves to 640x480, then stays because 800
            // is wider; the result fits both dimensions but need not have the smallest area.
            if (chosen.getWidth() >= s.getWidth() && chosen.getHeight() >= s.getHeight()) {
                chosen = s;
            }
        }
        return chosen;
    }

    @TargetApi(23)
    public Camera2Torch(Context ctx) {
        try {
            mCameraManager = (CameraManager) ctx.getSystemService(Context.CAMERA_SERVICE);
            // Only camera id "0" is checked; without flash support no camera is opened and the
            // torch calls find null fields.
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics("0");
            boolean flashSupport = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (flashSupport) {
                // With a null handler the callbacks run on the calling thread's Looper.
                mCameraManager.openCamera("0", new MyCameraDeviceStateCallback(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(23)
    class MyCameraDeviceStateCallback extends CameraDevice.StateCallback {

        @Override
        public void onOpened(CameraDevice camera) {
            mCameraDevice = camera;
            try {
                mBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                mBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                mBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                List<Surface> outputs = new ArrayList<>();
                SurfaceTexture previewTexture = new SurfaceTexture(1);
                Size size = getSmallestSize(mCameraDevice.getId());
                // Sized to a supported output size so the session accepts this surface.
                previewTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface previewSurface = new Surface(previewTexture);
                outputs.add(previewSurface);
                mBuilder.addTarget(previewSurface);
                // The request's only target is also the session's only output, as a repeating
                // request can target only surfaces configured in the session.
                camera.createCaptureSession(outputs, new MyCameraCaptureSessionStateCallback(), null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // close releases anything only when both the device and the session are set.
            close();
        }

        @Override
        public void onError(CameraDevice camera, int error) {

        }
    }

    @TargetApi(23)
    class MyCameraCaptureSessionStateCallback extends CameraCaptureSession.StateCallback {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // Stored before the request starts so the torch methods can reuse this session.
            mSession = session;
            try {
                mSession.setRepeatingRequest(mBuilder.build(), null, null);
                // Sends the same torch request again, since mBuilder already has torch mode set.
                turnOnFlashLight();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
        }
    }

    @TargetApi(23)
    public void turnOnFlashLight() {
        try {
            mBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);

            mSession.setRepeatingRequest(mBuilder.build(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(23)
    public void turnOffFlashLight() {
        try {
            // Turning the torch off leaves the session and device open; close must be called to
            // release the camera.
            mBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);

            mSession.setRepeatingRequest(mBuilder.build(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        // Returns early unless both are set; clearing them afterwards makes a second call a no-op.
        if(mCameraDevice == null || mSession == null) return;
        mSession.close();
        mCameraDevice.close();
        mCameraDevice = null;
        mSession = null;
    }

}
