// Stand-in for the chat SDK (com.taldelor.api): the SDK's entry point; every API it makes talks to one in-memory server.
package com.taldelor.api;

import android.content.Context;

import java.util.Properties;

public class Taldelor {

	private static final Taldelor INSTANCE = new Taldelor();

	private String appKey;

	private Taldelor() {
	}

	public static Taldelor getInstance() {
		return INSTANCE;
	}

	/** Keeps the "taldelor.app.appkey" property, passed to every callback as appKey. */
	public void init(Context context, Properties properties) {
		appKey = properties.getProperty("taldelor.app.appkey");
	}

	public String getAppKey() {
		return appKey;
	}

	public TaldelorAPI makeTaldelorAPIForUser(String username) {
		return new TaldelorAPI(username);
	}
}
