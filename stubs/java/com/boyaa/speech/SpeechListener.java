/*
 * Stand-in for the com.boyaa.speech voice library (microphone and speex codec, not served by any
 * registry): the callbacks of SpeechController. They arrive on the controller's background threads.
 */
package com.boyaa.speech;

public interface SpeechListener {
	void playOver(Object tag);

	void recordOver(int sampleRate);

	/** level 0 (silence) to 6 */
	void recordingVolume(int level);

	/** type 1 recording, 2 playing; seconds so far */
	void timeConsuming(int type, int seconds, Object tag);
}
