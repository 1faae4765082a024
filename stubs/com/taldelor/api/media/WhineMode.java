// Stand-in for the chat SDK (com.taldelor.api): voice effect modes of a recording.
package com.taldelor.api.media;

public enum WhineMode {
	DEFAULT
}
