package de.jalbetor.MeinGalaxy.fragments.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.base.MeinGalaxyFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.main.DialogInfo;
import de.jalbetor.MeinGalaxy.fragments.form.elementviews.ImageFormElement;
import de.jalbetor.MeinGalaxy.util.tracking.googleanalytics.GATracker;

import java.io.IOException;
import java.util.List;

/**
 * Fragment containing a Camera-TextureView for photo-creation.
 */
public class CameraFragment extends MeinGalaxyFragment implements Camera.AutoFocusCallback, TextureView.SurfaceTextureListener, View.OnClickListener, View.OnTouchListener {
   /** String tag for identifying fragment. */
   private static final String TAG = CameraFragment.class.getSimpleName();

   /** TextureView for showing the camera-livestream. */
   private TextureView mTextureView;

   /** The system camera-object. */
   private Camera mCamera;

   /** The size of the preview-frame. */
   private Camera.Size mPreviewSize;

   /**  A Callback for finishing the photo-process after the photo was taken. */
   private Callback mCallback;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.part_camera_view, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      mFragmentTitle = "Foto aufnehmen";

      View button = view.findViewById(R.id.camera_view_button);
      mTextureView = (TextureView) view.findViewById(R.id.camera_view_texture);
      mTextureView.setSurfaceTextureListener(this);
      mTextureView.setOnTouchListener(this);

      button.setOnClickListener(this);

