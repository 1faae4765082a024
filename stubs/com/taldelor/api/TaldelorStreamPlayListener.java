// Stand-in for the chat SDK (com.taldelor.api): playback of a voice stream.
package com.taldelor.api;

public interface TaldelorStreamPlayListener {

	void onPlayStart();

	/** fraction: part of the stream played so far, 0..1. */
	void onPlaying(float fraction);

	void onPlayStop();
}
