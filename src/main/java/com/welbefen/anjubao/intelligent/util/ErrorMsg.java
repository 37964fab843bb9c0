/*
 * Holds the app's user-facing prompt texts as public static strings and shows one of them either
 * as an alert with a single confirm button or as a short toast. findErrorMessage checks whether a
 * string is one of seven general error texts.
 */
package com.welbefen.anjubao.intelligent.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示信息文字及显示方法
 * 
 */
public class ErrorMsg {

	public static String NOBACKDATA = "";

	/**
	 * These four texts, plus the three just below, are the only ones findErrorMessage matches; the
	 * login, upload and data texts further down are not among them.
	 */
	public static String DEFAULTERROR = "默认异常";
	public static String SYSTEMERROR = "系统错误";
	public static String TIMEOUT = "连接超时";
	public static String UNKNOWN = "位置错误";
	/** 连接失败 **/
	public static String CONNECTERROR = "连接失败";

	/** 数据异常 **/
	public static String DATAERROR = "数据异常";

	/** 数据未找到 **/
	public static String DATANOTFOUND = "数据未找到";
	// 登录请求返回异常
	/** 登录成功 **/
	public static String LOGIN_SUCCESS = "登录成功";

	/** 用户不存在 **/
	public static String USER_ISEXIT = "用户不存在";

	/** 用户名密码有误 **/
	public static String USER_PASSWORDERROR = "用户密码有错";

	/** 输入信息有误 **/
	public static String INPUT_ITDCODE_ERROR = "输入信息有误，请核对";

	/** 停车场号输入有错 **/
	public static String INTPUT_PAKECODE_ERROR = "输入停车场号有错";

	// 上传车辆信息返回异常
	/** 上传成功 **/
	public static String UPLOAD_CAR_SUCCESS = "车辆信息上传成功";

	/** 车位已被使用 **/
	public static String UPLOAD_CAR_FAIL = "车位已被使用";

	/** 上传图片成功 **/
	public static String UPLOAD_PIC_SUCCESS = "图片上传成功";

	/** 上传图片失败 **/
	public static String UPLOAD_PIC_FAIL = "图片上传失败";

	/** 车位已离开 **/
	public static String UPLOAD_CARPORT_FAIL = "车位已离开";

	/** 数据获取成功 **/

	public static String DATASUCCESS = "数据获取成功";

	/** 注销成功 **/
	public static String LOGOUT_SUCCESS = "注销成功";

	/** 已强制注销 **/
	public static String LOGIN_AGAIN = "已强制注销，请再次登录";

	/** 请选择车位号 **/
	public static String SELECT_CARNUMBER = "请选择车位号";

	/** 车位信息获取成功 **/
	public static String CARSUCCESS = "车位信息获取成功";
	/** 车位信息获取失败 **/
	public static String CARFAIL = "车位信息获取失败";

	/** 人员数据获取成功 **/

	public static String PDATASUCCESS = "人员数据获取成功";

	/** 人员数据获取失败 **/

	public static String PDATAFAIL = "人员数据获取失败";

	/** 暂无收费记录 **/

	public static String PDATASUCCESSED = "暂无收费记录";

	/** 帐号或密码错误 **/

	public static String LOGINORPSWD_FAIL = "帐号或密码错误";

	/**
	 * Compares by content against the current field values, which are non-final and can be
	 * reassigned. A match returns that same text, anything else returns null, and a null errorCode
	 * throws NullPointerException.
	 */
	public static String findErrorMessage(final String errorCode) {
		String errorMessageString;

		if (errorCode.equals(DEFAULTERROR)) {
			errorMessageString = DEFAULTERROR;
		} else if (errorCode.equals(SYSTEMERROR)) {
			errorMessageString = SYSTEMERROR;
		} else if (errorCode.equals(TIMEOUT)) {
			errorMessageString = TIMEOUT;
		} else if (errorCode.equals(UNKNOWN)) {
			errorMessageString = UNKNOWN;
		} else if (errorCode.equals(CONNECTERROR)) {
			errorMessageString = CONNECTERROR;
		} else if (errorCode.equals(DATAERROR)) {
			errorMessageString = DATAERROR;
		} else if (errorCode.equals(DATANOTFOUND)) {
			errorMessageString = DATANOTFOUND;
		} else {
			errorMessageString = null;
		}

		return errorMessageString;
	}

	public static void showMessage(final Context context,
			final String messageString) {
		// The dialog is shown at once; the confirm button only dismisses it, and nothing is
		// reported back to the caller.
		new AlertDialog.Builder(context).setTitle("提示！").setMessage(
				messageString).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).show();
	}

	/**
	 * 
	 * Function: 显示提示
	 * 
	 * @param context
	 * @param messageString
	 */
	public static void showToastMessage(final Context context,
			final String messageString) {
		Toast.makeText(context, messageString, Toast.LENGTH_SHORT).show();
	}

}
