/*
 * Lets the signed-in user activate or renew a membership by picking a month count and paying
 * through the WeChat SDK. initView chooses the mode from the optional RENEWINFO extra: type 0
 * shows the activation panel and anything else shows the renewal panel. It also stores a base date
 * string in tv_date's tag and requests the price rule. The minus and plus buttons change the month
 * count, then recompute the amount as months times monthlyPrice and the end date as the base date
 * plus 30 days per month. Requests run on SendRequestThread and report back through mHandler,
 * which dismisses the shared loading dialog and either stores the price or builds and sends a
 * signed PayReq.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.RenewInfo;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CommonUtils;
import com.welbefen.anjubao.intelligent.util.DateConvertor;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.util.WeXinUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateMembershipActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_activity, btn_delete, btn_add, btn_payrenewals;
	private ImageView im_about;
	private TextView ed_phone, tv_grade, tv_menmbermonthnum, tv_money,
			tv_date;
	/**
	 * Shown before each request and dismissed in mHandler when any reply arrives, including a null
	 * one.
	 */
	private Dialog mDialog;
	/**
	 * Price rule from the server, mapping a month-count key to a price string; it is rebuilt on
	 * each successful price reply.
	 */
	private HashMap<String, String> hashMap;
	/**
	 * Stays 0 until a successful price reply arrives, so any amount computed before then is 0.
	 */
	private int monthlyPrice; // 金额
	private Context context;
	private LinearLayout lv_remoney, lv_activate;
	private SharedFileUtils sharedFileUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activate_membership);
		initView();
	}

	/**
	 * Reused for every payment; genAPPPayReq overwrites all of its fields each time.
	 */
	PayReq req;
	final IWXAPI api = WXAPIFactory.createWXAPI(this, null);

	/**
	 * 初始化窗体
	 */
	private void initView() {
		this.context = this;
		initTitle("激活会员");
		initMenuClick(true, -1, this, false, -1, null);
		sharedFileUtils = new SharedFileUtils(context);

		// -----------充值相关----------------------------
		mDialog = MyProgressDia.createLoadingDialog(this, "数据获取中...");
		req = new PayReq();
		ed_phone = (TextView) findViewById(R.id.tv_phone);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_menmbermonthnum = (TextView) findViewById(R.id.tv_menmbermonthnum);
		im_about = (ImageView) findViewById(R.id.im_about);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_date = (TextView) findViewById(R.id.tv_date);
		btn_activity = (Button) findViewById(R.id.btn_activity);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_add = (Button) findViewById(R.id.btn_add);
		ed_phone.setText(sharedFileUtils.getString("LoginName"));
		lv_remoney = (LinearLayout) findViewById(R.id.lv_remoney);
		lv_activate = (LinearLayout) findViewById(R.id.lv_activate);
		btn_payrenewals = (Button) findViewById(R.id.btn_payrenewals);
		btn_payrenewals.setOnClickListener(this);
		// Mode comes from getIsRenew(): 3 and 1 use the current timestamp as the base date, and 2
		// uses the stored valid date, so the renewal extends from the existing expiry. A missing
		// extra or a null object falls back to activation.
		if (getIntent().getExtras().containsKey("RENEWINFO")) {
			RenewInfo renewInfo = (RenewInfo) getIntent().getSerializableExtra(
					"RENEWINFO");

			if (renewInfo != null) {
				if (renewInfo.getIsRenew() == 3) {
					initTitle("会员续费");
					type = 1004;
					tv_grade.setText("VIP " + renewInfo.getLevel());
					tv_date.setTag(DateConvertor.getTimestampString());
					type = 1;
				} else if (renewInfo.getIsRenew() == 1) {
					tv_date.setTag(DateConvertor.getTimestampString());
					tv_grade.setText("普通会员");
					initTitle("激活会员");
					type = 0;
				} else if (renewInfo.getIsRenew() == 2) {
					tv_date.setTag(renewInfo.getVaildDate());
					initTitle("会员续费");
					type = 1;
					tv_grade.setText("VIP " + renewInfo.getLevel());
				}
			} else {
				type = 0;
				tv_grade.setText("普通会员");
			}
		} else {
			type = 0;
			tv_grade.setText("普通会员");
		}
		// Must run after the tag is set, because initDate reads tv_date's tag as the base date.
		initDate();
		if (type == 0) {
			lv_activate.setVisibility(View.VISIBLE);
			lv_remoney.setVisibility(View.GONE);
		} else {
			lv_activate.setVisibility(View.GONE);
			lv_remoney.setVisibility(View.VISIBLE);
		}
		btn_delete.setOnClickListener(this);
		btn_activity.setOnClickListener(this);
		btn_add.setOnClickListener(this);

		// The dialog is dismissed by mHandler once the price reply arrives.
		mDialog.show();
		getMoneyFen();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			// The lower bound is checked only when the text is all digits; at 1 month the click is
			// refused, so the count never drops below 1. Example: 3 months at price 30 becomes 2
			// months and 60.
			if (TextUtils.isDigitsOnly(tv_menmbermonthnum.getText().toString())) {
				if (Integer.valueOf(tv_menmbermonthnum.getText().toString()) == 1) {
					Toast.makeText(context, "最少续费一个月", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			tv_menmbermonthnum.setText((Integer.valueOf(tv_menmbermonthnum
					.getText().toString()) - 1) + "");
			tv_money.setText((Integer.valueOf(tv_menmbermonthnum.getText()
					.toString()) * monthlyPrice) + "");
			initDate();
			break;
		// There is no upper bound; for example, 2 months at price 30 becomes 3 months and 90, and
		// the end date moves out by another 30 days.
		case R.id.btn_add:
			tv_menmbermonthnum.setText((Integer.valueOf(tv_menmbermonthnum
					.getText().toString()) + 1) + "");
			tv_money.setText((Integer.valueOf(tv_menmbermonthnum.getText()
					.toString()) * monthlyPrice) + "");
			initDate();
			break;
		case R.id.btn_activity:
			// (支付)
			boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
			// If the installed WeChat app reports a support level below the fixed threshold, the
			// user is told to upgrade and no request is sent.
			if (!isPaySupported) {
				Toast.makeText(context, "不支持微信支付，请升级到微信5.0至以上的版本",
						Toast.LENGTH_SHORT).show();
				return;
			}
			mDialog.show();
			// Activation passes "1" as the pay type, while the renewal button below passes "2".
			getMoneyFenRepay(1 + "");

			break;
		case R.id.headerMenu1:
			this.finish();
			break;
		case R.id.btn_payrenewals:
			boolean isPaySupported2 = api.getWXAppSupportAPI() >= 570425345;
			if (!isPaySupported2) {
				Toast.makeText(context, "不支持微信支付，请升级到微信5.0至以上的版本",
						Toast.LENGTH_SHORT).show();
				return;
			}
			mDialog.show();
			getMoneyFenRepay(2 + "");
			break;
		default:
			break;
		}
	}

	/**
	 * The end date is the base date from tv_date's tag, or the current timestamp when the tag
	 * string is empty, plus 30 days per selected month; for example, 3 months adds 90 days.
	 */
	public void initDate() {
		String vaildateStr = tv_date.getTag().toString();
		if (!TextUtils.isEmpty(vaildateStr))
			tv_date.setText(getDate(
					vaildateStr,
					(Integer.valueOf(tv_menmbermonthnum.getText().toString()) * 30)));
		else
			tv_date.setText(getDate(
					DateConvertor.getTimestampString(), (Integer
							.valueOf(tv_menmbermonthnum.getText().toString()) * 30)));
	}

	/**
	 * Parses enddate and adds day days. It then drops the time of day by formatting to yyyy-MM-dd
	 * and parsing back, and renders the result in the year-month-day pattern. If parsing fails,
	 * the trace is printed and an empty string is returned, which leaves tv_date blank.
	 */
	private String getDate(String enddate, int day) {
		String now = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		try {
			Date date = simpleDateFormat.parse(enddate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DATE, day);
			DateFormat endformatter = new SimpleDateFormat("yyyy-MM-dd");
			String dateString_end = endformatter.format(cal.getTime());
			Date endDate2 = new SimpleDateFormat("yyyy-MM-dd")
					.parse(dateString_end);

			endformatter = new SimpleDateFormat("yyyy年MM月dd日");
			now = endformatter.format(endDate2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return now;

	}

	/**
	 * 0 for activation, 1 for renewal; it is read only in initView to pick which panel is visible.
	 */
	private int type = 0;

	/**
	 * 再次续费金额
	 */
	public void getMoneyFenRepay(String type) {
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The reply reaches mHandler with what set to MEMBERREPAY.
		SendRequestThread st = new SendRequestThread(mHandler,
				"appRenewPay", MEMBERREPAY, 0);
		// The type parameter shadows the field and is sent to the server as given. The month count
		// and amount are read from the on-screen text, so they reflect the last plus or minus
		// click.
		String param = AppConfig.buildMemberActivateParamString(
				CommonUtils.getDeviceId(tm), ed_phone.getText().toString(), Integer
						.valueOf(tv_menmbermonthnum.getText().toString()), 1,
				tv_money.getText().toString(), type);
		st.setParamString(param);
		st.start();
	}

	/**
	 * 获取金额(分)
	 */
	public void getMoneyFen() {
		// The reply reaches mHandler with what set to MEMBERFEN.
		SendRequestThread st = new SendRequestThread(mHandler,
				"appRenewShouldPay", MEMBERFEN, 0);
		String param = AppConfig.buildMemberFeeParamString();
		st.setParamString(param);
		st.start();
	}

	/**
	 * Message codes handed to SendRequestThread and matched in mHandler's switch.
	 */
	private final int MEMBERFEN = 1, MEMBERREPAY = 2, MEMBERPAY = 3;

	/**
	 * 处理请求返回结果
	 */
	private Handler mHandler = new Handler() {
		// The Handler is built during activity construction on the main thread, so handleMessage
		// runs on the UI thread and may update views.
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// A null obj is treated as a network failure for either request.
			if (msg.obj == null) {
				ShowMsgUtil.ShowMsg(context,
						getResources().getString(R.string.network_error));
				return;
			}

			try {
				switch (msg.what) {
				case MEMBERFEN:
					JSONObject jsonObject = new JSONObject(msg.obj.toString());

					// Only code "0000" counts as success; for a price reply any other code is
					// ignored and monthlyPrice keeps its previous value.
					if (jsonObject.getString("code").equals("0000")) {
						// payRule is a ';'-separated list of "key,price" pairs. For example,
						// "1,30;12,300" gives {"1":"30","12":"300"}, and the "1" entry becomes the
						// displayed amount and a monthlyPrice of 30.
						String[] payRuleString = jsonObject
								.getJSONObject("data").getString("payRule")
								.split(";");
						hashMap = new HashMap<String, String>();
						for (int i = 0; i < payRuleString.length; i++) {
							String[] strMap = payRuleString[i].split(",");
							hashMap.put(strMap[0], strMap[1]);
						}
						tv_money.setText(hashMap.get("1"));
						monthlyPrice = Integer.valueOf(hashMap.get("1"));
					}
					break;
				case MEMBERREPAY:
					JSONObject jsonObject2 = new JSONObject(msg.obj.toString());

					// On success only partnerid and prepayid are used, because the nonce,
					// timestamp and signature are generated locally in genAPPPayReq; otherwise the
					// server's msg is shown.
					if (jsonObject2.getString("code").equals("0000")) {
						JSONObject json = jsonObject2.getJSONObject("data");
						String partnerid = json.getString("partnerid");
						json.getString("timeStamp");
						String prepayid = json.getString("prepayid");
						json.getString("nonceStr");
						json.getString("appSign");
						MyApplication.setProductPay("2");
						genAPPPayReq(prepayid, partnerid);
					} else {
						showToast(jsonObject2.getString("msg"));
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 生成充值请求信息
	 */
	private void genAPPPayReq(String prepay_id, String partnerid) {
		String nonceStr_temp = WeXinUtils.genNonceStr();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = partnerid;
		req.prepayId = prepay_id;
		req.packageValue = "Sign=WXpay";
		req.nonceStr = nonceStr_temp;
		req.timeStamp = String.valueOf(WeXinUtils.genTimeStamp());

		// Signs appid, noncestr, package, partnerid, prepayid and timestamp, in that order, with
		// the values just placed in req.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = WeXinUtils.genAppSign(signParams);

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		formatter.format(curDate);

		// The app id is registered with the IWXAPI right before sendReq hands the request to the
		// WeChat app.
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.sendReq(req);

	}
}
