/*
 * Streams one HTTP URL to a local file in 1 KB chunks. It reports progress to the subclass's
 * onProgress in steps of about five percent and calls onSuccess once the byte count reaches the
 * server's reported length. start does the whole transfer on the calling thread and returns the
 * number of bytes written.
 */
package com.daldarix.driver.util;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class Download {
	
	private String downloadUrl;
	private String savePath;
	//文件访问的超时时间
	private static final int READ_TIMEOUT = 10*60*1000;
	//连接的超时时间
	private static final int CONNECT_TIMEOUT = 10*1000;
	
	private static final double PROGRESS_PERCENT_STEP = 5.00;
	
	public Download(String downloadUrl,String savePath){
		this.downloadUrl = downloadUrl;
		this.savePath = savePath;
	}
	
    public abstract void onProgress(long downloadSize, long totalSize);

	public void onSuccess() {
		
	}
	
	public long start() throws Exception{
		URL url = new URL(downloadUrl);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
		httpURLConnection.setReadTimeout(READ_TIMEOUT);
        InputStream inputStream = httpURLConnection.getInputStream();
        // false truncates any existing file at savePath instead of appending to it.
        OutputStream outputStream = new FileOutputStream(savePath, false);
        // The Content-Length header; progress and completion are judged against it.
        long totalSize = httpURLConnection.getContentLength();
        
        long downloadSize = 0;
        byte buffer[] = new byte[1024];
        // 上一个进度
        double prevPercent = 0.0;
        while (true) {
        	int readSize = inputStream.read(buffer);
        	if (readSize == -1) {
        		break;
        	}
        	outputStream.write(buffer, 0, readSize);
        	downloadSize += readSize;
        	Log.i("readSize/downloadedSize", readSize+"/"+downloadSize);
        	// 当前百分比
        	double percent = downloadSize * 100 / totalSize;
        	// 下载完成
        	boolean isEnd = (downloadSize==totalSize);
        	// 每下载5%更新一次
        	// 或者下载完成
			if (isEnd || (percent-PROGRESS_PERCENT_STEP)>prevPercent) {
				// Percent comes from long division, so it is a whole number. A report fires once
				// it passes the last reported value by more than 5, for example at 0 then 6, 12,
				// 18, and also at the end.
				onProgress(downloadSize, totalSize);
				prevPercent = percent;
			}
			
			if (isEnd) {
				onSuccess();
			}
		}
        if (httpURLConnection!=null) {
        	httpURLConnection.disconnect();
        }
		inputStream.close();
        outputStream.close();
        return downloadSize;
    }

}
