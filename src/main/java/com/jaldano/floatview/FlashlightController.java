/*
 * Keeps one process-wide controller that holds the camera manager and flips the torch of the first
 * camera, tracking on or off itself. getInstance creates it lazily from the application context,
 * so no activity is kept alive by it.
 */
package com.jaldano.floatview;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

/**
 * Owns the camera torch.
 */
public class FlashlightController {
    public static FlashlightController instance;

    public final Flashlight flashlight;

    public FlashlightController(Context context) {
        flashlight = new Flashlight((CameraManager) context.getSystemService(Context.CAMERA_SERVICE));
    }

    /**
     * synchronized so that two threads cannot each create a controller.
     */
    public static synchronized FlashlightController getInstance(Context context) {
        if (instance == null) {
            instance = new FlashlightController(context.getApplicationContext());
        }
        return instance;
    }

    public Flashlight getFlashlight() {
        return flashlight;
    }

    /**
     * The torch of the first camera.
     */
    public static class Flashlight {
        public final CameraManager cameraManager;
        /**
         * Only toggle changes on; it starts false and does not follow torch changes made
         * elsewhere.
         */
        public boolean on;

        public Flashlight(CameraManager cameraManager) {
            this.cameraManager = cameraManager;
        }

        /**
         * Turns the torch on when it is off, and off when it is on.
         */
        public void toggle() {
            try {
                String[] ids = cameraManager.getCameraIdList();
                // With no cameras nothing happens and on stays as it was.
                if (ids.length == 0) {
                    return;
                }
                // on flips only after setTorchMode returns, so a CameraAccessException leaves the
                // state unchanged.
                cameraManager.setTorchMode(ids[0], !on);
                on = !on;
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
