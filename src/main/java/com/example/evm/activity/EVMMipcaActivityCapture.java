package com.example.evm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.util.ToastUtilEVM;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Code scanner. The camera is opened once the preview surface exists, and preview frames are
 * requested one at a time. Each frame is decoded on the decode thread. A frame without a code
 * requests the next one. A decoded code beeps, vibrates, and its text is shown to the user
 * (ToastUtilEVM) as the screen finishes.
 *
 * Message steps (what = R.id.*): restart_preview starts frame requests and auto focus, decode
 * goes to the decode thread with the frame, decode_succeeded (shows the text) / decode_failed
 * come back from it, auto_focus focuses again, quit stops the decode thread.
 */
public class EVMMipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final long VIBRATE_DURATION = 200L;
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
	private static final float BEEP_VOLUME = 0.10f;

	private Camera camera;
	/** Frame size taken from the camera's preview size; NV21 frames are width x height. */
	private int previewWidth;
	private int previewHeight;
	private boolean hasSurface;
	/** True while frames are being requested; cleared once a code is found or the camera closes. */
	private boolean scanning;

	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private MultiFormatReader multiFormatReader;

	/** Main-thread handler for the scan steps. */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.restart_preview) {
				scanning = true;
				requestPreviewFrame();
				requestAutoFocus();
			} else if (msg.what == R.id.decode_failed) {
				// Keep scanning: ask for the next frame.
				requestPreviewFrame();
			} else if (msg.what == R.id.decode_succeeded) {
				if (!scanning) {
					return;
				}
				scanning = false;
				playBeepSoundAndVibrate();
				ToastUtilEVM.show(EVMMipcaActivityCapture.this, (String) msg.obj);
				finish();
			} else if (msg.what == R.id.auto_focus) {
				requestAutoFocus();
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera cam) {
			if (scanning) {
				handler.sendMessageDelayed(handler.obtainMessage(R.id.auto_focus), AUTO_FOCUS_INTERVAL_MS);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zx_evm_capture);
		Abase.getActManager().addActivity(this);
		hasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// The camera opens in surfaceCreated.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		quitDecoding();
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				throw new RuntimeException("no back-facing camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters == null ? null : parameters.getPreviewSize();
			previewWidth = size == null ? 0 : size.width;
			previewHeight = size == null ? 0 : size.height;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			closeCamera();
			ToastUtilEVM.show(this, "相机打开失败，请检查相机权限");
			finish();
			return;
		}
		startDecoding();
		// Dispatched at once, so the first frame is already requested when this returns.
		handler.dispatchMessage(handler.obtainMessage(R.id.restart_preview));
	}

	private void closeCamera() {
		scanning = false;
		handler.removeMessages(R.id.auto_focus);
		if (camera != null) {
			try {
				camera.setOneShotPreviewCallback(null);
				camera.stopPreview();
			} catch (RuntimeException e) {
				// The camera is released below anyway.
			}
			camera.release();
			camera = null;
		}
	}

	/** Asks the camera for exactly one preview frame, delivered to onPreviewFrame. */
	private void requestPreviewFrame() {
		if (camera != null && scanning) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	private void requestAutoFocus() {
		if (camera != null && scanning) {
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// Focus is optional; scanning goes on without it.
			}
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (cam != null) {
			// One shot: nothing more arrives until the next request.
			cam.setOneShotPreviewCallback(null);
		}
		if (decodeHandler != null && scanning) {
			decodeHandler.obtainMessage(R.id.decode, previewWidth, previewHeight, data).sendToTarget();
		}
	}

	private void startDecoding() {
		if (decodeThread != null) {
			return;
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == R.id.quit) {
					Looper.myLooper().quit();
				}
			}
		};
	}

	private void quitDecoding() {
		if (decodeThread == null) {
			return;
		}
		Message.obtain(decodeHandler, R.id.quit).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		decodeThread = null;
		decodeHandler = null;
		handler.removeMessages(R.id.decode_succeeded);
		handler.removeMessages(R.id.decode_failed);
	}

	/** Runs on the decode thread: the whole NV21 frame's luminance plane is searched for a code. */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		if (data != null && width > 0 && height > 0 && data.length >= width * height) {
			try {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
						width, height, false);
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
				rawResult = multiFormatReader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// No code in this frame.
			} catch (RuntimeException e) {
				// A frame that cannot be read counts as no code.
			} finally {
				multiFormatReader.reset();
			}
		}
		if (rawResult != null) {
			Message.obtain(handler, R.id.decode_succeeded, rawResult.getText()).sendToTarget();
		} else {
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
	}

	/** Beeps (unless the ringer is silenced) and vibrates for 200 ms. */
	private void playBeepSoundAndVibrate() {
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService == null || audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			try {
				MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.beep);
				if (mediaPlayer != null) {
					mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mediaPlayer.start();
				}
			} catch (RuntimeException e) {
				// No beep, the text is still shown.
			}
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * The dimmed frame over the preview: a centred square outlined in possible_result_points,
	 * everything outside it masked with viewfinder_mask.
	 */
	public static class ViewfinderView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public ViewfinderView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int width = getWidth();
			int height = getHeight();
			int side = Math.min(width, height) * 5 / 8;
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			int right = left + side;
			int bottom = top + side;

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(getResources().getColor(R.color.viewfinder_mask));
			canvas.drawRect(0, 0, width, top, paint);
			canvas.drawRect(0, top, left, bottom, paint);
			canvas.drawRect(right, top, width, bottom, paint);
			canvas.drawRect(0, bottom, width, height, paint);

			paint.setColor(getResources().getColor(R.color.possible_result_points));
			int stroke = Math.max(2, side / 60);
			canvas.drawRect(left, top, right, top + stroke, paint);
			canvas.drawRect(left, bottom - stroke, right, bottom, paint);
			canvas.drawRect(left, top, left + stroke, bottom, paint);
			canvas.drawRect(right - stroke, top, right, bottom, paint);
		}
	}
}
