/*
 * Opens the camera, shows its preview on a SurfaceView added inside this layout, and tries to
 * decode each preview frame as a barcode with ZXing. The first frame that decodes stops and
 * releases the camera before the result reaches the handler, so startCamera must be called again
 * to scan more. The preview display is attached once both the camera and the surface holder exist,
 * whichever comes last.
 */
package com.melvovio.app.views.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

/**
 * Camera preview that decodes barcodes from preview frames with ZXing and reports the first result.
 */
public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback {

	public interface ResultHandler {
		void handleResult(Result rawResult);
	}

	/**
	 * One reader serves every frame; the reset after each attempt clears its state.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	Camera camera;
	private SurfaceView surface;
	private SurfaceHolder holder;
	private ResultHandler handler;
	private boolean autoFocus = true;

	public ZXingScannerView(Context context) {
		super(context);
	}

	public ZXingScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResultHandler(ResultHandler handler) {
		this.handler = handler;
	}

	public void setAutoFocus(boolean autoFocus) {
		this.autoFocus = autoFocus;
	}

	public void startCamera() {
		// A second call while the camera is open does nothing.
		if (camera != null) {
			return;
		}
		// Camera.open throws when the camera is busy or unavailable and can return null when there
		// is no back camera; in both cases the method returns with no preview.
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters params = camera.getParameters();
			List<String> modes = params.getSupportedFocusModes();
			// Continuous focus is set only when asked for and supported; a failure while setting
			// parameters leaves the camera's default focus.
			if (autoFocus && modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(params);
			}
		} catch (RuntimeException ignored) {
		}
		// The surface is created once and kept across stop and start; its holder arrives later, in
		// surfaceCreated.
		if (surface == null) {
			surface = new SurfaceView(getContext());
			surface.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder h) {
					holder = h;
					showPreview();
				}

				@Override
				public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder h) {
					// Cleared so showPreview does not attach to a destroyed surface.
					holder = null;
				}
			});
			addView(surface);
		}
		// Attaches now if the surface already exists; otherwise surfaceCreated does it.
		showPreview();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	private void showPreview() {
		try {
			if (camera != null && holder != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception ignored) {
		}
	}

	public void stopCamera() {
		if (camera != null) {
			// The callback is removed before release so no further frames are delivered to this
			// view.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Result result;
		try {
			Camera.Size size = camera.getParameters().getPreviewSize();
			int w = size.width;
			int h = size.height;
			// The luminance plane needs width*height bytes at the start of the buffer; shorter
			// data is skipped.
			if (data == null || data.length < w * h) {
				return;
			}
			// Uses the whole frame, uncropped and not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} finally {
			reader.reset();
		}
		// The camera is stopped before the handler sees the result, so each start yields at most
		// one result.
		stopCamera();
		if (handler != null) {
			handler.handleResult(result);
		}
	}
}
