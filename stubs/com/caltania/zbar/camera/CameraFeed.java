package com.caltania.zbar.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stands in for the phone's camera (preview frames and torch), which this machine lacks.
 *
 * The picture "in front of the lens" is given by a run or a test: {@link #show(Bitmap)}, or the
 * image file named by the system property {@code camera.picture}, read when the camera opens.
 * While the camera is open every preview frame is that picture; {@link #frameNumber()} changes
 * each time a new picture is shown. The torch can only be on while the camera is open.
 */
public final class CameraFeed {

	private static Bitmap picture;
	private static int frameNumber;
	private static boolean open;
	private static boolean torch;

	private CameraFeed() {
	}

	/** Puts a picture in front of the lens; null takes it away. */
	public static synchronized void show(Bitmap bitmap) {
		picture = bitmap;
		frameNumber++;
	}

	public static synchronized void open() {
		open = true;
		String path = System.getProperty("camera.picture");
		if (picture == null && path != null && path.length() > 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				show(bitmap);
			}
		}
	}

	public static synchronized void close() {
		open = false;
		torch = false;
	}

	/** Changes whenever another picture is shown. */
	public static synchronized int frameNumber() {
		return frameNumber;
	}

	/** The current preview frame; null while the camera is closed or nothing is in view. */
	public static synchronized Bitmap frame() {
		return open ? picture : null;
	}

	/** Switches the torch; returns whether it is on (never while the camera is closed). */
	public static synchronized boolean setTorch(boolean on) {
		torch = open && on;
		return torch;
	}

	public static synchronized boolean isTorchOn() {
		return torch;
	}
}
