/*
 * Stand-in for the com.boyaa.speech voice library (microphone and speex codec, not served by any
 * registry): only the members the app calls. There is no microphone or speaker here, but the files
 * are real: recording writes speex-sized frames of silence (8000 Hz, 20 bytes every 20 ms, i.e.
 * sampleRate / 8 bytes a second) to the stream; playing reads a stream to its end at the same
 * rate, so a clip lasts bytes / (sampleRate / 8) seconds. Each stream handed over is closed when
 * its recording or playing ends (the callers keep no reference to close it).
 * Callbacks come on the background threads, as the callers expect (they post to their handlers):
 * recording: timeConsuming(1, 0) at the start, then recordingVolume and timeConsuming(1, seconds)
 * every second, recordOver(8000) at the end (stopRecord or the maximum time);
 * playing: timeConsuming(2, 0, tag) at the start, timeConsuming(2, seconds, tag) every second,
 * playOver(tag) at the end, also when stopPlay or a new play ends it early.
 */
package com.boyaa.speech;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SpeechController {
	public static final int SAMPLE_RATE = 8000;
	private static final int FRAME_MILLIS = 20;

	private static SpeechController instance;

	private volatile SpeechListener listener;
	private volatile int recordingMaxTime = 60;
	private Recorder recorder;
	private Player player;

	public static synchronized SpeechController getInstance() {
		if (instance == null) {
			instance = new SpeechController();
		}
		return instance;
	}

	public void setSpeechListener(SpeechListener listener) {
		this.listener = listener;
	}

	/** In seconds. */
	public void setRecordingMaxTime(int seconds) {
		recordingMaxTime = seconds;
	}

	public synchronized void startRecord(FileOutputStream out) {
		if (recorder != null) {
			recorder.stopped = true;
		}
		recorder = new Recorder(out, recordingMaxTime);
		new Thread(recorder, "speech-record").start();
	}

	/** Ends the recording, if one runs; it then reports recordOver. */
	public synchronized void stopRecord() {
		if (recorder != null) {
			recorder.stopped = true;
			recorder = null;
		}
	}

	public synchronized void play(InputStream in, int sampleRate, Object tag) {
		if (player != null) {
			player.stopped = true;
		}
		player = new Player(in, sampleRate, tag);
		new Thread(player, "speech-play").start();
	}

	/** Ends the playing, if one runs; it then reports playOver. */
	public synchronized void stopPlay() {
		if (player != null) {
			player.stopped = true;
			player = null;
		}
	}

	private static int bytesPerFrame(int sampleRate) {
		return sampleRate / 8 * FRAME_MILLIS / 1000;
	}

	/** Sleeps until frame number frame of a run started at start (nanoTime) is due. */
	private static void waitForFrame(long start, int frame) throws InterruptedException {
		long wait = (start + frame * FRAME_MILLIS * 1000000L - System.nanoTime()) / 1000000L;
		if (wait > 0) {
			Thread.sleep(wait);
		}
	}

	private class Recorder implements Runnable {
		final FileOutputStream out;
		final int maxSeconds;
		volatile boolean stopped;

		Recorder(FileOutputStream out, int maxSeconds) {
			this.out = out;
			this.maxSeconds = maxSeconds;
		}

		public void run() {
			byte[] silence = new byte[bytesPerFrame(SAMPLE_RATE)];
			int framesPerSecond = 1000 / FRAME_MILLIS;
			long start = System.nanoTime();
			SpeechListener l = listener;
			if (l != null) l.timeConsuming(1, 0, null);
			try {
				for (int frame = 1; !stopped; frame++) {
					waitForFrame(start, frame);
					out.write(silence);
					if (frame % framesPerSecond == 0) {
						int seconds = frame / framesPerSecond;
						l = listener;
						if (l != null) {
							l.recordingVolume(0);
							l.timeConsuming(1, seconds, null);
						}
						if (seconds >= maxSeconds) break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				// ends the recording
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			synchronized (SpeechController.this) {
				if (recorder == this) recorder = null;
			}
			l = listener;
			if (l != null) l.recordOver(SAMPLE_RATE);
		}
	}

	private class Player implements Runnable {
		final InputStream in;
		final int sampleRate;
		final Object tag;
		volatile boolean stopped;

		Player(InputStream in, int sampleRate, Object tag) {
			this.in = in;
			this.sampleRate = sampleRate > 0 ? sampleRate : SAMPLE_RATE;
			this.tag = tag;
		}

		public void run() {
			byte[] frameBytes = new byte[Math.max(1, bytesPerFrame(sampleRate))];
			int framesPerSecond = 1000 / FRAME_MILLIS;
			long start = System.nanoTime();
			SpeechListener l = listener;
			if (l != null) l.timeConsuming(2, 0, tag);
			try {
				for (int frame = 1; !stopped; frame++) {
					if (!readFrame(frameBytes)) break;
					waitForFrame(start, frame);
					if (frame % framesPerSecond == 0) {
						l = listener;
						if (l != null) l.timeConsuming(2, frame / framesPerSecond, tag);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				// ends the playing
			}
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			synchronized (SpeechController.this) {
				if (player == this) player = null;
			}
			l = listener;
			if (l != null) l.playOver(tag);
		}

		/** Reads one frame (the last may be short); false at the end of the stream. */
		private boolean readFrame(byte[] frameBytes) throws IOException {
			int got = 0;
			while (got < frameBytes.length) {
				int n = in.read(frameBytes, got, frameBytes.length - got);
				if (n < 0) break;
				got += n;
			}
			return got > 0;
		}
	}
}
