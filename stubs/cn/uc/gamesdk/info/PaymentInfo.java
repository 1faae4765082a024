// Stand-in for the UC game SDK (see UCGameSDK).
package cn.uc.gamesdk.info;

public class PaymentInfo {

	private float amount;
	private int serverId;
	private String customInfo;

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}
}
