/*
 * Static entry points connecting the game's native layer, declared through the `native` methods
 * here, to the Android activity held in `kdsg.instance`. Calls that touch the UI are posted to
 * that activity's UI thread, and the exit paths finish the activity and then kill the process. Two
 * static fields hold shared state: the current offline prompt dialog and the screen wake lock. The
 * video and login-animation checks read small ini files under the path returned by
 * `scGetResourcesPath`, taking the text between the first pair of double quotes as the flag.
 */
package com.elritia.qt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.Toast;

import com.elritia.qt.sdk.kdsg;
import com.elritia.qt.hg.uc.R;

import java.util.Random;
import java.util.UUID;

public class scpay {
    /**
     * Holds the most recently shown offline prompt, which `setOfflinePromptMSG` dismisses before
     * replacing it.
     */
    public static Dialog dialog = null;
    private static String szData;

    private static Thread thread;
    /**
     * Null whenever no lock is held: `setScreenUnlock` creates and acquires it on a nonzero
     * argument, and releases and clears it on 0.
     */
    private static PowerManager.WakeLock wakeLock;

    public static void scSetExpandData(String szbuff ){
    	szData = szbuff;
    }

    public static void scPayInit() {


    }

    public static int isMobile() {
        return 0;
    }

    /**
     * Finishes the activity and then kills this process, but unlike `adExitGame` it does not
     * release the wake lock first.
     */
    public static void killProcess(){
    	kdsg.instance.finish();
        System.gc();
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    public static String scIsLogin()
    {

        // Returns three "0" tokens and the platform type, separated by spaces, so a platform type
        // of 5 gives "0 0 0 5".
        return "0 0 0 " + scCmwap.getAppPlatformType();
    }

    //弹出离线提示消息框
    public static void offlinePramptDialog(){

        kdsg.instance.ucSdkExit();
    }

    //设置是否维护公告信息
    public static void setOfflinePromptMSG(String msg){
        // The prompt is queued only when no dialog exists or one is showing.
        if(dialog== null||dialog.isShowing()) {
            // Building and showing the dialog must happen on the UI thread, so the work is posted
            // there rather than run on the caller's thread.
            kdsg.instance.runOnUiThread(new Runnable() {
                public void run() {
                    // The old dialog is dismissed first so that the static field only ever refers
                    // to a single visible prompt.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                        AlertDialog.Builder builder = new AlertDialog.Builder(kdsg.instance);
                        builder.setMessage(msg);
                        builder.setTitle(kdsg.instance.getString(R.string.kdsg_offlinemsg_1));
                        builder.setPositiveButton(kdsg.instance.getString(R.string.kdsg_exit), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                scpay.adExitGame();
                            }
                        });
                        // The listener's `dialog` parameter shadows the static field, so this
                        // dismisses the clicked dialog and leaves the field unchanged.
                        builder.setNegativeButton(kdsg.instance.getString(R.string.kdsg_reStart), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // `show()` builds and displays the dialog, and its return value becomes
                        // the new reference checked on the next call.
                        dialog = builder.show();
                }
            });
        }
    }

