/*
 * Hosts the Cocos2d-x game activity and connects native game code to two SDKs: the Taldelor chat
 * and voice SDK, whose listener callbacks this class implements, and UCGameSDK for login, payment,
 * the float button and exit. onCreate sets the static instance, starts Taldelor with the app-key
 * properties and then starts UCGameSDK; onDestroy shuts both down. Chat callbacks update shared
 * state in TaldelorSDKUtils (target, curMessageID, msgList, loadHistoryFuture) and then tell the
 * game through its java* methods, while UC callbacks report to PlatformSDKUtils. OnLogin, OnLogout
 * and OnPay post their work to the UI thread through the static instance, so onCreate must have
 * run first.
 */
package com.elritia.qt.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.taldelor.TaldelorSDKUtils;
import cn.taldelor.User;
import cn.welvavan.PlatformSDKUtils;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorChatListener;
import com.taldelor.api.TaldelorLoginListener;
import com.taldelor.api.TaldelorRoomListener;
import com.taldelor.api.TaldelorUserListener;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorRoom;
import com.taldelor.api.bean.TaldelorTargetType;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;
import com.elritia.qt.AndroidProcessManage;
import com.elritia.qt.OpenUDID_manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class kdsg extends Cocos2dxActivity implements
		TaldelorChatListener, TaldelorLoginListener, TaldelorRoomListener,
		TaldelorUserListener {

	static {
		// The native libraries load in the static initializer, once per class load, so the native
		// game code is present before onCreate builds the GL view.
		System.loadLibrary("lua");
		System.loadLibrary("cocos2dx");
		System.loadLibrary("cocosdenshion");
		System.loadLibrary("scengine");
		System.loadLibrary("game");
	}

	/**
	 * Assigned in onCreate and read by GetAppContext and by every runOnUiThread call made through
	 * instance; it is null until then.
	 */
	public static kdsg instance = null;

	private static String packageName;
	private Context context;
	public static final String PARTNER = "";
	public static final String SELLER = "";

	public static final String APP_KEY = "YOUR_TALDELOR_APP_KEY";

	/**
	 * Overwritten by OnPay with the product number and passed to PaymentInfo as the amount.
	 */
	public static float m_amount = 0.0f;
	/**
	 * Sent to PlatformSDKUtils.javaOnLoginSuccess as the channel label after a UC login succeeds.
	 */
	public static String m_channelLabel = "uc";
	public static int m_sdkLoginType = 1;
	public static String serverIPaddr = "";
	public ProgressDialog progressDialog;

	/**
	 * Built when the activity is constructed, so it is bound to that thread's looper; it is handed
	 * to downloadVoice for history messages.
	 */
	public Handler handler = new Handler();

	private static final String LEASE_PAYCODE = "00000000000000";
	private static final int PRODUCT_NUM = 1;

	private String mPaycode = LEASE_PAYCODE;
	/**
	 * OnPay overwrites this with prop_index, and the posted payment runnable reads it later as the
	 * amount.
	 */
	private int mProductNum = PRODUCT_NUM;

	private boolean isNextTrue = false;
	private static final String APPID = "000000000000";
	public static String RSA_PRIVATE = "";

	public static User curUser = null;

	public static Context GetAppContext() {
		return instance;
	}

	public String getAppPackageName() {
		return packageName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance must be assigned before ucSdkInit at the end of onCreate, because that method
		// posts its work through instance.runOnUiThread.
		instance = this;
		packageName = getApplication().getPackageName();
		progressDialog = new ProgressDialog(this);
		Cocos2dxHelper.getCocos2dxIsTablet();
		context = this;
		OpenUDID_manager.sync(this);

		// Taldelor is initialised with the app key before UCGameSDK starts, so both SDKs are set
		// up before the activity finishes creating.
		Properties properties = new Properties();
		properties.put("taldelor.app.appkey", APP_KEY);
		Taldelor.getInstance().init(this, properties);

		ucSdkInit();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		return glSurfaceView;
	}

	@Override
	protected void onStart() {
		super.onStart();
		AndroidProcessManage.checkKillAppNameIsRunning();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The chat SDK is shut down first; ucSdkExit may end the whole process when the exit
		// callback reports -702.
		TaldelorSDKUtils.sdkDestroy();

		ucSdkExit();
	}

	public void showLoading() {
		// Indeterminate and not cancellable, so the user cannot close the dialog; only hideLoading
		// removes it.
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void hideLoading() {
		progressDialog.cancel();
	}

	/**
	 * Only the reference is dropped. showLoading and hideLoading both dereference progressDialog,
	 * so call them only before this.
	 */
	public void desProgressDialog() {
		progressDialog = null;
	}

	@Override
	public void onGetHistoryMessages(String appKey, String username,
			TaldelorTargetable target, String startMessageId, List<TaldelorMessage> msgs,
			boolean hasMore, int code) {

		// Only the reply to the request whose cursor equals curMessageID is handled; replies to
		// older requests are ignored. The pending future is cleared because that request is done.
		if (TextUtils.equals(TaldelorSDKUtils.curMessageID, startMessageId)) {
			TaldelorSDKUtils.loadHistoryFuture = null;

			if (code == 0) {
				// An empty page clears the cursor, so the next history request has no start
				// message.
				if (msgs.size() == 0) {
					TaldelorSDKUtils.curMessageID = null;
				} else {

					// Adding each message at index 0 reverses the order: received [A, B, C]
					// becomes [C, B, A], which is then inserted in that order.
					List<TaldelorMessage> messageList = new ArrayList<TaldelorMessage>();

					for (int i = 0; i < msgs.size(); i++) {
						// Each message's voice download is started with this activity and the
						// handler, in the order received.
						TaldelorSDKUtils.getDataCenter().downloadVoice(
								TaldelorSDKUtils.getApi(), this, handler,
								msgs.get(i));
						messageList.add(0, msgs.get(i));
					}
					for (TaldelorMessage m : messageList) {
						TaldelorSDKUtils.insertMessage(m);
					}

					try {
						// After the reversal, element 0 is the last message the SDK returned (C in
						// the example above), and its record ID becomes the cursor for the next
						// page. If this throws, curMessageID keeps startMessageId.
						TaldelorSDKUtils.curMessageID = messageList.get(0)
								.getRecordID();
					} catch (Exception e) {
					}

					TaldelorSDKUtils.javaRefreshMsgList(0);
				}
			} else {
				// The toast says fetching history failed and shows the error code.
				Toast.makeText(this, "拉取历史失败 " + code, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onGetOfflineMessage(String appKey, String username,
			List<TaldelorMessage> messageList, int code) {

		// A non-zero code or a null list is dropped with no report to the game.
		if (code == 0 && messageList != null) {

			for (int i = 0; i < messageList.size(); i++) {
				TaldelorSDKUtils.insertMessage(messageList.get(i));
			}

			TaldelorSDKUtils.javaRefreshMsgList(0);
		}
	}

	@Override
	public void onReceiveMessage(String appKey, String username,
			TaldelorMessage msg) {
		
		Log.d("OnReceive", "appKey" + appKey + "username=" + username + " msg= " + msg);
		// Each incoming message is stored and the list is redrawn right away, one refresh per
		// message.
		TaldelorSDKUtils.insertMessage(msg);
		TaldelorSDKUtils.javaRefreshMsgList(0);
	}

	@Override
	public void onReceiveVoiceMessage(String appKey, String username,
			TaldelorTargetable msg, TaldelorTargetable memberMessage) {
	}

	@Override
	public void onSendMessage(String appKey, String username,
			TaldelorMessage msg, int code) {
		if (code == 0) {
			Log.d("onSendMessage", "发送成功");
		} else {
			// The game is told of the failure once for any non-zero code; the code-specific
			// branches below only log. 500 means the user is muted, 502 means sending to yourself,
			// 402 not in the room, 422 not in the group, and 501 logs nothing.
			TaldelorSDKUtils.javaSendMessageFailed();

			if (code == 500) {
				Log.d("onSendMessage", "已被禁言");

			} else if (code == 501) {

			} else if (code == 502) {
				Log.d("onSendMessage", "不能向自己发送消息  ");

			} else if (code == 402) {
				Log.d("onSendMessage", "您不在房间，发送失败  ");

			} else if (code == 422) {
				Log.d("onSendMessage", "您不在群，发送失败  ");

			} else {
				Log.d("onSendMessage", "发送失败");
			}

		}
	}

	@Override
	public void onStartTalkTo(String username, String password,
			TaldelorTargetable target, WhineMode whineMode, boolean realTime) {
		TaldelorSDKUtils.javaOnStartTalkTo();
	}

	@Override
	public void onStopTalkTo(String appKey, String username,
			TaldelorTargetable target, WhineMode whineMode, boolean realTime,
			TaldelorVoiceMessage voiceMessage, long duration, int code) {
		// Only recordings for the current target are handled. Events for other targets are
		// dropped.
		if (TaldelorSDKUtils.target.equals(target)) {

			Log.d("", "stop talk" + duration);

			// Real-time talks change nothing in this chain. Their one handled case is code 304,
			// checked after the chain.
			if (realTime && (code == 503 || code == 600 || code == 500)) {

			} else if (realTime) {

			} else {
				// Codes 0 and 504 both count as a finished recording. Results: 1 means too short,
				// 0 means sent, 2 means failed. For example, duration 800 reports 1 and sends
				// nothing, while duration 1500 stores the message, refreshes the list, reports 0
				// and sends.
				if (code == 0 || code == 504) {
					if (voiceMessage != null) {
						if (duration < 1000) {
							TaldelorSDKUtils.javaOnStopTalkTo(1);
						} else {
							TaldelorSDKUtils.insertMessage(voiceMessage);
							TaldelorSDKUtils.javaRefreshMsgList(0);
							TaldelorSDKUtils.javaOnStopTalkTo(0);
							// The message is shown in the list before it is sent, so a later send
							// failure reaches the game only through onSendMessage.
							TaldelorSDKUtils.getApi().sendMessageToTarget(
									voiceMessage);
						}
					} else {
						TaldelorSDKUtils.javaOnStopTalkTo(2);
					}
				} else {
					TaldelorSDKUtils.javaOnStopTalkTo(2);
				}
			}

			// A real-time talk ending with code 304 is reported as failure 2. Non-real-time 304
			// was already reported as 2 in the else branch above.
			if (realTime && code == 304) {

				TaldelorSDKUtils.javaOnStopTalkTo(2);

			}
		}
	}

	@Override
	public void onVoiceMessageEnd(String username, String password,
			TaldelorTargetable msg, TaldelorTargetable memberMessage) {
	}

	@Override
	public void onLogin(String username, String password, int code) {
		if (code == 0) {
			// After a successful login, up to 10 offline messages are requested for users and 10
			// for groups; the results come back through onGetOfflineMessage. isOnLine is set only
			// after the game has been told.
			TaldelorSDKUtils.getApi().getOfflineMsg(TaldelorTargetType.TALDELOR_USER,
					null, 10);
			TaldelorSDKUtils.getApi().getOfflineMsg(TaldelorTargetType.TALDELOR_GROUP,
					null, 10);
			TaldelorSDKUtils.javaLoginSuccess();
			TaldelorSDKUtils.isOnLine = true;

		} else {
			TaldelorSDKUtils.javaLoginFailed();
		}
	}

	@Override
	public void onLogout(String username, String password, int code) {
		// isOnLine is cleared whatever the logout code is.
		TaldelorSDKUtils.isOnLine = false;
	}

	@Override
	public void onEnterRoom(String appKey, String username,
			TaldelorRoom room, String nextStartMsgId, int code) {

		Log.d("UserList", "roomId = " + room.getRoomID());
		// Only the room held in TaldelorSDKUtils.target is handled. Enter-room replies for other
		// rooms are ignored.
		if (TaldelorSDKUtils.target.equals(room)) {

			if (code == 0) {
				// nextStartMsgId becomes the paging cursor. The 5-message history request below is
				// later matched to its reply in onGetHistoryMessages by comparing with this
				// cursor.
				TaldelorSDKUtils.curMessageID = nextStartMsgId;

				TaldelorSDKUtils.loadHistoryFuture = TaldelorSDKUtils
						.getApi()
						.getHistoryMessage(TaldelorSDKUtils.target,
								TaldelorSDKUtils.curMessageID, 5, true);

				// The old list is emptied before msgList is pointed at the data center's list for
				// the new target.
				if (TaldelorSDKUtils.msgList != null) {
					TaldelorSDKUtils.msgList.clear();
				}

				TaldelorSDKUtils.msgList = TaldelorSDKUtils.getDataCenter()
						.getMessageListByTarget(TaldelorSDKUtils.target);

				TaldelorSDKUtils.javaEnterRoomSuccess();
			} else if (code == 401) {

				// Code 401 means the room is full. It is reported to the game the same way as any
				// other failure; only the log differs.
				Log.d("UserList", "房间已满,进群失败");
				TaldelorSDKUtils.javaEnterRoomFailed();

			} else {

				TaldelorSDKUtils.javaEnterRoomFailed();
			}
		}
	}

	@Override
	public void onGetRoomList(String username, String password, int type,
			List<TaldelorRoom> roomList, int code) {
	}

	@Override
	public void onGetRoomUserList(String username, String password,
			TaldelorRoom room, int type, List<TaldelorUser> userList, int code) {
	}

	@Override
	public void onLeaveRoom(String username, String password, TaldelorRoom room,
			int code) {
		// Failed leaves are not reported to the game.
		if (code == 0) {
			TaldelorSDKUtils.javaLeaveRoomSuccess();
		}
	}

	@Override
	public void onGagged(String username, String password, TaldelorUser user,
			boolean isGagged, TaldelorRoom room, long endTime) {
	}

	@Override
	public void onGetUser(String username, String password, TaldelorUser user,
			int code) {
	}

	@Override
	public void onModifyUser(String username, String password, TaldelorUser user,
			int code) {
	}

	@Override
	public void onReport(String username, String password, TaldelorUser user,
			int code) {
	}

	public void OnLogin(String paycode) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// The 1 ms sleep runs on the UI thread. ucSdkLogin then posts its own
					// runnable, so the login starts on a later UI-thread turn.
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ucSdkLogin();
			}
		});
	}

	public void OnLogout() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				ucSdkLogout();
			}
		});
	}

	public static String extraData;
	public boolean isSend = false;
	public boolean isFloatButtonCreated = false;
	
	public void OnPay(int prop_index) {
		mProductNum = prop_index;

		instance.runOnUiThread(new Runnable() {
			public void run() {
				
				// Role data is sent only on the first payment in this activity instance, because
				// isSend is never cleared.
				if (!isSend) {
					ucSdkSubmitExtendData();
					isSend = true;
				}

				try {
					// The product number becomes the amount as a float; for example, prop_index 6
					// gives an amount of 6.0 with server ID 0 and extraData as the custom info.
					m_amount = mProductNum;
					PaymentInfo payInfo = new PaymentInfo();
					payInfo.setAmount(m_amount);
					payInfo.setServerId(0);
					payInfo.setCustomInfo(extraData);
					try {
						// The order result arrives asynchronously in payResultListener.
						UCGameSDK.defaultSDK().pay(instance, payInfo, payResultListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void OnRepay(int prop_index) {

		instance.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	public void OnQuery() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	public void OnUnsub() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
			}
		});

	}

	public void OnClean() {
	}

	private void ucSdkInit() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				int cpId = 55904;
				int gameId = 557497;

				GameParamInfo gpi = new GameParamInfo();
				gpi.setCpId(cpId);
				gpi.setGameId(gameId);
				gpi.setFeatureSwitch(new FeatureSwitch(true,false));

				try {
					UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
					
					// When the SDK reports logout with status 0, the float button is removed and
					// ucSdkLogout tells the game.
					UCGameSDK.defaultSDK().setLogoutNotifyListener(
							new UCCallbackListener<String>() {
								
								public void callback(int statuscode, String msg) {
									if (statuscode == 0) {
										ucSdkDestroyFloatButton();
										ucSdkLogout();
									}
								}
							});
					
					boolean debugModel = false;
					UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
					
					// Only init code 0 is handled, by telling PlatformSDKUtils that init
					// succeeded. Other codes are ignored, so the game gets no init-failure signal.
					UCGameSDK.defaultSDK().initSDK(instance, UCLogLevel.WARN, debugModel, gpi,
								new UCCallbackListener<String>() {

								public void callback(int code, String msg) {
										switch (code) {
										case 0:
											Log.d("sdk init", "after init SDK invoked");
											PlatformSDKUtils.javaInitSuccess();
											break;
										}
									}
								});

				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void ucSdkLogin() {
		instance.runOnUiThread(new Runnable() {
			public void run() {

				try {
					UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							if (code == 0) {
								Log.d("ucSdkLogin~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~`", "");
								// The SDK session ID is passed as both the first and third
								// argument, together with "0" and the channel label. The float
								// button is then created once and shown. Both calls post through
								// runOnUiThread from the same thread, so creation runs before
								// showing.
								String sid = UCGameSDK.defaultSDK().getSid();
								PlatformSDKUtils.javaOnLoginSuccess(sid, "", sid,
										"0", m_channelLabel);
								ucSdkCreateFloatButton();
								ucSdkShowFloatButton();
							}
						}
					};

					UCGameSDK.defaultSDK().login(instance, loginCallbackListener);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void ucSdkCreateFloatButton() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// isFloatButtonCreated keeps repeated logins from creating a second float button.
					// It is never reset in this class, including after the button is destroyed.
					if( !isFloatButtonCreated ) {
						UCGameSDK.defaultSDK().createFloatButton(
								instance,
								new UCCallbackListener<String>() {
									public void callback(int statuscode, String data) {}});
						isFloatButtonCreated = true;
					}
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void ucSdkDestroyFloatButton() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(instance);
			}
		});
	}

	private void ucSdkShowFloatButton() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(instance, 100, 50,
							true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread. OnLogout and the logout-notify callback are the shown callers,
	 * and the game is told right after logout() returns.
	 */
	private void ucSdkLogout() {
		try {
			UCGameSDK.defaultSDK().logout();
			PlatformSDKUtils.javaOnLogoutSuccess();
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	private void ucSdkEnterUserCenter() {
		try {
			// Every status code in the callback falls through to break, so the result of the user
			// center is ignored.
			UCGameSDK.defaultSDK().enterUserCenter(this,
					new UCCallbackListener<String>() {
						public void callback(int statuscode, String data) {
							switch (statuscode) {
							default:
								break;
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void ucSdkSubmitExtendData() {
		try {
			// extraData is "zoneId|roleId"
			String[] ids = extraData.split("\\|");
			
			// For extraData "3|1024", zoneId is "3" and roleId is "1024". If there is no "|",
			// ids[1] throws, the empty catch swallows it, and nothing is submitted.
			String roleId = ids[1];
			String roleName = "ttt";
			String roleLevel = "11";
			String zoneId = ids[0];
			String zoneName = "acmegames";
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", roleId);
			jsonExData.put("roleName", roleName);
			jsonExData.put("roleLevel", roleLevel);
			jsonExData.put("zoneId", zoneId);
			jsonExData.put("zoneName", zoneName);
			// Role name, level and zone name are fixed strings; only the two IDs come from
			// extraData.
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
		} catch (Exception e) {

		}
	}

	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
		public void callback(int statusCode, OrderInfo orderInfo) {
			// Only status 0 with a non-null order is reported. The other getter results are
			// discarded, and the game gets the order ID with an empty second argument.
			if (statusCode == 0 && orderInfo != null) {
				
				String orderId = orderInfo.getOrderId();
				orderInfo.getOrderAmount();
				orderInfo.getPayWay();
				orderInfo.getPayWayName();

				PlatformSDKUtils.javaPaySuccess(orderId, "");
			}
		}
	};

	public void ucSdkExit() {
		// Called from onDestroy. Code -703 does nothing, -702 shuts down, and any other code is
		// ignored.
		UCGameSDK.defaultSDK().exitSDK(this, new UCCallbackListener<String>(){
			public void callback(int code, String msg) {				
				if (-703 == code) {
				} else if (-702 == code) {
					// exit confirmed: tear down and end the process
					ucSdkDestroyFloatButton();
					// The process is killed right after the float button teardown is posted.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}					
			}
		});
	}
}
