/*
 * Calls PlatformSDKUtils' static login, logout, pay and repay entry points as the native game
 * does, and checks them against the UCGameSDK default instance and the engine reports. The SDK
 * object is the one defaultSDK returns, so the tests read its sid, float button and paid flag
 * straight from it. The pay test sets the paid flag and clears it again at its end.
 */
package cn.welvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSDK;

import com.elritia.qt.GameTest;
import com.elritia.qt.sdk.kdsg;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Sign-in, sign-out and pay, called as the native game calls them. */
public class PlatformSDKUtilsTest extends GameTest {

	private final UCGameSDK uc = UCGameSDK.defaultSDK();

	@Test
	public void loginReportsTheSessionAndShowsOneFloatButton() {
		// Two logins in a row create the float button only once and leave it shown.
		startGame();
		PlatformSDKUtils.OnLogin("");
		PlatformSDKUtils.OnLogin("");

		String sid = uc.getSid();
		List<String> reports = engineReports();
		// The success report carries the sid twice, an empty field, 0 and uc, in that order.
		assertTrue(reports.contains("OnLoginSuccess(" + sid + ", , " + sid + ", 0, uc)"));
		assertEquals(1, uc.getFloatButtonCreated());
		assertTrue(uc.isFloatButtonShown());
	}

	@Test
	public void logoutAndTheLogoutNoticeSignOut() {
		startGame();
		PlatformSDKUtils.OnLogin("");
		PlatformSDKUtils.OnLogout();
		assertEquals(1, countReports("OnLogoutSuccess()"));

		PlatformSDKUtils.OnLogin("");
		// A logout notice from the SDK with code 0 reports OnLogoutSuccess(), as OnLogout does,
		// hides the float button and clears the sid.
		uc.notifyLogout(0);
		assertEquals(2, countReports("OnLogoutSuccess()"));
		assertFalse(uc.isFloatButtonShown());
		assertEquals(null, uc.getSid());
	}

	@Test
	public void payIsUnpaidUntilTheSdkPaysThenReportsTheOrder() throws Exception {
		// The server address is read from the kdsg.server system property, so the property is set
		// before the game starts.
		System.setProperty("kdsg.server", "127.0.0.1:8800");
		startGame();

		// OnPay(3, 17, 42, 6): extraData and the payment's custom info become the first three
		// arguments joined by |, the amount is 6.0, and the role sent as loginGameRole has role 17
		// and zone 3.
		PlatformSDKUtils.OnPay(3, 17, 42, 6);
		assertEquals("3|17|42", kdsg.extraData);
		assertEquals("127.0.0.1:8800", kdsg.serverIPaddr);
		assertEquals(6.0f, uc.getLastPayment().getAmount(), 0f);
		assertEquals("3|17|42", uc.getLastPayment().getCustomInfo());
		JSONObject role = uc.getExtendData("loginGameRole");
		assertEquals("17", role.getString("roleId"));
		assertEquals("3", role.getString("zoneId"));
		// While the SDK is not set to paid, no OnPaySuccess report is made.
		assertEquals(0, countReports("OnPaySuccess"));

		uc.setPaid(true);
		// Once paid, the new amount of 30 is charged and one success is reported, but the
		// submitted role still shows zone 3 from the first pay.
		PlatformSDKUtils.OnPay(4, 18, 42, 30);
		assertEquals(30.0f, uc.getLastPayment().getAmount(), 0f);
		assertEquals("3", uc.getExtendData("loginGameRole").getString("zoneId"));
		assertEquals(1, countReports("OnPaySuccess("));

		// OnRepay updates extraData to 5|19|42 but makes no new payment, so the last amount stays
		// 30.
		PlatformSDKUtils.OnRepay(5, 19, 42, 60);
		assertEquals("5|19|42", kdsg.extraData);
		assertEquals(30.0f, uc.getLastPayment().getAmount(), 0f);
		uc.setPaid(false);
	}
}
