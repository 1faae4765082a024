// Stand-in for the chat SDK (com.taldelor.api): download progress and result.
package com.taldelor.api;

public interface TaldelorProgressListener {

	/** code 0: all chunks delivered; 404: the URL could not be read. */
	void onDownloadRes(String appKey, String username, String url, String path, int code);

	/** One chunk: data[offset, offset + length); downloadedSize counts this chunk. */
	void onProgressUpdate(String appKey, String username, String url, String path, long totalSize,
			long downloadedSize, byte[] data, int offset, int length);
}
