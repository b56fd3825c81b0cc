/*
 * Keeps a fixed table of looping MediaPlayer instances, one slot per index, with a parallel flag
 * array recording which slots this class treats as playing. init must run first to size both
 * arrays, and loadRes then fills the slots. play, stop, pause and resume change the player state
 * and its flag together. All state is static, so every caller shares the same slots.
 */
package com.lib;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public final class MediaPlayerManager {
	private static final String TAG = MediaPlayerManager.class.getSimpleName();
	private static int s_loadedMusicNum;
	private static int s_musicNum;
	private static MediaPlayer[] s_BackgroundMusic;
	private static boolean[] s_IsMusicPlaying;
	private static boolean s_flag = false;

	private MediaPlayerManager() {
		Log.i(TAG, "MediaPlayerManager");
	}

	/**
	 * Only the first call sizes the arrays; later calls are ignored even with a different
	 * musicNum.
	 */
	public static void init(int musicNum) {
		Log.i(TAG, "init");
		if (!s_flag) {
			s_flag = true;
			MediaPlayerManager.s_BackgroundMusic = new MediaPlayer[musicNum];
			MediaPlayerManager.s_IsMusicPlaying = new boolean[musicNum];
			for (int i = 0; i < musicNum; ++i) {
				s_IsMusicPlaying[i] = false;
			}

			s_loadedMusicNum = 0;
			MediaPlayerManager.s_musicNum = musicNum;
		}
	}

	public static void loadRes(Context context, int resourceID,
			int sourceIndex) {
		// The counter caps loads at s_musicNum calls, whatever indexes they use; sourceIndex must
		// still be within the array.
		if (s_loadedMusicNum < MediaPlayerManager.s_musicNum) {
			MediaPlayerManager.s_BackgroundMusic[sourceIndex]
					= MediaPlayer.create(context, resourceID);
		}

		s_loadedMusicNum++;
	}

	public static void playMusic(int sourceIndex) {
		if (MediaPlayerManager.s_IsMusicPlaying[sourceIndex]) {
			return;
		}

		if (null == s_BackgroundMusic[sourceIndex]) {
			return;
		}

		// Stop then prepare puts the player back into a startable state, so play always restarts
		// from the beginning, including after pauseMusic.
		s_IsMusicPlaying[sourceIndex] = true;

		if (null != s_BackgroundMusic[sourceIndex]) {
			s_BackgroundMusic[sourceIndex].stop();
		}

		s_BackgroundMusic[sourceIndex].setLooping(true);
		try {
			s_BackgroundMusic[sourceIndex].prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		s_BackgroundMusic[sourceIndex].start();
	}

	public static void stopMusic(int sourceIndex) {
		if (!MediaPlayerManager.s_IsMusicPlaying[sourceIndex]) {
			return;
		}

		MediaPlayerManager.s_IsMusicPlaying[sourceIndex] = false;

		if (MediaPlayerManager.s_BackgroundMusic[sourceIndex] != null) {
			MediaPlayerManager.s_BackgroundMusic[sourceIndex].stop();
		}
	}

	public static void releaseMusic(int sourceIndex) {
		if (null != MediaPlayerManager.s_BackgroundMusic[sourceIndex]) {
			MediaPlayerManager.s_BackgroundMusic[sourceIndex].release();
			MediaPlayerManager.s_BackgroundMusic[sourceIndex] = null;
		}
	}

	public static void pauseMusic(int sourceIndex) {
		if (null != s_BackgroundMusic[sourceIndex]
				&& s_IsMusicPlaying[sourceIndex]) {
			MediaPlayerManager.s_BackgroundMusic[sourceIndex].pause();
			MediaPlayerManager.s_IsMusicPlaying[sourceIndex] = false;
		}
	}

	public static void resumeMusic(int sourceIndex) {
		// Unlike playMusic, start here continues from the paused position.
		if (null != s_BackgroundMusic[sourceIndex]
				&& !s_IsMusicPlaying[sourceIndex]) {
			MediaPlayerManager.s_BackgroundMusic[sourceIndex].start();
			MediaPlayerManager.s_IsMusicPlaying[sourceIndex] = true;
		}
	}

	/**
	 * These read the player directly, so the slot must be loaded and not released; an empty slot
	 * throws NullPointerException.
	 */
	public static boolean isPlaying(int sourceIndex) {
		return MediaPlayerManager.s_BackgroundMusic[sourceIndex].isPlaying();
	}

	public static int getMusicCurrentPos(int sourceIndex) {
		return MediaPlayerManager.s_BackgroundMusic[sourceIndex]
				.getCurrentPosition();
	}

	public static int getMusicTotalPos(int sourceIndex) {
		return MediaPlayerManager.s_BackgroundMusic[sourceIndex]
				.getDuration();
	}
}
