// Stand-in for the UC game SDK (see UCGameSDK).
package cn.uc.gamesdk.info;

public class FeatureSwitch {

	private final boolean payHistory;
	private final boolean logout;

	public FeatureSwitch(boolean payHistory, boolean logout) {
		this.payHistory = payHistory;
		this.logout = logout;
	}
}
