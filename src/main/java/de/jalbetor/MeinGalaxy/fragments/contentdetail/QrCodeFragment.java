/*
 * Shows a dialog that scans a QR code with the camera, passes the decoded text to an optional
 * listener and then closes itself. The static show method first requests camera permission and
 * adds the fragment only when it is granted. onCreateView picks one of two scanner views by API
 * level, puts it into the layout's placeholder, and wires both the cancel button and a scan result
 * to dismiss the dialog. The mUsePlayScanner flag decides which scanner field exists, and every
 * lifecycle override checks it before touching either one.
 */
package de.jalbetor.MeinGalaxy.fragments.contentdetail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.custom.BarCodeScannerView;
import de.jalbetor.MeinGalaxy.custom.TextViewFont;
import de.jalbetor.MeinGalaxy.util.PermissionHelper;

import java.util.Collections;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrCodeFragment extends DialogFragment {

  private IResultListener mResultListener;

  ZXingScannerView mZXingScannerView;
  BarCodeScannerView mBarCodeScannerView;

  @Bind(R.id.scanner_view_placeholder)
  ViewGroup mScannerViewLayout;

  @Bind(R.id.cancel_button)
  TextViewFont mCancelButton;

  /**
   * True on API 17 (JELLY_BEAN_MR1) or later; only the matching scanner field is created in
   * onCreateView, the other stays null.
   */
  private boolean mUsePlayScanner = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

  /**
   * If permission is denied, nothing is shown; the listener may be null, in which case results are
   * simply dropped.
   */
  public static void show(Activity activity, @NonNull final FragmentManager fragmentManager,
                          @Nullable final IResultListener listener)
  {
    PermissionHelper.requestPermission(activity, Manifest.permission.CAMERA, activity.getString(R.string.permission_qr_code_camera), new PermissionHelper.PermissionCallback() {
      @Override
      public void onPermissionResult(String permission, int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
          // Create and show the dialog.
          QrCodeFragment newFragment = new QrCodeFragment();
          newFragment.setResultListener(listener);
          FragmentTransaction ft = fragmentManager.beginTransaction();

          // Added without a container view, so the DialogFragment shows itself as a dialog under
          // this tag.
          ft.add(newFragment, "qrCodeFragment");

          // Commits even if the activity's state was already saved, accepting that the transaction
          // is lost if the activity is recreated.
          ft.commitAllowingStateLoss();
        }
      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_qr_code, container, false);
    // Must run before mCancelButton and mScannerViewLayout are used below, since it fills both
    // fields.
    ButterKnife.bind(this, view);

    mCancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    View scannerView;

    if (mUsePlayScanner) {
      // Created on the thread running onCreateView; posting to it makes the listener call and
      // dismiss run there rather than on whichever thread calls onScanResult.
      final Handler handler = new Handler();
      mBarCodeScannerView = new BarCodeScannerView(getContext());
      mBarCodeScannerView.setListener(new BarCodeScannerView.IResultListener() {
        @Override
        public void onScanResult(final String result) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (mResultListener != null) {
                mResultListener.onResult(result);
              }
              dismiss();
            }
          });
        }
      });
      scannerView = mBarCodeScannerView;
    } else {
      // This scanner needs its camera started and stopped by the fragment, done in onResume,
      // onPause and onDestroyView.
      mZXingScannerView = new ZXingScannerView(getContext());
      mZXingScannerView.setResultHandler(new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(Result result) {
          if (mResultListener != null) {
            mResultListener.onResult(result.getText());
          }
          dismiss();
        }
      });

      // only support QR code scanning
      mZXingScannerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
      scannerView = mZXingScannerView;
    }

    // The scanner view fills the whole placeholder.
    mScannerViewLayout.addView(scannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    return view;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // A transparent window background leaves only the layout's own drawing visible.
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // Window features must be requested before the dialog's content is set, which happens after
    // this method returns.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    return dialog;
  }

  @Override
  public void onResume() {
    super.onResume();

    if (!mUsePlayScanner) {
      mZXingScannerView.startCamera();
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if (!mUsePlayScanner) {
      mZXingScannerView.stopCamera();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (!mUsePlayScanner) {
      // Stops the camera once more as the view is torn down; unbind then nulls the bound views.
      mZXingScannerView.stopCamera();
    }

    ButterKnife.unbind(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // The other scanner is restarted on a configuration change by stopping and starting it in that
    // order.
    if (mUsePlayScanner) {
      mBarCodeScannerView.stop();
      mBarCodeScannerView.start();
    }
  }

  public IResultListener getResultListener() {
    return mResultListener;
  }

  public void setResultListener(IResultListener resultListener) {
    mResultListener = resultListener;
  }

  /**
   * Receives the decoded text once per scan, just before the dialog dismisses itself.
   */
  public interface IResultListener {
    void onResult(String result);
  }
}
