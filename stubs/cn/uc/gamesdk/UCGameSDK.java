// Stand-in for the UC game SDK (sign-in and pay service, not rebuilt here): it keeps what the game
// hands it, signs in at once with a new session id, and answers every pay as unpaid unless a
// test's own call to setPaid(true) says otherwise. The exit prompt is answered "stay" (-703).
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {

	public static final int UNPAID = -500;
	public static final int EXIT_STAY = -703;

	private static UCGameSDK sdk = new UCGameSDK();

	private UCCallbackListener<String> logoutListener;
	private boolean initialized;
	private String sid;
	private int floatButtonCreated;
	private boolean floatButtonShown;
	private boolean paid;
	private PaymentInfo lastPayment;
	private int exitPrompts;
	private final Map<String, JSONObject> extendData = new HashMap<String, JSONObject>();

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		logoutListener = listener;
	}

	public void setLoginUISwitch(UCLoginFaceType faceType) {
	}

	public void initSDK(Context context, UCLogLevel logLevel, boolean debug,
			GameParamInfo gameParamInfo, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		initialized = true;
		listener.callback(0, "init success");
	}

	public void login(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		sid = UUID.randomUUID().toString().replace("-", "");
		listener.callback(0, "login success");
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		checkListener(logoutListener);
		sid = null;
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		checkListener(listener);
		if (sid == null) {
			throw new UCFloatButtonCreateException("not logged in");
		}
		floatButtonCreated++;
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		floatButtonShown = floatButtonCreated > 0 && visible;
	}

	public void destoryFloatButton(Activity activity) {
		floatButtonCreated = 0;
		floatButtonShown = false;
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
	}

	public void submitExtendData(String type, JSONObject data) {
		extendData.put(type, data);
	}

	public void pay(Context context, PaymentInfo payInfo, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		checkListener(listener);
		lastPayment = payInfo;
		if (paid) {
			listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), payInfo.getAmount(),
					1, "stand-in"));
		} else {
			listener.callback(UNPAID, null);
		}
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		exitPrompts++;
		listener.callback(EXIT_STAY, "stay in game");
	}

	/** Raises the platform's logout notice, as the SDK does when the player signs out in it. */
	public void notifyLogout(int code) {
		logoutListener.callback(code, "logout");
	}

	/** For a test's own call only: whether later pays succeed. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public int getFloatButtonCreated() {
		return floatButtonCreated;
	}

	public boolean isFloatButtonShown() {
		return floatButtonShown;
	}

	public PaymentInfo getLastPayment() {
		return lastPayment;
	}

	public JSONObject getExtendData(String type) {
		return extendData.get(type);
	}

	public int getExitPrompts() {
		return exitPrompts;
	}

	private static void checkListener(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("listener is null");
		}
	}
}
