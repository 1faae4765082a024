/*
 * Android service that performs and retries the current user's login. login() starts the service
 * with an ACTION_LOGIN intent carrying username, password and needPwd. onStartCommand then calls
 * api.login, but only when the username matches kdsg.curUser's API. Login and logout results pass
 * through checkLogin, which starts or stops KeepAlive, a 10-second repeating alarm whose broadcast
 * sends the login intent again. NetworkReceiver, registered in onCreate, restarts KeepAlive and
 * logs in when a network connects, and stops it when none is connected. saveUser, getUser and
 * clearUser persist credentials in the login_config shared preferences.
 */
package cn.taldelor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorLoginListener;
import com.elritia.qt.sdk.kdsg;

import java.util.UUID;

public class TaldelorService extends Service implements TaldelorLoginListener {

    /**
     * Registered in onCreate and unregistered in onDestroy, tying connectivity handling to the
     * service's lifetime.
     */
    private NetworkReceiver networkReceiver;

    private String packageName;

    /**
     * Preference file name shared by saveUser, getUser and clearUser, so all three read and write
     * the same keys.
     */
    private static final String CONFIG = "login_config";
    /**
     * These action and extra names are the contract between login(), which builds the intent, and
     * onStartCommand, which reads it.
     */
    public static final String ACTION_LOGIN = "com.taldelor.action_login";
    public static final String ACTION_LOGOUT = "com.taldelor.action_logout";
    public static final String EXTRA_USERNAME = "extra_username";
    public static final String EXTRA_USERPSD = "extra_userpsd";
    public static final String EXTRA_NEED_PWD = "extra_need_pwd";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        packageName = getPackageName();

        // The null check keeps the receiver registered at most once per service instance.
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Android passes a null intent when it restarts a started service; there is no action to
        // handle then.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();
        String username = intent.getStringExtra(EXTRA_USERNAME);
        boolean needPwd = intent.getBooleanExtra(EXTRA_NEED_PWD, false);
        String password = intent.getStringExtra(EXTRA_USERPSD);

        // With no current user, every intent is ignored.
        User user = kdsg.curUser;
        if (user != null) {

            if (ACTION_LOGIN.equals(action)) {
                // Logs in only when the intent names the user of the current API, so an intent
                // built for another account does nothing.
                if (user.getApi().getUsername().equals(username)) {
                    TaldelorAPI api = user
                            .getApi();

                    // Makes this service the receiver of login results, which onLogin turns into
                    // keep-alive decisions.
                    api.addLoginListener(this);

                    // A password is passed only when needPwd is true; otherwise login gets null.
                    api.login(needPwd ? "" + password : null);
                }
            }


        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the keep-alive alarm and detaches from the API before the network receiver is
        // unregistered.
        KeepAlive.stopKeepAlive(this);
        TaldelorAPI api = kdsg.curUser == null ? null : kdsg.curUser
                .getApi();
        if (api != null) {
            api.removeLoginListener(this);
        }

        if (networkReceiver != null) {
            TaldelorService.this.unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Persists the credentials and asks the Taldelor singleton for this user's API; no network
     * login happens here.
     */
    public static TaldelorAPI getApi(Context context, String userName, String passWord, boolean needPwd) {
        saveUser(context, userName, passWord, needPwd);

        Taldelor taldelor = Taldelor.getInstance();
        TaldelorAPI api = taldelor.makeTaldelorAPIForUser(userName);
        return api;
    }

    /**
     * Returns the given api unchanged; the real login runs later in onStartCommand.
     */
    public static TaldelorAPI login(Context context, TaldelorAPI api, String passWord, boolean needPwd) {

        final Intent intent = new Intent(context, TaldelorService.class);
        intent.setAction(ACTION_LOGIN);
        intent.putExtra(EXTRA_USERNAME, api.getUsername());
        intent.putExtra(EXTRA_USERPSD, passWord);
        intent.putExtra(EXTRA_NEED_PWD, needPwd);
        context.startService(intent);

        return api;
    }

    /**
     * Dereferences kdsg.curUser, so it needs a logged-in user. All listeners are removed before
     * api.logout, so no callbacks reach kdsg.instance afterwards. The data center is cleared
     * before curUser is set to null, because it is reached through that user.
     */
    public static void logout(Context context) {
        TaldelorAPI api = kdsg.curUser
                .getApi();
        if (api != null) {
            api.removeAllChatListener();
            api.removeAllLoginListener();
            api.removeAllRoomListener();
            api.removeAllUserListener();
            api.removeAllServerListener();
            api.logout();
        }
        kdsg.curUser.getDataCenter().clearAllData();

        kdsg.curUser = null;

        clearUser(context);
    }

    /**
     * Removes every key in login_config; commit writes synchronously.
     */
    public static void clearUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TaldelorService.CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.clear();
        ed.commit();
    }

    /**
     * needPwd is stored as the string "true" or "false", which getUser parses back with
     * Boolean.valueOf.
     */
    public static void saveUser(Context context, String userName, String passWord, Boolean needPwd) {
        SharedPreferences sp = context.getSharedPreferences(TaldelorService.CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("username", userName);
        ed.putString("password", passWord);
        ed.putString("needPwd", needPwd.toString());
        ed.commit();
    }

    /**
     * Returns null when no username was saved. A missing needPwd defaults to "false", and any
     * string other than "true" (ignoring case) parses to false.
     */
    public static User getUser(Context context) {
        User user = null;

        SharedPreferences sp = context.getSharedPreferences(TaldelorService.CONFIG, Context.MODE_PRIVATE);
        String username = sp.getString("username", null);

        if (username != null) {
            String password = sp.getString("password", null);
            String needPwd = sp.getString("needPwd", "false");

            user = new User();
            user.setUsername(username);
            user.setPwd(password);
            user.setNeedPwd(Boolean.valueOf(needPwd));
        }

        return user;
    }

    @Override
    public void onLogin(String username, String password, int resultCode) {
        TaldelorAPI api = kdsg.curUser.getApi();
        if (api != null) {
            // Result codes 201 and 301 stop the retry alarm; every other code goes to checkLogin.
            if (resultCode == 201 || resultCode == 301) {
                KeepAlive.stopKeepAlive(TaldelorService.this);

            } else {
                checkLogin(resultCode);
            }
        }
    }

    @Override
    public void onLogout(String username, String password, int resultCode) {
        TaldelorAPI api = kdsg.curUser.getApi();
        if (api != null) {
            // Code 303 stops the retry alarm and shows a short toast; other codes go to
            // checkLogin.
            if (resultCode == 303) { //如果被挤下线,则需要提示用户,并且下线
                KeepAlive.stopKeepAlive(TaldelorService.this);

                Toast.makeText(getApplicationContext(), "\u741a\ue0a5\u6daa\u6d93\u5b2c\u568e", Toast.LENGTH_SHORT).show();

            } else {
                checkLogin(resultCode);
            }
        }
    }

    /**
     * Static state makes this a single shared retry timer: isStart prevents a second registration,
     * and keep is the one receiver instance.
     */
    public static class KeepAlive extends BroadcastReceiver {

        public static final String ACTION_KEEP_ALIVE = "com.taldelor.sdk.action_keep_alive";
        private static KeepAlive keep = null;
        /**
         * Generated once per process and appended to the action, so the filter matches only alarms
         * this process sets.
         */
        public static String ACTION_STAMP = UUID.randomUUID().toString();
        public static boolean isStart = false;

        public static void startKeepAlive(Context context) {
            if (!isStart) {
                if (keep == null) {
                    keep = new KeepAlive();
                }

                isStart = true;
                final AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);


                // The receiver is registered at runtime for the stamped action, which is why
                // stopKeepAlive must unregister it.
                final IntentFilter filter = new IntentFilter(ACTION_KEEP_ALIVE + "." + ACTION_STAMP);
                context.registerReceiver(keep, filter);

                Intent intent = new Intent();
                intent.setAction(ACTION_KEEP_ALIVE + "." + ACTION_STAMP);

                // stopKeepAlive builds an equal intent with request code 0, so getBroadcast
                // returns a matching PendingIntent that am.cancel can remove.
                final PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

                // Fires at once, then every 10 * 1000 ms = 10 seconds, and RTC_WAKEUP wakes the
                // device for each tick.
                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10 * 1000L, pi);


                Log.d("", "start login");
            }
        }

        public static void stopKeepAlive(Context context) {
            if (isStart) {
                // Clearing isStart first lets a later startKeepAlive register again.
                isStart = false;
                if (keep != null) {
                    context.unregisterReceiver(keep);
                    keep = null;
                }

                final AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);

                Intent intent = new Intent();
                intent.setAction(ACTION_KEEP_ALIVE + "." + ACTION_STAMP);
                final PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

                am.cancel(pi);

                Log.d("", "stop login");
            }
        }

