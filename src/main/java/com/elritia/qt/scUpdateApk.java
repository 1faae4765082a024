/*
 * Installs and deletes an update package named by the kdsg_apkName resource under the path from
 * scpay.scGetResourcesPath(). It also reports free storage and resolves a fenbao ID from a jar
 * manifest entry, an asset file or a string resource. upDateApk either opens the installer on the
 * package where it lies or, for paths under /data/data, first copies it into the app's files
 * directory. delApk removes it from each of those places. apkName is read once, when the class
 * loads, so kdsg.instance must be set before this class is first used.
 */
package com.elritia.qt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.elritia.qt.sdk.kdsg;
import com.elritia.qt.hg.uc.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class scUpdateApk {
	public static String apkName = kdsg.instance.getString(R.string.kdsg_apkName);

	public static void upDateApk() {
		String resPath = scpay.scGetResourcesPath();
		System.out.println("dwxxx----777777-----------" );
		// resources inside /data/data: copy the apk to the app's files dir first, then install
		if(resPath.indexOf("/data/data")!=-1)
		{
			setDateApkPermissionsAndInstall();
		}
		else
		{
			// Outside /data/data the package goes straight to the system installer through an
			// ACTION_VIEW intent with the package-archive MIME type; a missing file does nothing.
			File updateApk = new File(resPath, apkName);
			if(updateApk.exists())
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(updateApk),
						"application/vnd.android.package-archive");
				kdsg.GetAppContext().startActivity(intent);
			}
		}
	}
	
	/**
	 * Sets mode 644 on the package, copies it with openFileOutput under the same file name, then
	 * opens the installer on resPath + "/files/" + apkName. It returns early if the source file is
	 * missing.
	 */
	public static void setDateApkPermissionsAndInstall()
	{
		String resPath = scpay.scGetResourcesPath();
		File updateApk = new File(resPath, apkName);
		if(updateApk.exists()==false) 
			return;
		
		String permission="644";
		String command = "";
		try{
			command="chmod "+permission+" "+resPath+"/"+apkName;   
			Runtime runtime=Runtime.getRuntime();   
			// The chmod process is started but not waited on, and an IOException from starting it
			// is only logged.
			Process proc=runtime.exec(command);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		System.out.println("dwxxx----666666-----------");
		FileOutputStream os = null;
		InputStream is = null;
		try{
			is = new FileInputStream(resPath + "/" + apkName);
			System.out.println("file name = " + updateApk.getName());
			os = kdsg.instance.openFileOutput(updateApk.getName(), Context.MODE_WORLD_READABLE);
			int count = 0;
			int available = is.available();
			// The buffer is sized by available(); if that reports 0, read into the empty buffer
			// returns 0 and nothing is copied.
			byte[] buffer = new byte[available];

			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			os.flush();
			os.close();
			is.close();
		}catch(Exception e)
		{
			// Any copy failure returns without installing, while the finally block still closes
			// both streams.
			return;
		}finally 
		{
			if(os != null)
				try{
					os.close();
				}catch(Exception e){}
			if(is != null)
				try{
					is.close();
				}catch(Exception e){}
		}
		System.out.println("dwxxx----5555-----------");
		String separator = "/files/";
		String apkfilepath = scpay.scGetResourcesPath() + separator;
		File file = new File(apkfilepath, apkName);
		
		if(file.exists() && file != null)
		{
			Intent intentInstall = new Intent();  
			intentInstall.setAction(Intent.ACTION_VIEW);
			intentInstall.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
			kdsg.GetAppContext().startActivity(intentInstall);
		}
	}
	
	/**
	 * Deletes the package from up to three places: the resource path joined directly with the
	 * package name, with no separator added, then the resource path itself, and for /data/data
	 * paths the files subdirectory.
	 */
	public static void delApk() {
		String path = scpay.scGetResourcesPath()
				+ kdsg.instance.getAppPackageName();
		File updateApk = new File(path, apkName);

		if (updateApk.exists()) {

			updateApk.delete();

		}
		System.out.println("dwxxx----2344-----------" );
		String path1 = scpay.scGetResourcesPath();
		File updateApk1 = new File(path1,apkName);
		if (updateApk1.exists()){
			updateApk1.delete();
		}
		System.out.println("dwxxx----4444-----------" );
		// also remove the copy placed in the files dir
		if(path1.indexOf("/data/data")!=-1)
		{
			String apkfilepath = scpay.scGetResourcesPath() + "/files/";
			File file = new File(apkfilepath, apkName);
			
			if (file.exists() && file != null) 
	        {
	            file.delete();
	        }
		}
	}

	/**
	 * Returns free space in KiB on external storage when it is mounted, otherwise on the system
	 * root directory, and 0 if that path does not exist.
	 */
	public static int getAvailableSize() {
		String status = Environment.getExternalStorageState();

		File path = null;

		if (android.os.Environment.MEDIA_MOUNTED.equals(status))

		{
			path = Environment.getExternalStorageDirectory();

		} else {

			path = Environment.getRootDirectory();

		}

		int size = 0;

		if (path.exists()) {
			StatFs sf = new StatFs(path.getPath());

			long bsize = sf.getBlockSize();

			long availables = sf.getAvailableBlocks();

			// Example: 4096-byte blocks times 262144 free blocks = 1073741824 bytes, and /1024
			// gives 1048576. The division happens in long before the int cast, which truncates
			// once the KiB count exceeds Integer.MAX_VALUE.
			size = (int) ((bsize * availables) / 1024);

		}

		return size;

	}

	public static String getFeoBao(int indx) {
		String FenBaoID = kdsg.instance.getString(
				R.string.kdsg_fenbaoID);
		System.out.println("dwxxx--------------- fenbaoID: "
				+ kdsg.instance.getString(R.string.kdsg_fenbaoID));
		String FenBaoIDStr = fromMANIFESTINFOGetFenbaoID();
		// Chooses the first non-empty source: the manifest entry, then the fenbaoid.o value, and
		// finally the kdsg_fenbaoID resource.
		if (FenBaoIDStr != null && !FenBaoIDStr.equals("")) {
			FenBaoID = FenBaoIDStr;
		} else if (fromAssetsGetFenbaoID() != null
				&& !fromAssetsGetFenbaoID().equals("")) {
			FenBaoID = fromAssetsGetFenbaoID();
		}

		return FenBaoID;
	}

	public static int getFeoBaoID() {
		// parseInt throws NumberFormatException unless kdsg_fenbaoID holds a plain integer.
		int FenBaoID = Integer.parseInt(kdsg.instance.getString(
				R.string.kdsg_fenbaoID));
		System.out.println("dwxxx--------------- fenbaoID: " + FenBaoID);
		return FenBaoID;
	}

	/**
	 * Returns the first integer in fenbaoid.o as text, or "" when the file has no lines or reading
	 * it throws.
	 */
	public static String fromAssetsGetFenbaoID() {
		String fenbao = "";
		try {
			OFileReader fr = new OFileReader("fenbaoid.o");
			if (fr != null && fr.hasMoreLine() && fr.getLineCount() > 0) {
				fenbao = String.valueOf(fr.readInteger());
			}
			fr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fenbao;
	}

	/**
	 * The first line of META-INF/MANIFESTINFO.MF gives a suffix after "index="; a later line whose
	 * key before '=' is "fenbao" plus that suffix supplies the value. Example: "index=3" then
	 * "fenbao3=1201" returns "1201"; the result is "" if the resource is missing or no line
	 * matches.
	 */
	public static String fromMANIFESTINFOGetFenbaoID() {
		String FenBaoID = "";
		try {

			InputStream inStream = kdsg.instance.getClassLoader()
					.getResourceAsStream("META-INF/MANIFESTINFO.MF");
			if (inStream != null) {

				InputStreamReader reader = new InputStreamReader(inStream,
						"UTF-8");

				if (reader != null) {

					BufferedReader bufferedReader = new BufferedReader(reader);

					if (bufferedReader != null) {

						String valueStr = bufferedReader.readLine();

						int index = valueStr.indexOf("index=");

						String indexStr = "fenbao"
								+ valueStr.substring(index + 6,
										valueStr.length());

						while ((valueStr = bufferedReader.readLine()) != null) {
							index = valueStr.indexOf("=");
							if (index != -1 && indexStr.equals(valueStr.substring(0, index))) {
								FenBaoID = valueStr.substring(
										valueStr.indexOf("=") + 1,
										valueStr.length());
								break;
							}

						}
						bufferedReader.close();

					}

				}

			}

		} catch (IOException e) {

			e.printStackTrace();

		}

		return FenBaoID;
	}
}
