package de.jalbetor.MeinGalaxy.custom;

import android.content.Context;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import me.dm7.barcodescanner.core.BarcodeScannerView;

/**
 * Camera view that scans QR codes with ZXing. The camera opens when the view is attached to a
 * window and is released when it is detached. Each preview frame is decoded on the camera thread,
 * and the first QR code found goes to the listener from that thread; no further frames are
 * requested until the next start().
 */
public class BarCodeScannerView extends BarcodeScannerView {

    private final QRCodeReader mReader = new QRCodeReader();
    private IResultListener mListener;

    public BarCodeScannerView(Context context) {
        super(context);
    }

    public void setListener(IResultListener listener) {
        mListener = listener;
    }

    public void start() {
        startCamera();
    }

    public void stop() {
        stopCamera();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The preview frame (NV21) starts with its luminance plane, which is all ZXing needs. A QR
        // code is found in any rotation, so a portrait frame needs no turning.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            if (mListener != null) {
                mListener.onScanResult(result.getText());
            }
            return;
        } catch (ReaderException e) {
            // no readable QR code in this frame
        } finally {
            mReader.reset();
        }
        // ask for the next frame
        camera.setOneShotPreviewCallback(this);
    }

    public interface IResultListener {
        void onScanResult(String result);
    }
}
