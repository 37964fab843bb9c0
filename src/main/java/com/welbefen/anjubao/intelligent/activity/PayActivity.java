/*
 * Shows what a parked car or parking card owes and starts a WeChat in-app payment for it. On
 * creation the activity sends either a card query or a car query on a SendRequestThread. mHandler
 * parses the reply into the on-screen fields and into the merchant, park and fee values kept as
 * fields. Pressing pay checks WeChat support and the stored charge code, then replay sends an
 * order request whose reply, also handled by mHandler, carries the prepay id. genAPPPayReq then
 * signs a PayReq, stores a payment record and the park locally, and hands the request to WeChat,
 * so the order step relies on the query reply having filled shouldPayFee, ltdCode and parkCode
 * first.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.database.DatabaseHelper;
import com.welbefen.anjubao.intelligent.model.CarModelRecord;
import com.welbefen.anjubao.intelligent.model.CommonParkingModel;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CommonUtils;
import com.welbefen.anjubao.intelligent.util.MD5;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.util.WeXinUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header back button, the pay button and the find-car button;
 * query results live in fields so that the later order and record steps can read them.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "PayActivity";

	// 微信开放平台应用ID
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Message what value for replies to either fee query; mHandler uses it and REPLAY to tell
	 * query replies from order replies.
	 */
	private final int GETPAY = 0;
	private LinearLayout lv_totalmsg;
	private TextView cardtype_tv, carnumber_tv, carpark_tv, leavetime_tv,
			intime_tv, newmoney_tv, all_money_tv, tv_time;
	private Button btn_onclick_pay, btn_onclick_findcar;

	Map<String, String> resultunifiedorder;
	StringBuffer sb;
	/**
	 * Built once in initView and refilled by genAPPPayReq each time an order reply succeeds, so
	 * only the latest order's values are held.
	 */
	PayReq req;
	private Context context;

	private String carInTime;
	private String leaveTime;
	private String shouldPayFee;
	private String nextChargeTime;
	private String nextChargeMoney;
	private String payKey;
	private String merchantNo;
	private String dadMerchantNo;
	private String ltdCode;
	private String parkCode;
	private String ParkName;
	private Dialog mDialog;

	/**
	 * Plate from the intent; replaced by the server's carNo whenever the query reply has one, and
	 * then passed to the order request and the stored record.
	 */
	private String CarNo;
	/**
	 * Park code from the intent, used only for the car query; the lowercase parkCode field comes
	 * from the server's pay object and is the one used for ordering and local storage.
	 */
	private String ParkCode;
	private String ItCode;
	private String carNO;
	/**
	 * Free-leave minutes shown for charge code 0500; keeps "15" unless the query reply contains
	 * nextResidueTime.
	 */
	private String nextResidueTime = "15";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.setActivity(PayActivity.this);
		setContentView(R.layout.activity_pay);
		initView();
	}

	private void initView() {

		initTitle("停车缴费");
		initMenuClick(true, -1, this, false, -1, null);

		// api is assigned by its field initializer when the activity is constructed, so it is
		// already set here even though its declaration appears further down.
		api.registerApp(APP_ID);

		req = new PayReq();

		context = this;
		sharedFileUtils = new SharedFileUtils(context);

		// The loading dialog stays up until mHandler receives the query reply, which dismisses it
		// on every outcome; being cancelable lets the user close it if no reply arrives.
		mDialog = MyProgressDia.createLoadingDialog(context, "缴费查询中...");
		mDialog.setCancelable(true);
		mDialog.show();

		cardtype_tv = (TextView) findViewById(R.id.cardtype_tv);
		carnumber_tv = (TextView) findViewById(R.id.carnumber_tv);
		carpark_tv = (TextView) findViewById(R.id.carpark_tv);
		leavetime_tv = (TextView) findViewById(R.id.leavetime_tv);
		intime_tv = (TextView) findViewById(R.id.intime_tv);
		newmoney_tv = (TextView) findViewById(R.id.newmoney_tv);
		all_money_tv = (TextView) findViewById(R.id.all_money_tv);

		btn_onclick_pay = (Button) findViewById(R.id.btn_onclick_pay);
		btn_onclick_findcar = (Button) findViewById(R.id.btn_onclick_findcar);
		tv_time = (TextView) findViewById(R.id.tv_time);
		lv_totalmsg = (LinearLayout) findViewById(R.id.lv_totalmsg);

		btn_onclick_pay.setOnClickListener(this);
		btn_onclick_findcar.setOnClickListener(this);

		Intent intent = getIntent();
		// A non-empty cardId selects the card query and labels the row as a card number; otherwise
		// the car query uses the CarNo, ParkCode and ItCode extras. A missing extra passes the
		// first test, because "".equals(null) is false, and is then stopped by the null check.
		if (!"".equals(intent.getStringExtra("cardId"))
				&& intent.getStringExtra("cardId") != null) {
			cardIdString = intent.getStringExtra("cardId");
			getCardNumber(intent.getStringExtra("cardId"),
					sharedFileUtils.getString("LoginName"));
			cardtype_tv.setText("卡片编号");
			carnumber_tv.setText(intent.getStringExtra("cardId"));
		} else {
			CarNo = intent.getStringExtra("CarNo");
			ParkName = intent.getStringExtra("ParkName");
			ParkCode = intent.getStringExtra("ParkCode");
			ItCode = intent.getStringExtra("ItCode");

			carnumber_tv.setText(CarNo);
			carpark_tv.setText(ParkName);
			getCarNumber(CarNo, ParkCode, ItCode,
					sharedFileUtils.getString("LoginName"));
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// 微信支付
	final IWXAPI api = WXAPIFactory.createWXAPI(this, null);

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.headerMenu1:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.btn_onclick_pay:

			// The installed WeChat must report a supported API level at or above this fixed
			// threshold; below it the user gets an upgrade toast and no order is sent.
			boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
			if (!isPaySupported) {
				Toast.makeText(
						PayActivity.this,
						"不支持微信支付，请升级到微信5.0至以上的版本",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// codeString holds the chargeCode of the last query reply; codes 0503, 0500, 0507,
			// 9990, 9991 and 9993 to 9996 stop here with a toast, so only other codes, such as
			// 9992 or the initial empty string, go on to create an order.
			if (codeString.equals("0503") || codeString.equals("0500")
					|| codeString.equals("0507")) {
				Toast.makeText(PayActivity.this, "无需缴费", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (codeString.equals("9991")) {
				Toast.makeText(PayActivity.this, "预约卡无需手动缴费，客户端自动扣费",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (codeString.equals("9990")) {
				Toast.makeText(PayActivity.this, "万全卡无需缴费",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (codeString.equals("9993")) {
				Toast.makeText(PayActivity.this, "月保卡无需手动缴费",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (codeString.equals("9994")) {
				Toast.makeText(PayActivity.this, "月租卡无需手动缴费",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (codeString.equals("9995")) {
				Toast.makeText(PayActivity.this, "贵宾卡无需手动缴费",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (codeString.equals("9996")) {
				Toast.makeText(PayActivity.this, "工作卡无需手动缴费",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// A new loading dialog replaces mDialog; mHandler dismisses it when the order reply
			// comes back.
			mDialog = MyProgressDia.createLoadingDialog(context, "订单提交中.....");
			mDialog.show();

			String body = "停车缴费";
			String tradeType = "APP";
			String totalFee = all_money_tv.getText().toString();
			// ltdCode and parkCode come from the pay object of the query reply, and cardIdString
			// stays empty when the activity was opened for a car.
			replay(body, tradeType, totalFee, ltdCode, parkCode, CarNo,
					cardIdString);
			break;
		case R.id.btn_onclick_findcar:
			ShowMsgUtil.ShowMsg(context, "暂未开放");
			break;
		}
	}

	/**
	 * 查询车辆缴费信息
	 */
	public void getCarNumber(String carNo, String parkCode, String ItCode,
			String phone) {
		// The query runs on its own SendRequestThread against the appCarCount action and reports
		// back through mHandler with what set to GETPAY; AppConfig builds the parameters from park
		// code, plate, ItCode and the stored login name.
		SendRequestThread st = new SendRequestThread(mHandler,
				"appCarCount", GETPAY, 0);
		String param = AppConfig.buildGetPayNumberParamString(parkCode, carNo,
				ItCode, phone);
		st.setParamString(param);
		st.start();
	}

	/**
	 * 查询卡片缴费信息
	 */
	public void getCardNumber(String Code, String phone) {
		// Same flow as getCarNumber, but against appCardCount with only the card code and login
		// name.
		SendRequestThread st = new SendRequestThread(mHandler,
				"appCardCount", GETPAY, 0);
		String param = AppConfig.buildGetPayCardNumberParamString(Code, phone);
		st.setParamString(param);
		st.start();
	}

	// 生成prepayid
	private final int REPLAY = 1;

	/**
	 * 服务器返回的数据,停车缴费
	 */
	private Handler mHandler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so messages
		// arrive on the main looper and views can be updated directly.
		@Override
		public void handleMessage(Message msg) {

			// Dismissing first closes whichever loading dialog is up for every reply, including
			// the order reply before WeChat is launched.
			if (null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// A null result is treated as a network failure for both request kinds.
			if (null == msg.obj) {
				ShowMsgUtil.ShowMsg(context,
						getResources().getString(R.string.network_error));
			} else {
				switch (msg.what) {
				case GETPAY:
					try {
						if (null != mDialog && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// JSONObject.getString throws when a key is missing, so a reply without
						// parkFeeValue or pay stops at that point inside the catch, leaving the
						// values set before it in place.
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						String code = jsonObject.getString("code");
						String data = jsonObject.getString("data");
						if (code.equals("0000")) {
							JSONObject jsonObjectData = new JSONObject(data);
							JSONObject jsonObjectParkFeeValue = new JSONObject(
									jsonObjectData.getString("parkFeeValue"));
							carInTime = jsonObjectData.getString("carInTime");
							leaveTime = jsonObjectData.getString("leaveTime");

							// The park name is taken from the reply only when the intent gave
							// none, which on the card path is every time.
							if ("".equals(ParkName) || ParkName == null) {
								ParkName = jsonObjectData
										.getString("parkName");
								carpark_tv.setText(ParkName);
							}
							shouldPayFee = jsonObjectParkFeeValue
									.getString("shouldPayFee");
							intime_tv.setText(carInTime);
							leavetime_tv.setText(jsonObjectParkFeeValue
									.getString("allParkTime"));

							nextChargeTime = jsonObjectParkFeeValue
									.getString("nextChargeTime");
							nextChargeMoney = jsonObjectParkFeeValue
									.getString("nextChargeMoney");

							// 关于微信签名及预支付交易会话标识所必须的参数
							JSONObject jsonObjectpay = new JSONObject(
									jsonObjectData.getString("pay"));
							merchantNo = jsonObjectpay.getString("merchantNo");
							payKey = jsonObjectpay.getString("payKey");
							dadMerchantNo = jsonObjectpay
									.getString("dadMerchantNo");
							ltdCode = jsonObjectpay.getString("ltdCode");
							parkCode = jsonObjectpay.getString("parkCode");

							// allFee is optional; without it the total shows 0.0.
							if (jsonObjectParkFeeValue.has("allFee")) {
								all_money_tv.setText(jsonObjectParkFeeValue
										.getString("allFee"));
							} else {
								all_money_tv.setText("0.0");
							}

							if (jsonObjectData.has("nextResidueTime")) {
								nextResidueTime = jsonObjectData
										.getString("nextResidueTime");
							}

							codeString = jsonObjectData.getString("chargeCode");

							// For example, chargeCode 0500 with the default nextResidueTime shows
							// "您还有15分钟免费离场,无需缴费" and 0.0; 9991 and 9992 show shouldPayFee, and any
							// unlisted code shows shouldPayFee plus the next charge time and
							// amount.
							if (codeString.equals("0503")) {
								tv_time.setText("无需缴费");
								newmoney_tv.setText("0.0");
							} else if (codeString.equals("0500")) {
								tv_time.setText("您还有" + nextResidueTime
										+ "分钟免费离场,无需缴费");
								newmoney_tv.setText("0.0");
							} else if (codeString.equals("0507")) {
								tv_time.setText("无需缴费");
								newmoney_tv.setText("0.0");
							} else if (codeString.equals("9990")) {
								tv_time.setText("万全卡无需缴费");
								newmoney_tv.setText("0.0");
							} else if (codeString.equals("9991")) {
								tv_time.setText("预约卡入场");
								newmoney_tv.setText(shouldPayFee);
							} else if (codeString.equals("9992")) {
								tv_time.setText("会员卡车辆入场");
								newmoney_tv.setText(shouldPayFee);
							} else if (codeString.equals("9993")) {
								tv_time.setText("月保车辆入场");
								newmoney_tv.setText("0.0");
							} else if (codeString.equals("9994")) {
								tv_time.setText("月租卡车辆入场");
								newmoney_tv.setText("0.0");
							} else if (codeString.equals("9995")) {
								tv_time.setText("贵宾卡车辆入场");
								newmoney_tv.setText("0.0");
							} else if (codeString.equals("9996")) {
								tv_time.setText("工作卡车辆入场");
								newmoney_tv.setText("0.0");
							} else {
								newmoney_tv.setText(shouldPayFee);
								tv_time.setText("注:" + nextChargeTime
										+ " 需要交费的总金额" + nextChargeMoney
										+ "元");
							}

							// The reply's carNo overrides the plate, so on the card path CarNo
							// gets its value only here.
							if (jsonObjectData.has("carNo")) {
								carNO = jsonObjectData.getString("carNo");
								CarNo = carNO;
							}
							ShowMsgUtil.ShowMsg(context,
									jsonObject.getString("msg"));
						} else if (code.equals("0105")) {
							tv_time.setText("缴费成功，当前无需缴费");
							btn_onclick_pay.setClickable(false);
							lv_totalmsg.setVisibility(View.GONE);
							ShowMsgUtil.ShowMsg(context,
									jsonObject.getString("msg"));
						} else if (code.equals("0057") || code.equals("0024")) {
							showOkAlertDialog(false, "提示",
									jsonObject.getString("msg"), "确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dimissOkAlertDialog();
											finish();
										}
									});
						} else if (code.equals("0005")) {
							showOkAlertDialog(false, "提示",
									jsonObject.getString("msg"), "确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dimissOkAlertDialog();
											finish();
										}
									});
						} else {
							ShowMsgUtil.ShowMsg(context,
									jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case REPLAY:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						String code = jsonObject.getString("code");
						String data = jsonObject.getString("data");
						// On 0000 the reply supplies prepayid, appSign and partnerid; the
						// product-pay flag is set to "1" before genAPPPayReq launches WeChat. Any
						// exception in this branch is swallowed, so a malformed reply shows
						// nothing.
						if (code.equals("0000")) {
							JSONObject jsonObjectData = new JSONObject(data);
							prepayid = jsonObjectData.getString("prepayid");
							appSign = jsonObjectData.getString("appSign");
							partnerid = jsonObjectData.getString("partnerid");
							jsonObjectData.getString("timeStamp");
							jsonObjectData.getString("nonceStr");

							MyApplication.setProductPay("1");
							genAPPPayReq(prepayid, partnerid);
						} else {
							if (null != mDialog && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							Toast.makeText(context, jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						;
					}

					break;
				}
			}
		}
	};
	private String prepayid;
	private String partnerid;
	private String appSign;
	private SharedFileUtils sharedFileUtils;
	private String appKey;
	private String cardIdString = "";
	private String hasFee;
	private String codeString = "";

	private void pay(String prepayid, String partnerId, String sign,
			String timeStamp, String nonceStr) {
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = partnerId;
		req.prepayId = prepayid;
		req.packageValue = "Sign=WXpay";
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		api.sendReq(req);
	}

	public void replay(String body, String tradeType, String totalFee,
			String ltdCode, String parkCode, String carNo, String cardId) {
		// The device id read through TelephonyManager goes into the order parameters together with
		// shouldPayFee from the query reply and the stored login name; the reply comes back to
		// mHandler with what set to REPLAY.
		TelephonyManager tm = (TelephonyManager) this.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		SendRequestThread st = new SendRequestThread(mHandler,
				"appPay", REPLAY, 0);
		String param = AppConfig.buildPayParamString(CommonUtils.getDeviceId(tm), body,
				tradeType, shouldPayFee, ltdCode, parkCode, carNo, cardId,
				sharedFileUtils.getString("LoginName"));
		st.setParamString(param);
		st.start();
	}

	private String genOutTradNo() {
		Random random = new SecureRandom();
		return MD5.getMessageDigest(String.valueOf(random.nextLong())
				.getBytes());
	}

	/**
	 * 组装支付请求并签名后调起微信支付
	 */
	private void genAPPPayReq(String prepay_id, String partnerid) {
		// Each call sets a fresh nonce and timestamp on the shared req, so repeated orders never
		// reuse them.
		req.appId = APP_ID;
		req.partnerId = partnerid;
		req.prepayId = prepay_id;
		req.packageValue = "Sign=WXpay";
		req.nonceStr = WeXinUtils.genNonceStr();
		req.timeStamp = String.valueOf(WeXinUtils.genTimeStamp());

		// The six keys are added in ascending alphabetical order, and the values are read back
		// from req so the signature covers exactly what is sent.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = WeXinUtils.genAppSign(signParams);

		// The stored time uses year, month and day with Chinese markers, three spaces, then
		// 24-hour time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// 缴费记录存入本机 user.db（停车记录界面列出），车场存为常用停车场
		CarModelRecord record = new CarModelRecord();
		// The record is keyed by the prepay id and is written before sendReq, so it is stored
		// whether or not the payment later completes.
		record.setOrderNum(prepay_id);
		record.setCarName(ParkName);
		record.setCarNum(CarNo);
		record.setCarMoney(shouldPayFee);
		record.setCarInTime(carInTime);
		record.setCarOutTime(leaveTime);
		record.setCarTime(formatter.format(curDate));
		DatabaseHelper.insert(record, context);
		// The park is added as a common park only when no row exists yet for this parkCode, so
		// repeated payments at one park add it once.
		if (new DatabaseHelper(context).query(context, parkCode).isEmpty()) {
			CommonParkingModel park = new CommonParkingModel();
			park.setCom_carId(parkCode);
			park.setCom_carName(ParkName);
			DatabaseHelper.insertBusiness(park, context);
		}

		// 发起微信支付
		api.registerApp(APP_ID);
		// The return value of sendReq is not checked here; this activity does nothing further
		// after handing off the request.
		api.sendReq(req);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private enum LocalRetCode {
		ERR_OK, ERR_HTTP, ERR_JSON, ERR_OTHER
	}
}
