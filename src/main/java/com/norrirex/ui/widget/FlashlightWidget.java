package com.norrirex.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

/**
 * Torch widget: each startFlashlight call switches the device flash on or off. Not a screen of
 * its own.
 */
public class FlashlightWidget {

    private static final String TAG = "FlashlightWidget";
    // Kept across instances, so the next call always switches to the other state.
    private static boolean isTorchOn = false;
    private Activity callerActivity = null;
    private CameraManager cameraManager = null;
    private String cameraId = null;

    public FlashlightWidget() {
    }

    public void setCallerActivity(Activity activity) {
        callerActivity = activity;
    }

    /**
     * Finds the first camera with a flash; cameraId stays null when there is none or before
     * Android 6 (no torch API).
     */
    public FlashlightWidget getWidget() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return this;
        }
        cameraManager = (CameraManager) callerActivity.getSystemService(Context.CAMERA_SERVICE);
        cameraId = null;
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "Camera list unavailable", e);
        }
        return this;
    }

    /**
     * Toggles the torch; needs getWidget to have found a camera with a flash.
     */
    public void startFlashlight() {
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, !isTorchOn);
            isTorchOn = !isTorchOn;
        } catch (CameraAccessException e) {
            Log.e(TAG, "Torch unavailable", e);
        }
    }
}
