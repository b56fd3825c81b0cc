/*
 * Loads app resources and assets: bitmaps through BitmapFactory, and raw or asset files as a full
 * in-memory byte buffer. Both stream paths end in decodeInputStream, which reads in BUF_SIZE
 * chunks until -1 and then closes the stream.
 */
package com.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceDecoder {
	private static final int BUF_SIZE = 1024;

	private ResourceDecoder() {

	}

	public static Bitmap decodeRawBitmap(Context context, int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	public static ByteArrayOutputStream decodeRawStream(Context context,
			int id) {
		return decodeInputStream(context.getResources().openRawResource(id));
	}

	public static ByteArrayOutputStream decodeAssetsStream(Context context,
			String fileName) {
		InputStream in;
		try {
			in = context.getResources().getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return decodeInputStream(in);
	}

	/**
	 * Returns null after closing the stream if any read fails, so callers never get a partial
	 * buffer; decodeAssetsStream also returns null when the asset can't be opened.
	 */
	private static ByteArrayOutputStream decodeInputStream(InputStream in) {
		byte[] temp = new byte[BUF_SIZE];
		int len = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		while (true) {
			try {
				len = in.read(temp);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					in.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
				return null;
			}
			if (-1 == len) {
				break;
			}

			out.write(temp, 0, len);
		}

		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out;
	}
}