        /**
         * On each tick, sends the login intent again if a current user with an API exists.
         */
        protected void onHandleIntent(Context context, Intent intent) {
            String action = intent.getAction();

            if ((ACTION_KEEP_ALIVE + "." + ACTION_STAMP).equals(action)) {
                Log.d("", "check login");

                User user = kdsg.curUser;
                if (user != null) {
                    TaldelorAPI api = kdsg.curUser
                            .getApi();
                    if (api != null) {
                        login(context, api, user.getPwd(), user.isNeedPwd());
                    }
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            onHandleIntent(context, intent);
        }
    }

    private void checkLogin(int resultCode) {

        // Without a network, retrying is stopped. With a network, any nonzero resultCode starts
        // the retry alarm and 0 stops it; for example, code 500 with a network starts it.
        if (!isNetworkAvailable(TaldelorService.this)) {
            KeepAlive.stopKeepAlive(TaldelorService.this);

        } else {
            if (resultCode != 0) { //非网络原因导致下线，尝试登录
                KeepAlive.startKeepAlive(TaldelorService.this);

            } else { //网络原因导致下线,关闭定时。
                KeepAlive.stopKeepAlive(TaldelorService.this);
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network.
        if (connectivity.getActiveNetworkInfo() != null) {
            return connectivity.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            User user = kdsg.curUser;
            if (user != null) {
                TaldelorAPI api = kdsg.curUser
                        .getApi();
                if (api != null) {
                    boolean isConnected = false;
                    ConnectivityManager connectivity = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    // A null NetworkInfo means no active network, so isConnected stays false.
                    if (info == null) {
                        isConnected = false;
                    } else {
                        NetworkInfo.State state = info.getState();
                        if (NetworkInfo.State.CONNECTED == state) {
                            isConnected = true;
                        }
                    }

                    // On connect, the alarm starts and login is also sent at once rather than
                    // waiting for the first tick; otherwise the alarm stops.
                    if (isConnected) {
                        KeepAlive.startKeepAlive(context);
                        login(context, api, user.getPwd(), user.isNeedPwd());

                    } else {
                        KeepAlive.stopKeepAlive(context);

                    }
                }
            }

        }
    }
}
