/*
 * Loads a list of app display names, then checks whether any installed app whose label contains
 * one of them has a running process, and if so blocks the game with a dialog whose only action
 * exits it. init must run first to fill killAppName. checkKillAppNameIsRunning refreshes the
 * process and app snapshots and walks the names through showKillProcessMessage, which stops at the
 * first running match. Matching and the dialog pass the hit through the static applicationInfo
 * field, and killAppNameIndex is the cursor into the name list.
 */
package com.elritia.qt;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.elritia.qt.sdk.kdsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class AndroidProcessManage{
	/**
	 * Both managers are taken from kdsg.instance when the class loads, so that instance
	 * must exist before this class is first touched.
	 */
	private static ActivityManager mActivityManager = (ActivityManager)kdsg.instance.getSystemService(Context.ACTIVITY_SERVICE);
	
	static PackageManager mPackageManager = kdsg.instance.getApplicationContext().getPackageManager();
	
	/**
	 * Filled by updateAndroidProcessInfo; WhetherTheAppNameIsRunning reads their sizes, so a
	 * refresh must come first.
	 */
	private static List<ActivityManager.RunningAppProcessInfo> androidProcessInfos = null;
	private static List<ApplicationInfo> allAppList = null;
    private static String[] killAppName = null;
    private static int killAppNameIndex = 0;
    /**
     * Last match; only checkKillAppNameIsRunning clears it, so a lookup that finds nothing still
     * returns an earlier hit.
     */
    static ApplicationInfo applicationInfo = null;
	
	public static void init() {
		// 先读外部存储上的 hainiuappini，没有再读 assets 中的 appini，然后追加外部存储上的 newappini
		String appNameString = "";
		String newIni = null;
		String[] newNames = null;
		String baseIni = null;
		String[] baseNames = null;
		int i;
		// The external-storage list takes priority; readSDFile gives an empty string for a missing
		// or unreadable file, so the asset list is used then, or when the file is empty.
		baseIni = readSDFile(scpay.scGetResourcesPath() + "common/ani/plist/hainiuappini");
		if (baseIni != null && baseIni.length() > 0) {
			// Splitting on double quotes leaves quoted names at odd indices: "A","B" gives ["",
			// "A", ",", "B"], and the loops take indices 1 and 3.
			baseNames = baseIni.split("\"");
		} else {
			baseIni = fromAssetsGetIni("common/ani/plist/appini");
			if (baseIni != null && baseIni.length() > 0) {
				baseNames = baseIni.split("\"");
			}
		}
		// Names from this file are appended after the base list, never replacing it.
		newIni = readSDFile(scpay.scGetResourcesPath() + "common/ani/plist/newappini");
		if (newIni != null && newIni.length() > 0) {
			newNames = newIni.split("\"");
		}
		if (baseNames != null) {
			i = 1;
			while (i < baseNames.length) {
				if (baseNames[i].length() > 0) {
					if (appNameString.length() <= 0) {
						appNameString = baseNames[i];
					} else {
						appNameString = appNameString + "_" + baseNames[i];
					}
				}
				i = i + 2;
			}
		}

		if (newNames != null) {
			i = 1;
			while (i < newNames.length) {
				if (newNames[i].length() > 0) {
					if (appNameString.length() <= 0) {
						appNameString = newNames[i];
					} else {
						appNameString = appNameString + "_" + newNames[i];
					}
				}
				i = i + 2;
			}
		}
		// Names are joined with underscores and split back here, so the example ends as {A, B},
		// and a name containing an underscore becomes two names.
		killAppName = appNameString.split("_");
		killAppNameIndex = 0;
	}

    public static void updateAndroidProcessInfo() {
        if (androidProcessInfos != null) {
            androidProcessInfos.clear();
            androidProcessInfos = null;
        }
        if (allAppList != null) {
            allAppList.clear();
            allAppList = null;
        }
        androidProcessInfos = mActivityManager.getRunningAppProcesses();
        // GET_UNINSTALLED_PACKAGES also lists apps removed with their data kept.
        allAppList =mPackageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);//安装包里面列出来的列表

        mPackageManager.getInstalledPackages(0);
    }
    
    /**
     * Takes the first installed app whose label contains AppName, then counts it as running only
     * if its processName equals a running process's name. A hit is stored in applicationInfo, and
     * that field is returned either way. Labels are loaded for each app until a match, so the cost
     * grows with the number of installed apps.
     */
    public static ApplicationInfo WhetherTheAppNameIsRunning(String AppName){
        ApplicationInfo matchedInfo = null;
        if (androidProcessInfos.size() > 0 && allAppList.size() > 0 && AppName != null && AppName.length() > 0){
            for (ApplicationInfo appinfo : allAppList){
                String showName = appinfo.loadLabel(mPackageManager).toString();
                if (showName != null && (showName.equals(AppName) || showName.indexOf(AppName) > -1)){
                    matchedInfo = appinfo;
                    break;
                }
            }

            for (ActivityManager.RunningAppProcessInfo appProcessInfo : androidProcessInfos){
                if (appProcessInfo != null && matchedInfo != null && matchedInfo.processName.length() > 0){
                    if (appProcessInfo.processName != null && matchedInfo.processName.equals(appProcessInfo.processName))  //正在运行的进程名和应用列表中的进程名匹配
                    {
                        applicationInfo = matchedInfo;
                        break;
                    }
                }
            }
        }
        return applicationInfo;
        
    }
    
    public static void killAppNameProcess(String AppName){
        if (AppName != null && AppName.length() > 0){
        	ApplicationInfo appInfo = WhetherTheAppNameIsRunning(AppName);
            if (appInfo != null){
                String appPackageName = appInfo.packageName;
                if (appPackageName != null && appPackageName.length() > 0){
                    // Needs the KILL_BACKGROUND_PROCESSES permission and affects only background
                    // processes of that package.
                    mActivityManager.killBackgroundProcesses(appPackageName); //杀死该应用进程
                }
            }
        }
    }
    
    /**
     * Tests names from killAppNameIndex onward, recursing once for each name that is not running,
     * so recursion depth is at most the list length. The first running match posts the dialog and
     * ends the walk; if nothing matches, no dialog appears.
     */
    public static void showKillProcessMessage(String AppName) {
    	WhetherTheAppNameIsRunning(AppName);
        if (applicationInfo != null) {
            kdsg.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String showMessage = "游戏检查到";
                    if (applicationInfo.processName != null &&  applicationInfo.processName.length() > 0) {
                        showMessage += applicationInfo.processName;
                    }
                    showMessage += "进程正在运行，";
                    String showName = applicationInfo.loadLabel(mPackageManager).toString();
                    if (showName != null && showName.length() > 0) {
                        showMessage = showMessage + "请关闭或卸载 " + showName + " 应用程序，重新启动游戏！";
                    } else {
                        showMessage += "请终止该进程！重新启动游戏";
                    }
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(kdsg.instance);
                    builder.setMessage(showMessage);
                    // Not cancelable, so the exit button is the only way out.
                    builder.setCancelable(false);
                    builder.setTitle("提示");
                    builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	scpay.setScreenUnlock(0);
                            //finish方法会跳转到Activity的onDestroy( )方法
                            kdsg.instance.finish();
                            System.gc();
                            // Kills this app's own process by its pid after finish, so nothing of
                            // the game keeps running.
                            Process.killProcess(Process.myPid());
                        }
                    });
                    builder.show();
                }
            });
        }else {
        	killAppNameIndex ++;
        	if (killAppNameIndex < killAppName.length) {
        		showKillProcessMessage(killAppName[killAppNameIndex]);
			}
		}
    }
    
    public static void checkKillAppNameIsRunning() {
        kdsg.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (killAppName != null && killAppName.length > 0) {
            		// Clearing the previous hit lets an app that has stopped no longer trigger the
            		// dialog.
            		applicationInfo = null;
            		updateAndroidProcessInfo();
                    killAppNameIndex = 0;
					showKillProcessMessage(killAppName[killAppNameIndex]);
				}
            }
        });
    }

    /**
     * Reads the whole file with one read sized by available(); a missing file or any I/O error
     * gives an empty string, never null.
     */
    public static String readSDFile(String fileName) {
        String res = "";
        try {
            File file = new File(fileName);
            if (file.exists() == false) {
                return res;
            }
            FileInputStream fis = new FileInputStream(file);
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            res = "";
        } catch (IOException e) {
            e.printStackTrace();
            res = "";
        }
        return res;
    }
    /**
     * The OFileReader constructor already consumes a leading encoded integer, so the returned text
     * starts after it; init discards everything before the first quote anyway. Any failure gives
     * an empty string.
     */
    public static String fromAssetsGetIni(String fileName){
        String file = "";
         OFileReader fr;
        try {
            fr = new OFileReader(fileName);
        } catch (Exception e1) {
            e1.printStackTrace();
            fr = null;
        }
        try {
            if (fr != null) {
                file = fr.readFile();
                fr.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