      // The screen is reported only while the flag is unset, so recreating the view does not
      // report it again.
      if (!screenWasAlreadyTracked) {
         GATracker.getInstance().trackScreen("camera_screen");
         screenWasAlreadyTracked = true;
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      Log.d("CameraFragment", "onResume() called");
      // If the texture is not yet available, onSurfaceTextureAvailable opens the camera instead;
      // either way the camera is opened only once a surface exists.
      if (mTextureView.isAvailable()) {
         createCamera(mTextureView.getSurfaceTexture());
      }

      // Close the soft-keyboard, if opened.
      Activity activity = getActivity();
      if (activity != null) {
         InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
         View view = activity.getCurrentFocus();
         if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
         }
      }
   }

   @Override
   public void onPause() {
      super.onPause();

      // Releasing on pause frees the camera for other apps; onResume opens it again.
      releaseCamera();
   }

   /**
    * When the surface-texture has been created, a Camera-object for the preview is created and the surface-texture is set as Camera-view-surface.
    *
    * @param surface The surface that has been created.
    * @param width The surface-width.
    * @param height The surface-height.
    */
   @Override
   public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
      // Setup camera
      createCamera(surface);
   }

   /**
    * Callback when the surface size changed.
    *
    * @param surface Holder of the surface.
    * @param width Surface width.
    * @param height Surface height.
    */
   @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
   }

   /**
    * Called, when the TextureView's SurfaceTexture destroyed.
    *
    * @param surface SurfaceTexture of the Camera Preview TextureView that was destroyed
    * @return True if we can release the SurfaceTexture.
    */
   @Override
   public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
      // Release the camera-object.
      releaseCamera();
      // Returning true lets the TextureView release the SurfaceTexture; the camera was released
      // just before, so nothing draws into it any more.
      return true;
   }

   /**
    * Called when the Preview TextureView's SurfaceTexture has been updated.
    *
    * @param surface SurfaceTexture of the Camera Preview TextureView that was updated
    */
   @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {
   }

   /**
    * Called when the autofocus of the camera has either focused or unfocused. Then passes the photo to the callback.
    * @param success True or false, if the camera could focus, depending on the current surrounding light
    * @param camera The camera-object that has currently focused.
    */
   @Override
   public void onAutoFocus(boolean success, Camera camera) {
      // A failed focus counts as an error only on devices reporting autofocus; without autofocus
      // the photo is taken whatever success is.
      boolean autoFocusAvailable = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
      // If the camera has autofocus, but could not focus.
      if (!success && autoFocusAvailable) {
         try {
            DialogInfo dialog = DialogInfo.newInstance(R.string.camera_error, R.string.camera_error_autofocus, null);
            // If the dialog cannot be shown (no activity, state already saved, window gone), a
            // toast carries the same message.
            try {
               dialog.show(getActivity().getSupportFragmentManager(), "Dialog");
            } catch (NullPointerException | IllegalStateException | WindowManager.BadTokenException e) {
               Log.e(TAG, "Camera-error-dialog could not be shown, because an IllegalStateException occurred.");
               Toast.makeText(MeinGalaxyApplication.getContext(), R.string.camera_error_autofocus, Toast.LENGTH_LONG).show();
            }
         } catch (IllegalStateException | WindowManager.BadTokenException e) {
            Log.e(CameraFragment.class.getSimpleName(), "Could not show connection error dialog because a IllegalStateException occurred.");
            Toast.makeText(MeinGalaxyApplication.getContext(), R.string.camera_error_autofocus, Toast.LENGTH_SHORT).show();
         }
      } else if (mCallback != null) {
         // Take the picture
         Bitmap bitmap = mTextureView.getBitmap();

         // Resize the picture to save space
         int width = ImageFormElement.MAX_BITMAP_WIDTH;
         // The photo is the current preview frame of the TextureView. The height keeps its aspect
         // ratio: a 1080x1920 frame becomes 640 x round(640 / 1080 * 1920) = 640 x 1138.
         int height = Math.round((float) width / bitmap.getWidth() * bitmap.getHeight());
         bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

         // Callback
         mCallback.onPhotoTaken(bitmap);
      }
   }

   /**
    * Called when the user clicked on the photo-button.
    *
    * @param v The clicked button.
    */
   @Override
   public void onClick(View v) {
      // Take the picture; without an open camera (opening it failed) there is none to take.
      if (mCamera != null) {
         mCamera.autoFocus(this);
      }
   }

   /**
    * Sets the photo-taken-Callback.
    * @param callback The callback that receives the taken photo.
    */
   public void setCallback(Callback callback) {
      mCallback = callback;
   }

   /**
    * Interface for the Photo-Callbacks.
    */
   public interface Callback {
      /**
       * Is called when the Camera has taken a photo.
       * @param bitmap The scaled photo.
       */
      void onPhotoTaken(Bitmap bitmap);
   }

   @Override public boolean onTouch(View v, MotionEvent event) {
      // Consumes every touch on the preview so nothing beneath receives it.
      return true;
   }

   /**
    * Recreates the camera object and surface view. Called when either the view was resumed or when
    * the camera has encountered an RuntimeException and needs to be recreated or after orientation changed.
    *
    * @param surface SurfaceTexture to attach to the Camera preview. Has to be a valid and existing surface-texture othewise a RuntimeException is thrown when calling this function.
    */
   private void createCamera(SurfaceTexture surface) {
      // Releasing first matters because Camera.open fails while this process still holds the
      // camera.
      releaseCamera();

      try {
         openCamera(surface);
      }  catch (RuntimeException rte) {
         Log.e(getClass().getSimpleName(), "createCamera", rte);
         // After a failure the partly opened camera is released and opening is tried exactly once
         // more; a second failure shows the initialize error.
         releaseCamera();

         try {
            openCamera(surface);
         }  catch (RuntimeException codingErrorRte) {
            Log.e(getClass().getSimpleName(), "createCamera", codingErrorRte);
            DialogInfo dialog = DialogInfo.newInstance(R.string.camera_error, R.string.camera_error_initialize, null);
            try {
               dialog.show(getActivity().getSupportFragmentManager(), "Dialog");
            } catch (NullPointerException | IllegalStateException | WindowManager.BadTokenException e) {
               Log.e(TAG, "Camera-error-dialog could not be shown, because an IllegalStateException occurred.");
               Toast.makeText(MeinGalaxyApplication.getContext(), R.string.camera_error_initialize, Toast.LENGTH_LONG).show();
            }
         }
      }
   }

   /**
    * Actually calles all the functions needed to initialize and open the camera.
    *
    * @param surface SurfaceTexture to attach to the Camera preview. Has to be a valid and existing surface-texture othewise a RuntimeException is thrown when calling this function.
    * @throws RuntimeException If no camera could be opened (for example no camera on the device or an inexplicable error).
    */
   private void openCamera(SurfaceTexture surface) throws RuntimeException {
      // Only the IOException from setPreviewTexture is caught here; RuntimeExceptions from opening
      // or configuring reach createCamera, which retries.
      try {
         // Open camera
         mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);

         // Get the parameters.
         Camera.Parameters parameters = mCamera.getParameters();

         // Set the display orientation to portrait orientation if the screen orientation is portrait.
         if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the preview is rotated by 90 degrees; in landscape the default rotation
            // is kept.
            mCamera.setDisplayOrientation(90);
         }

         // Set the surface-texture
         mCamera.setPreviewTexture(surface);

         // If the camera has a flash, set it to auto.
         if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            // The flash mode is only stored in the parameters object and takes effect with
            // setParameters below.
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
         }

         // Get all supported preview sizes.
         List<Camera.Size> supportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
         DisplayMetrics metrics = new DisplayMetrics();
         getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

         // Calculate optimal preview size.
         if (supportedPreviewSizes != null) {
            // The preview size is chosen against the full display size in pixels, not the
            // TextureView size.
            mPreviewSize = getOptimalPreviewSize(supportedPreviewSizes, metrics.widthPixels, metrics.heightPixels);
         }

         // Set the preview size.
         parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

         // Set the parameters of the camera.
         mCamera.setParameters(parameters);

         // The preview starts only after the surface and parameters are applied.
         mCamera.startPreview();
      } catch (IOException ioe) {
         Log.e(getClass().getSimpleName(), "onSurfaceTextureAvailable", ioe);
      }
   }

   /**
    * Handles the changed configuration, for example after changing the screen-orientation.
    *
    * @param newConfig The new configuration.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Setup camera
      if (mTextureView.isAvailable()) {
         // Reopening the camera recomputes the display orientation for the new configuration.
         createCamera(mTextureView.getSurfaceTexture());
      }
   }

   /**
    * Releases the camera if existing.
    */
   private void releaseCamera() {
      if (mCamera != null) {
         // Preview is stopped before release, and the field is nulled so a second call does
         // nothing.
         mCamera.stopPreview();
         mCamera.release();
         mCamera = null;
      }
   }

   /**
    * Helper function for finding the optimal size for the preview-frame.
    * @param sizes The list of supported camera-frame-sizes.
    * @param w The actual device width
    * @param h The actual device height
    * @return The optimal preview-frame-size.
    */
   private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
      final double ASPECT_TOLERANCE = 0.1;
      // Example: a 1080x1920 display, portrait or landscape, gives 1920 / 1080 ≈ 1.78, so a
      // 1920x1080 size with ratio 1.78 lies within the 0.1 tolerance.
      double targetRatio = (double) Math.max(w, h) / Math.min(w, h);

      if (sizes == null) {
         return null;
      }
      Camera.Size optimalSize = null;
      double minDiff = Double.MAX_VALUE;

      int targetHeight = h;

      // Try to find an size match aspect ratio and size
      for (Camera.Size size : sizes) {
         double ratio = (double) size.width / size.height;
         if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
            continue;
         }
         // Among sizes within tolerance, the one whose height is nearest h wins; on ties the
         // earlier one stays.
         if (Math.abs(size.height - targetHeight) < minDiff) {
            optimalSize = size;
            minDiff = Math.abs(size.height - targetHeight);
         }
      }

      // Cannot find the one match the aspect ratio, ignore the requirement
      if (optimalSize == null) {
         // The fallback ignores the ratio and takes the nearest height; the result is null only
         // for an empty list.
         minDiff = Double.MAX_VALUE;
         for (Camera.Size size : sizes) {
            if (Math.abs(size.height - targetHeight) < minDiff) {
               optimalSize = size;
               minDiff = Math.abs(size.height - targetHeight);
            }
         }
      }
      return optimalSize;
   }
}
