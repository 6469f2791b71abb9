/*
 * Downloads an APK on its own thread into a fixed folder on external storage, reports percent
 * progress to TowerDefence after each chunk, then reports the ad id and opens the system package
 * installer on the saved file. The constructor stores the URL, context and ad id before it starts
 * the thread, so all three are set when run reads them. The body comes from one Apache HttpClient
 * GET, while the total length comes from a second, separate URL connection.
 */
package com.xz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppFileDownUtils extends Thread {

	private String mDownloadUrl;
	private Context mContext;
	private String ad_id;

	public AppFileDownUtils(Context context, String downloadUrl, String ad_id) {
		System.out.println("-------------AppFileDownUtils-------------------" + ad_id);
		mDownloadUrl = downloadUrl;
		mContext = context;
		this.ad_id = ad_id;
		this.start();
	}

	public void run() {
		try {
			downApk(mDownloadUrl);
		} catch (Exception e) {
			Log.e("无主", "AppFileDownUtils catch Exception:", e);
		}
	}

	/**
	 * Running byte count for the download; as a field it is not reset between calls to downApk.
	 */
	int downloadedBytes = 0;
	public void downApk(String url) {
		String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/xzwuzc/apk";
		File file = new File(downloadPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse;

		try {
			httpResponse = new DefaultHttpClient().execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				long totalLen; 
				URL url1 = new URL(url);
				totalLen = url1.openConnection().getContentLength();
				// An unknown length (-1) becomes 0, which turns off progress reporting below.
				if(totalLen == -1) totalLen = 0;
				System.out.println("================FileOutputStream======totalLen==" +totalLen);
				InputStream is = httpResponse.getEntity().getContent();
				FileOutputStream fos = new FileOutputStream(downloadPath + "/xz_game_" + ad_id + ".apk");
                byte[] buffer = new byte[8192];
				int count = 0;

				while ((count = is.read(buffer)) != -1) {
					downloadedBytes += count;
					// progress is only known when the server sent a content length
					if (totalLen > 0) {
						// Multiplying by 100L first keeps the percentage in long arithmetic: 40960
						// of 81920 bytes gives 4096000 / 81920 = 50.
						TowerDefence.downloadProgress(ad_id, downloadedBytes*100L/totalLen + "");
					}
					fos.write(buffer, 0, count);
				}

				fos.close();
				is.close();

				System.out.println("------------------------ad_id---" + ad_id);
				TowerDefence.accessAD_ID(ad_id);

				installApk(downloadPath + "/xz_game_" + ad_id + ".apk");
			}
		} catch (Exception e) {
			System.out.println("-------------AppFileDownUtils---3----------------");
		}
	}

	public void installApk(String filename) {
		File file = new File(filename);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		mContext.startActivity(intent);
	}
}
