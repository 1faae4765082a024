/*
 * Fetches a URL either as text or into a file, both over HttpURLConnection; getInputStreamFromUrl
 * opens the stream that downFile copies to disk.
 */
package com.elritia.qt;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUpDateLoader {
	private URL url = null;

	/**
	 * 根据URL下载文字
	 * @param urlStr
	 * @return
	 */
	public String download(String urlStr) {
		// Lines are appended without their line breaks, so multi-line text comes back joined; on
		// failure the method returns whatever was read so far, possibly nothing.
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				buffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 下载文件
	 * @param urlStr   下载的文件路径
	 * @param path			存储的文件夹   如: /mnt/sdcard/ 
	 * @param fileName		存储的文件名   如: 2781.xml
	 * @return -1下载出错   0下载成功   1文件已经存在
	 */
	public int downFile(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		try {
			FileUtils fileUtils = new FileUtils();
			// An existing file returns 1 without any network access, so that file is never
			// replaced.
			if (fileUtils.isFileExist(path + fileName)) {
				return 1;
			} else {
				inputStream = getInputStreamFromUrl(urlStr);
				File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
				// FileUtils signals a failed write with null, which is reported as -1.
				if (resultFile == null) {
					return -1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * 根据URL得到文件的InputStream
	 * @param urlStr
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException,IOException {
		// Overwrites the url field on each call; the caller owns the returned stream and must
		// close it.
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn.getInputStream();
	}


}
