// Stand-in for the chat SDK (com.taldelor.api): login and logout replies.
package com.taldelor.api;

public interface TaldelorLoginListener {

	/** code 0: online; 301: wrong password. */
	void onLogin(String appKey, String username, int code);

	/** code 0: logged out; 303: knocked out by another login of the same name. */
	void onLogout(String appKey, String username, int code);
}
