package de.jalbetor.MeinGalaxy.fragments.form.elementviews;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.fragments.camera.CameraFragment;
import de.jalbetor.MeinGalaxy.fragments.dialogs.DialogExplainPermission;
import de.jalbetor.MeinGalaxy.navigation.Constants;
import de.jalbetor.MeinGalaxy.navigation.utilities.NavigationUtil;

/**
 * The {@link ImageFormElement} consists of a description and a button or a preview picture of a choosen image.
 */
public class ImageFormElement extends BaseFormElement implements CameraFragment.Callback {

	private static final String TAG = ImageFormElement.class.getSimpleName();

	@Bind(R.id.form_image_button)
	View mButton;

	@Bind(R.id.form_image_preview)
	ImageView mPreview;

	public static final int MAX_BITMAP_WIDTH = 640;
	private Bitmap mBitmap;

	private FragmentManager mFragmentManager;

	/**
	 * Instantiates a new image formular element.
	 * @param fragment
	 *        the fragment the {@link ImageFormElement} belongs to
	 *
	 * @param text
	 *        the text that describes what this element is about
	 */
	public ImageFormElement(Fragment fragment, String text) {
		// The title is built with the application context rather than the fragment's, so
		// getContext() returns that context here.
		super(MeinGalaxyApplication.getContext(), text);
		// Inflated after the title, so the button and preview appear below it. Binding must follow
		// inflation, because both views are required.
		inflate(getContext(), R.layout.part_form_image, this);
		ButterKnife.bind(this);
		// Captured once. It pushes the camera fragment, shows the permission dialog and pops back
		// after a photo.
		mFragmentManager = fragment.getFragmentManager();
	}

	/**
	 * Gets the button to take a image
	 *
	 * @return the button to take a image
	 */
	public View getButton() {
		return mButton;
	}

	/**
	 * Returns the taken image
	 *
	 * @return
	 * 		bitmap of the taken image
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Sets a new image to display in the formular
	 * @param bitmap
	 *        the bitmap to display and to store in this element
	 */
	public void setBitmap(Bitmap bitmap) {
		// Once an image is set, the preview replaces the button. Clicking the preview opens the
		// camera again.
		mBitmap = bitmap;
		mPreview.setImageBitmap(mBitmap);
		mPreview.setVisibility(VISIBLE);
		mButton.setVisibility(GONE);
	}

	/**
	 * Join to the OnClick event of the image button to give it an action
	 */
	@OnClick(R.id.form_image_button)
	void onImageButtonClicked() {
		openCameraFragment();
	}

	/**
	 * Join to the OnClick event of the bitmap to call the {@link CameraFragment} to choose or take a picture
	 */
	@OnClick(R.id.form_image_preview)
	void onImagePreviewClicked() {
		openCameraFragment();
	}

	/**
	 * The camera fragment is pushed only when CAMERA is already granted. Otherwise only the
	 * explanation dialog is shown.
	 */
	private void openCameraFragment() {

		int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
		if (permission == PackageManager.PERMISSION_GRANTED) {

			// open camera fragment
			CameraFragment fragment = new CameraFragment();
			// Set before pushing, so that onPhotoTaken reaches this element.
			fragment.setCallback(this);
			NavigationUtil.pushFragmentToContent(mFragmentManager, R.id.main_fragment_container, fragment, Constants.computeFragmentTag(Constants.FragmentCategoryType.FORMTAKEPHOTO.name(), null));

		} else {

			Context context = getContext();
			if(context != null) {
				// open permission dialog
				DialogExplainPermission dialog = DialogExplainPermission.newInstance(
						context.getString(R.string.permission_camera_title),
						context.getString(R.string.permission_camera_explaination),
						2,
						Manifest.permission.CAMERA);

				// Showing fails once the host's state is saved or its window is gone. The error is
				// only logged, so the click then has no effect.
				try {
					dialog.show(mFragmentManager, "Dialog");
				} catch (IllegalStateException | WindowManager.BadTokenException e) {
					Log.e(TAG, "Permission Explanation Dialog could not be shown, because an IllegalStateException occurred: " + e);
				}
			}
		}
	}

	@Override
	public void onPhotoTaken(Bitmap bitmap) {
		mPreview.setImageBitmap(bitmap);
		mPreview.setVisibility(VISIBLE);

		mBitmap = bitmap;

		mButton.setVisibility(GONE);

		// Pops the camera fragment pushed by openCameraFragment and returns to the form. The views
		// change the same way as in setBitmap.
		mFragmentManager.popBackStack();
	}
}
