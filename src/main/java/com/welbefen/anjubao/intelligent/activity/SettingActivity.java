/*
 * Settings screen whose rows open the password, feedback and about screens, check for an update,
 * or log out. The update check sends the platform and the installed versionName, and mHandler
 * compares the server's versionNum with it; when they differ, an ok/cancel dialog from
 * BaseActivity offers a download that DownloadFile runs in the background. DownloadFile is created
 * once in onCreate, and onCreateDialog hands dialog IDs to it so it builds its own progress
 * dialog. Logging out clears the isLogin flag and returns to LoginActivity.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.DownloadFile;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;

import org.json.JSONObject;

/**
 * 类描述：设置（修改密码、检查更新、意见反馈、关于、退出登录）
 */
public class SettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * msg.what tag of the version request; the handler does not check it, as only this request is
	 * sent.
	 */
	private final int VERSION = 1;
	private Context context;
	private Dialog mDialog;
	/** 下载新版本，进度对话框由它的 onCreateDialog 生成 */
	private DownloadFile downloadFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		context = this;
		// The same instance later builds the progress dialog and runs the download.
		downloadFile = new DownloadFile(context, null);
		initTitle("设置");
		initMenuClick(true, -1, this, false, -1, null);
		findViewById(R.id.layout_updatepasswd).setOnClickListener(this);
		findViewById(R.id.layout_version).setOnClickListener(this);
		findViewById(R.id.layout_feedback).setOnClickListener(this);
		findViewById(R.id.layout_about).setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerMenu1:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.layout_updatepasswd:
			startActivity(new Intent(context, UpatePassWordActivity.class));
			break;
		case R.id.layout_version:
			mDialog = MyProgressDia.createLoadingDialog(context, "检查更新中...");
			mDialog.setCancelable(true);
			mDialog.show();
			SendRequestThread st = new SendRequestThread(mHandler, AppConfig.APPVERSION, VERSION, 0);
			// Sends "android" and the installed versionName, which is empty if the package lookup
			// failed.
			st.setParamString(AppConfig.buildUpdateParamString("android", getVersionName()));
			st.start();
			break;
		case R.id.layout_feedback:
			startActivity(new Intent(context, FeedBackActivity.class));
			break;
		case R.id.layout_about:
			startActivity(new Intent(context, AboutActvity.class));
			break;
		case R.id.logout_btn:
			// Only isLogin is reset here; the other saved values are left as they are.
			sharedFileUtils.putBoolean("isLogin", false);
			startActivity(new Intent(context, LoginActivity.class));
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/** 当前版本号（清单里的 versionName） */
	private String getVersionName() {
		// Stays empty if the package lookup fails.
		String version = "";
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/** DownloadFile 用 showDialog(DIALOG_DOWNLOAD_PROGRESS) 显示下载进度 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog ID is passed on to DownloadFile, so this screen builds no managed dialogs
		// of its own.
		return downloadFile.onCreateDialog(id);
	}

	/** 服务器给出的最新版本与当前版本不同时，询问后下载 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.obj == null) {
				ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				if (!"0000".equals(jsonObject.getString("code"))) {
					ShowMsgUtil.ShowMsg(context, jsonObject.getString("msg"));
					return;
				}
				JSONObject data = jsonObject.getJSONObject("data");
				String versionNum = data.getString("versionNum");
				// final so the download listener below can capture it.
				final String url = data.getString("url");
				// Plain string equality decides: any versionNum that differs from the installed
				// name, newer or not, leads to the prompt.
				if (versionNum.equals(getVersionName())) {
					ShowMsgUtil.ShowMsg(context, "当前已是最新版本");
					return;
				}
				showOkCancelAlertDialog(true, "检查更新", "发现新版本" + versionNum + "，是否下载？", "下载", "取消",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Dismisses first, then sets the URL and folder before the
								// download task starts.
								dimissOkCancelAlertDialog();
								downloadFile.fileURL = url;
								downloadFile.checkAndCreateDirectory("/my_downloads");
								// DownloadFileAsync is an inner class of DownloadFile, so it is
								// created through that instance and uses its fileURL.
								downloadFile.new DownloadFileAsync().execute();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								dimissOkCancelAlertDialog();
							}
						});
			} catch (Exception e) {
				// A malformed reply or a missing field shows the network error text.
				ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
			}
		}
	};
}