    //屏幕锁定状态，  0表示不锁屏，1表示锁屏
    public static void setScreenUnlock(int lockScreen){

        // Only 0 releases the lock; every other value, not just 1, takes the acquire branch.
        if(lockScreen == 0){
            //0表示不锁屏
            if(wakeLock!=null&&wakeLock.isHeld()){
                wakeLock.release();
                // Clearing the field lets a later nonzero call create and acquire a fresh lock.
                wakeLock = null;
            }
        }else{
            //1表示锁屏
            if(wakeLock == null) {
                PowerManager pm = (PowerManager)kdsg.instance.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, kdsg.instance.getClass().getCanonicalName());

                wakeLock.acquire();
            }
        }
    }

    public static void ScPlayVideo() {
        // Both flag values 1 (play once) and 2 (play every time) launch the video activity.
        if(isPlayVideo() > 0) {
            Intent intent = new Intent();
            intent.setClass(kdsg.instance, PlayVideo.class);
            kdsg.instance.startActivity(intent);
        }
    }

    /**
     * Returns 0 when the video or its ini file is missing or the flag is unknown, and otherwise 1
     * or 2; for example, the text isPlayVideo="2" splits on quotes into "isPlayVideo=" and "2",
     * which gives 2.
     */
    public static byte isPlayVideo() {
        String videoPath = scpay.scGetResourcesPath() + "common/video/opening.mp4";

        // The ini file is never read when the video file itself is absent.
        if(false == FileManage.fileIsExists(videoPath, false)
                ) {
            return 0;
        }

        String videoIniPath = scpay.scGetResourcesPath() + "common/video/isPlayVideo.ini";
        byte isPlayVideo = 0;
        if(FileManage.fileIsExists(videoIniPath, false) == false) {
            return 0;
        }

        String videoIniFileMSG = FileManage.readSDFile(videoIniPath);
        String isPlayVideoFlag = "0";
        String[] iniFile = videoIniFileMSG.split("\"");
        // If the file has no quote character, the split yields one element and the flag stays "0".
        if(iniFile.length > 1) {
            isPlayVideoFlag = iniFile[1];
        }

        if(isPlayVideoFlag.equals("1")) {
            isPlayVideo = 1;
        }else if(isPlayVideoFlag.equals("2")) {
            isPlayVideo = 2;
        }

        return isPlayVideo;
    }

    public static void processPlayVideoFinish() {
        byte videoType = isPlayVideo();
        // Mode 2 leaves the ini untouched so the video plays on every launch, while modes 0 and 1
        // turn playback off.
        if(videoType != 2) {
            //只播放一次的设置不播放
            String videoIniPath = scpay.scGetResourcesPath() + "common/video/isPlayVideo.ini";
            if(FileManage.fileIsExists(videoIniPath, false) == true) {
                //配置文件还在则删除
                FileManage.deleteFolderFile(videoIniPath, false);
                // After the file is rewritten with "0" in quotes, the next `isPlayVideo` call
                // parses "0" and returns 0, so a play-once video is not shown again.
                String setFile = "isPlayVideo=\"0\"";
                FileManage.writeSDFile(videoIniPath, setFile);
            }
        }
    }

    //调用各平台的初始化函数
    public static void initSDK(){
        kdsg.instance.runOnUiThread(new Runnable() {
            public void run() {

            }
        });

    }

    //是否需要更新
    //0 不需要更新
    //1 需要更新
    //2 需要删除旧的安装包,并需要下载新安装包更新
    //3 旧的安装包已经存在,并需要安装软件
    public static int IsNeedUpdateVersion(){

        // These process checks run on every call, and the method then reports 0 regardless of what
        // they find.
        AndroidProcessManage.init();
        AndroidProcessManage.checkKillAppNameIsRunning();//杀死游戏进程
        return 0;
    }

    //sdk版本升级
    public static void ScAppVersionUpdate(){
    }

    public static void scPayLogin(int bAuto) {
        kdsg.instance.runOnUiThread(new Runnable() {
            public void run() {


            }
        });
    }

    public static native String scGetResourcesPath();
    public static void setUserLevel( int Level){
        //sdk登录后，设置角色等级
    }

    public static void scEnterGame(String strRoleId, String strRoleName, String StrLevel, String serverName, int nServerId, int nGameId, int idAccount) {


    	// `parseInt` throws `NumberFormatException` when the level string is not a decimal
    	// integer, for example an empty string.
    	int iLevel = Integer.parseInt(StrLevel);
        setUserLevel(iLevel);

    }
    public static native void EnterGame(String roleId, String roleName, int level);
    public static native void scReturnMain();
    public static native int scOfflinePrompt();


    /**
     * 退出游戏：释放屏幕唤醒锁并结束进程
     */
    public static void adExitGame(){
        setScreenUnlock(0);

        kdsg.instance.finish();
        System.gc();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * 获取平台配置信息，未配置的项返回-1
     * @param item 配置项序号
     */
    public static int getSDKConfig(int item){
        // Item 1 maps to 1, item 3 maps to 0, and every other item keeps the default of -1.
        int result = -1;
        switch(item){
            case 1:
                result = 1;
                break;
            case 3:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Uses the same quote parsing as `isPlayVideo`; only a quoted "1" yields 1, and a missing file
     * or any other value yields 0.
     */
    public static int getIsShowLoginAnimation(){
        int isShowLoginAnimation = 0;

        String loginAnimationConfig = scpay.scGetResourcesPath() + "common/config/loginAnimationConfig.ini";

        if(FileManage.fileIsExists(loginAnimationConfig, false) == true) {
            String configFileMSG = FileManage.readSDFile(loginAnimationConfig);
            String isShowAnimation = "0";
            String[] iniFile = configFileMSG.split("\"");
            if (iniFile.length > 1) {
                isShowAnimation = iniFile[1];
            }

            if (isShowAnimation.equals("1")) {
                isShowLoginAnimation = 1;
            }
        }

        return isShowLoginAnimation;
    }
    /**
     * 获取用户中心菜单按钮的文字
     * @param menuID 菜单序号
     */
    public static String getUserCenterMenuMSG(int menuID){
        // Menu IDs other than 1 and 2 return a single space rather than an empty string.
        String btnString = " ";
        switch (menuID) {
            case 1://切换帐号
                btnString = kdsg.instance.getString(R.string.kdsg_switch_account);
                break;
            case 2://切换服务器
                btnString = kdsg.instance.getString(R.string.kdsg_switch_server);
                break;
        }
        return btnString;
    }
    /**
     * 用户中心按钮点击事件
     * @param index 按钮序号
     */
    public static void scClickUserCenter(int index){
        kdsg.instance.runOnUiThread(new Runnable() {
            public void run() {

                // Indexes 1 through 6 do nothing here, and any other index shows a toast.
                switch (index) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    default:
                        Toast.makeText(kdsg.instance, kdsg.instance.getString(R.string.kdsg_other_case), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * 显示对应平台内定制的支付界面
     */
    private static native void OpenPlatformPayWindow();

    /**
     * 当平台需要在SDK内自定支付界面时，该返回值设置为1
     * 当平台不需要在SDK内自定支付界面时，该返回值设置为0
     */
    public static int BePlatformRecharge(){
        //0//不需要平台打开支付界面
        return 0;
    }
    /**
     * 当平台需要在SDK内自定支付界面时，该接口启动支付接口
     */
    public static void DoPlatformRecharge(){

    }
    /**
     * 支付界面内需要显示货币类型时的返回值
     * 如 : 金币、RMB[人民币]、台币、美元
     */
    public static String getMoneyTypeName(){
        return kdsg.instance.getString(R.string.kdsg_money_type);
    }
    /**
     * 支付界面内需要显示货币单位时的返回值
     * 如 : 元、锭、块
     */
    public static String getMoneyUnitName(){
        return kdsg.instance.getString(R.string.kdsg_money_unitName);
    }
    /**
     * 支付界面内需显示的金额有几个
     * 如 : 需列出10元[6元]、30元[15元]、100元[60元]、300元[180元] 则返回4
     */
    public static int getMoneyAmount(){
        // The count is stored as a string resource, so `parseInt` throws if that resource is not a
        // plain integer.
        return Integer.parseInt(kdsg.instance.getString(R.string.kdsg_money_listNum));
    }
    /**
     * 通过Index得到支付界面内需显示的金额
     * 如 : 需列出10元[6元]、30元[15元]、100元[60元]、300元[180元]
     * Index:0 返回 10
     * Index:1 返回 30
     * Index:2 返回 100
     * Index:3 返回 300
     */
    public static int getMoneyByIndex(int Index){
        // The amounts are stored as one dash-separated string: "10-30-100-300" gives four entries,
        // so index 2 returns 100, and a negative index, an index of 9 or more, or one past the
        // list end returns 0.
        String[] strList  =kdsg.instance.getString(R.string.kdsg_money_listValue).split("-");
        if(strList==null || Index<0 ||  Index>=9 || strList.length<=Index){
            return 0;
        }
        else{
            return Integer.parseInt(strList[Index]);
        }
    }
    /**
     * 是否打开平台内自定支付界面的接口
     */
    public static int BeOpenPlatformWindow(){

        return 1;
    }
    //调用Java层支付接口
    public static void scOnPay(String strRoleId, String strRoleName,  String StrLevel, String serverName, int nServerId, int nGameId, int idAccount){
        // The payment arguments are not passed on; the native side opens its own payment window.
        OpenPlatformPayWindow();
    }

    public static void DoPlatformPay( String strRoleId, String strRoleName, String StrLevel, String serverName, int tag, int nServerId, int nGameId, int idAccount) {

        getMoneyByIndex(tag);
        Random random = new Random();
        // With game 7, server 3 and account 42, the order ID is "7_3_42_" followed by 32 hex
        // characters and a number from 0 to 99 with no separator, so the random suffix is one or
        // two digits long.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        // 订单号：游戏ID_服务器ID_帐号ID_UUID加随机数
        String idOrder = nGameId + "_" + nServerId + "_" + idAccount + "_" + uuid + random.nextInt(100);
        // Writes the generated order ID to standard output.
        System.out.println("----------------------\u8ba2\u5355\u53f7\uff1a" + idOrder);
        kdsg.instance.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }
}
