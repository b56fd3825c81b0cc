/*
 * Static helpers for an Android app: ending the process, showing text on a supplied Toast,
 * counting frames per second, holding a screen-dim wake lock, probing EGL for a matching config,
 * computing an XOR check byte, and reading, writing and copying files in the app's private
 * storage. State lives in static fields. calculateFPS shares a frame counter and window start time
 * across calls, and releaseWakeLock expects an earlier acquireWakeLock. The file helpers catch I/O
 * errors, print them and report failure through a false or null return.
 */
package com.lib;

import android.content.Context;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public final class App {
	private static final String TAG = App.class.getSimpleName();
	private static final int CONFIG_SIZE = 10;
	private static final int IO_SIZE = 1024;
	private static long s_currentTime;
	private static int s_frameNum;
	private static PowerManager.WakeLock s_wakeLock;

	private static final long TIME_COUNT_DOWN = 3000;
	private static final long TIME_UNIT = 1000;

	private App() {
		Log.i(TAG, "App");
		s_frameNum = 0;
		s_currentTime = 0;
	}

	/**
	 * Kills the app's own process immediately rather than finishing its activities.
	 */
	public static void onDestroy() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void showToast(Toast toast, String string) {
		toast.setText(string);
		toast.show();
	}

	public static void showToast(Toast toast, int stringID) {
		toast.setText(stringID);
		toast.show();
	}

	/**
	 * Call once per frame. It returns 0 until at least TIME_COUNT_DOWN ms have passed since the
	 * window start, then frames counted times 1000 / 3000, so 90 frames in the window gives 30.
	 * The first call sees s_currentTime 0, so it returns 0 and only opens the first window. The
	 * increment after the branch counts the current frame into the new window.
	 */
	public static long calculateFPS() {
		long fps;
		if (System.currentTimeMillis() - s_currentTime >= TIME_COUNT_DOWN) {
			fps = TIME_UNIT * s_frameNum / TIME_COUNT_DOWN;
			Log.i(TAG, "FPS = " + fps);
			s_currentTime = System.currentTimeMillis();
			s_frameNum = 0;
		} else {
			fps = 0;
		}
		s_frameNum++;

		return fps;
	}

	/**
	 * Creates and acquires a lock only when this class holds none; a second call logs an error and
	 * keeps the existing lock, so calls do not stack.
	 */
	public static void acquireWakeLock(Context context) {
		if (null == s_wakeLock) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			s_wakeLock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK,
					context.getClass().getCanonicalName());
			s_wakeLock.acquire();
		} else {
			Log.e(TAG, "sWakeLock has already been initialized");
		}
	}

	/**
	 * Releases and clears the lock so a later acquireWakeLock can create a new one; with no held
	 * lock it only logs.
	 */
	public static void releaseWakeLock() {
		if (null != s_wakeLock && s_wakeLock.isHeld()) {
			s_wakeLock.release();
			s_wakeLock = null;
		} else {
			Log.e(TAG, "you should invoke releaseWakeLock before call this " +
					"method");
		}
	}

	/**
	 * Initializes the default display, asks for configs with at least 4 bits per color channel and
	 * renderable-type mask 4, and terminates the display before returning, so no EGL state
	 * outlives the call.
	 */
	public static boolean SupportGL20(Context context) {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		egl.eglInitialize(dpy, version);
		int[] configAttr = {
				EGL10.EGL_RED_SIZE, 4,
				EGL10.EGL_GREEN_SIZE, 4,
				EGL10.EGL_BLUE_SIZE, 4,
				EGL10.EGL_RENDERABLE_TYPE, 4,
				EGL10.EGL_NONE
		};
		EGLConfig[] configs = new EGLConfig[CONFIG_SIZE];
		int[] numConfig = new int[1];
		egl.eglChooseConfig(dpy, configAttr, configs, CONFIG_SIZE, numConfig);
		egl.eglTerminate(dpy);

		//在此函数中如果有可用的Config，则numConfig中值大于0
		return numConfig[0] > 0;
	}

	/**
	 * XORs length bytes starting at offset, with length turned into the end index. For
	 * {0x01,0x02,0x03} the result is 0x01^0x02^0x03 = 0x00, and zero length returns 0.
	 */
	public static byte calculateLRC(byte[] data, int offset, int length) {
		byte lrc = 0;
		length += offset;

		for (; offset < length; ++offset) {
			lrc ^= data[offset];
		}

		return lrc;
	}

	public static final boolean isFileExist(Context context, String fileName) {
		try {
			// Opening succeeds only if the file exists; FileNotFoundException is an IOException,
			// so a missing file gives false.
			context.openFileInput(fileName).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static final byte[] readFile(Context context, String fileName) {
		try {
			FileInputStream fileInputStream = context.openFileInput(fileName);
			byte[] buffer = new byte[IO_SIZE];
			// Only one read of up to IO_SIZE bytes is made, so at most 1024 bytes come back. An
			// empty file reads -1, which is clamped to 0 and gives an empty array. Null means the
			// open or the read failed.
			int length = Math.max(fileInputStream.read(buffer), 0);

			byte[] data = new byte[length];
			System.arraycopy(buffer, 0, data, 0, length);

			fileInputStream.close();
			return data;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static final boolean writeFile(Context context, String fileName,
			byte[] data) {
		try {
			FileOutputStream fileOutputStream = context.openFileOutput(
					fileName, Context.MODE_PRIVATE);
			// Writes in chunks of at most IO_SIZE, so 2500 bytes go out as 1024, 1024 and 452. For
			// empty data the do-while runs once and writes zero bytes, so an empty file is still
			// created. MODE_PRIVATE replaces any existing contents.
			int length = Math.min(data.length, IO_SIZE);
			int offset = 0;

			do {
				fileOutputStream.write(data, offset, length);
				offset += length;
				length = Math.min(data.length - offset, IO_SIZE);
			} while (offset < data.length);

			fileOutputStream.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static final boolean chageFileName(Context context,
			String srcFileName, String destFileName) {
		// Copies srcFileName into destFileName chunk by chunk, and nothing here deletes the
		// source. The finally closes both streams on every path, including when opening the
		// destination fails after the source opened.
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileInputStream = context.openFileInput(
					srcFileName);
			fileOutputStream = context.openFileOutput(
					destFileName, Context.MODE_PRIVATE);

			byte[] buffer = new byte[IO_SIZE];
			int read;
			while ((read = fileInputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, read);
			}

			fileInputStream.close();
			fileOutputStream.close();

			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fileInputStream);
			closeQuietly(fileOutputStream);
		}

		return false;
	}

	/**
	 * Skips null so it can run on streams that were never opened.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (null != closeable) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
