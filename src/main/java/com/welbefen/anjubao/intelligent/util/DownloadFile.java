/*
 * Copies one file from fileURL over HTTP on a background thread into my_downloads on external
 * storage, while a horizontal progress dialog shows the percentage. The outer object holds the
 * Context, which is cast to Activity, and the shared ProgressDialog. The AsyncTask shows dialog 0
 * through that Activity, feeds percentages into mProgressDialog during the copy and dismisses the
 * dialog at the end. onCreateDialog builds a new dialog and replaces the field, so progress goes
 * to whichever dialog it created last.
 */
package com.welbefen.anjubao.intelligent.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络下载文件
 */

public class DownloadFile {
	private Context context;
	private ProgressDialog mProgressDialog;

	public DownloadFile(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.mProgressDialog = progressDialog;
	}

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static final String LOG_TAG = "DownloadFile";
	File rootDir = Environment.getExternalStorageDirectory();

	public String fileName = "eanpa.apk";
	public String fileURL = "http://203.0.113.10:8080/portal/uploadfile/eanpa.apk";

	/** Expect / input param : folder path start with / */
	public void checkAndCreateDirectory(String dirName) {
		// dirName is concatenated onto the storage root, which is why it needs the leading slash;
		// mkdirs also creates missing parents.
		File new_dir = new File(rootDir + dirName);
		if (!new_dir.exists()) {
			new_dir.mkdirs();
		}
	}

	/**
	 * 下载文件
	 */
	public class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((Activity) context).showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... params) {
			int lenghtOfFile;
			try {
				URL url = new URL(fileURL);
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				c.setDoInput(true);
				c.connect();
				lenghtOfFile = c.getContentLength();
				// The output stream does not create folders, so /my_downloads must already exist,
				// e.g. via checkAndCreateDirectory.
				FileOutputStream fos = new FileOutputStream(new File(rootDir
						+ "/my_downloads/", fileName));

				InputStream is = c.getInputStream();

				byte[] buffer = new byte[1024];
				int len1 = 0;
				long total = 0;
				while ((len1 = is.read(buffer)) > 0) {
					total += len1;
					// 计算进度条的比例（服务器未给出长度时为-1，不显示比例）
					if (lenghtOfFile > 0) {
						// The percentage is computed in long before the cast: 512 of 2048 bytes
						// gives 25.
						publishProgress("" + (int) (total * 100 / lenghtOfFile));
					}
					fos.write(buffer, 0, len1);
				}
				fos.close();
				is.close();
				c.disconnect();
			} catch (Exception e) {
				// Any failure, such as a missing folder or a refused connection, is only logged.
				// The task still returns null, and onPostExecute dismisses the dialog as usual.
				Log.d(LOG_TAG, String.valueOf(e));
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d(LOG_TAG, progress[0]);
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			((Activity) context).dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
	}

	public Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("正在下载文件...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

}
