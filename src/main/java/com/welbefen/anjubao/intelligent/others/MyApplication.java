package com.welbefen.anjubao.intelligent.others;

import android.app.Activity;
import android.app.Application;

import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：保存各界面共用的数据
 */
public class MyApplication extends Application {

	/** 已绑定的车牌 */
	private static List<String> carNumberList = new ArrayList<String>();
	private static boolean flag;
	/** 正在支付的业务：1 停车缴费，2 会员或充值 */
	private static String productPay = "";
	/** 发起支付的界面 */
	private static Activity activity;

	/** 不缓存应答的 HttpUtils */
	public static HttpUtils getNoCacheHttpUtils() {
		return new HttpUtils();
	}

	public static List<String> getCarNumberList() {
		return carNumberList;
	}

	public static void setCarNumberList(List<String> list) {
		carNumberList = list == null ? new ArrayList<String>() : list;
	}

	public static boolean getFlag() {
		return flag;
	}

	public static void setFlag(boolean f) {
		flag = f;
	}

	public static String getProductPay() {
		return productPay;
	}

	public static void setProductPay(String pay) {
		productPay = pay;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setActivity(Activity a) {
		activity = a;
	}
}
