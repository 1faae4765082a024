// Stand-in for the chat SDK (com.taldelor.api): handle of a pending request; a cancelled one delivers nothing more.
package com.taldelor.api.net;

public class TaldelorRequestFuture {

	private volatile boolean cancelled;

	/** Returns true when this call cancelled the request. */
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean was = cancelled;
		cancelled = true;
		return !was;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
