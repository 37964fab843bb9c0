/*
 * Recharge screen that lets the user pick a preset amount (10, 20, 50 or 100) or type a custom
 * one, enter an 11-digit phone number, and pay through WeChat. The pay button checks WeChat
 * support, then getMoneyFenRepay sends a recharge request on a SendRequestThread that reports back
 * to mHandler. mHandler parses the JSON reply, and on success genAPPPayReq fills, signs and sends
 * the shared PayReq to the WeChat app. The field money holds the preset choice, but a non-empty
 * custom amount field overrides it when paying. initView must run before any click, because it
 * creates the dialog, the PayReq and the listeners those paths use.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CommonUtils;
import com.welbefen.anjubao.intelligent.util.ErrorMsg;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.util.WeXinUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeMoneyActivty extends BaseActivity implements View.OnClickListener ,View.OnTouchListener,TextWatcher{

	private Button btn_1,btn_2,btn_3,btn_4,navigation_btn;
	private EditText ed_otmoney,ed_phone;
	/**
	 * Preset amount as text, used only when ed_otmoney is empty at pay time; starts at "10", and
	 * the btn_1 click in initView sets it to "10" again.
	 */
	private String money="10";
	private Context context;
	private SharedFileUtils sharedFileUtils;
	private Dialog mDialog;
	private String userName;
	/**
	 * CHARGE is the what-code passed to SendRequestThread and matched in mHandler, so both places
	 * must use the same value.
	 */
	private final int CHARGE=1,NEWMETHOD=2;
	
	PayReq req;
	/**
	 * Created during field initialisation with this activity as its context; the same instance
	 * registers and sends every payment.
	 */
	final IWXAPI api = WXAPIFactory.createWXAPI(this, null); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);
		initView();
	}
	/**
	 * Steps are ordered so that context, req and mDialog exist before any listener or the pay path
	 * can use them.
	 */
	private void initView() {
		initTitle("充值");
		initMenuClick(true, -1, this, false, -1, null);
		context = this;
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		req = new PayReq();
		sharedFileUtils = new SharedFileUtils(context);
		mDialog = MyProgressDia.createLoadingDialog(this, "数据操作中...");
		btn_1=(Button) findViewById(R.id.btn_1);
		btn_2=(Button) findViewById(R.id.btn_2);
		btn_3=(Button) findViewById(R.id.btn_3);
		btn_4=(Button) findViewById(R.id.btn_4);
		ed_otmoney=(EditText)findViewById(R.id.ed_otmoney);
		navigation_btn=(Button) findViewById(R.id.navigation_btn);
		ed_otmoney.setOnTouchListener(this);
		ed_otmoney.addTextChangedListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		// performClick runs onClick for btn_1, so the screen opens with the 10 button highlighted,
		// money at "10" and the custom field cleared.
		btn_1.performClick();
		navigation_btn.setOnClickListener(this);
		// Prefills the phone with the login name stored in shared preferences.
		ed_phone.setText(sharedFileUtils.getString("LoginName"));
		
		// Phone numbers are limited to 11 digits
		ed_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// When the text exceeds 11 characters, the last one is dropped; setText fires this
			// watcher again, so a pasted 13-character string shrinks to 12 and then to 11 before
			// it stops. setSelection keeps the cursor at the end.
			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				int len=s.toString().length();
				if (len>11) {
					string = (String) string.subSequence(0, len-1);
					len = string.length();
					ed_phone.setText(string);
					ed_phone.setSelection(len);
					Toast.makeText(context, "请输入正确的手机号码哦！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Header back button: closes the screen with a slide animation.
		case R.id.headerMenu1:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		//10块
		case R.id.btn_1:	
			btn_1.setBackgroundResource(R.drawable.btn_hollow_pressed);
			btn_2.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_3.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_4.setBackgroundResource(R.drawable.btn_hollow_normal);
			
			btn_1.setTextColor(getResources().getColor(R.color.btn_color_normal));
			btn_2.setTextColor(getResources().getColor(R.color.line_color));
			btn_3.setTextColor(getResources().getColor(R.color.line_color));
			btn_4.setTextColor(getResources().getColor(R.color.line_color));
			money="10";
			// Clearing the custom field makes this preset the amount actually charged, since the
			// pay button prefers ed_otmoney only when it is non-empty.
			ed_otmoney.setText("");
			break;
		//20块
		case R.id.btn_2:
			btn_1.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_2.setBackgroundResource(R.drawable.btn_hollow_pressed);
			btn_3.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_4.setBackgroundResource(R.drawable.btn_hollow_normal);
			
			btn_1.setTextColor(getResources().getColor(R.color.line_color));
			btn_2.setTextColor(getResources().getColor(R.color.btn_color_normal));
			btn_3.setTextColor(getResources().getColor(R.color.line_color));
			btn_4.setTextColor(getResources().getColor(R.color.line_color));
			money="20";
			ed_otmoney.setText("");
			break;
		//50块
		case R.id.btn_3:
			btn_1.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_2.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_3.setBackgroundResource(R.drawable.btn_hollow_pressed);
			btn_4.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_1.setTextColor(getResources().getColor(R.color.line_color));
			btn_2.setTextColor(getResources().getColor(R.color.line_color));
			btn_3.setTextColor(getResources().getColor(R.color.btn_color_normal));
			btn_4.setTextColor(getResources().getColor(R.color.line_color));
			money="50";
			ed_otmoney.setText("");
			break;
		//100块
		case R.id.btn_4:
			btn_1.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_2.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_3.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_4.setBackgroundResource(R.drawable.btn_hollow_pressed);
			btn_1.setTextColor(getResources().getColor(R.color.line_color));
			btn_2.setTextColor(getResources().getColor(R.color.line_color));
			btn_3.setTextColor(getResources().getColor(R.color.line_color));
			btn_4.setTextColor(getResources().getColor(R.color.btn_color_normal));
			money="100";
			ed_otmoney.setText("");
			break;
		// Removes the highlight from all presets without changing money.
		case R.id.ed_otmoney:
			btn_1.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_2.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_3.setBackgroundResource(R.drawable.btn_hollow_normal);
			btn_4.setBackgroundResource(R.drawable.btn_hollow_normal);
			
			btn_1.setTextColor(getResources().getColor(R.color.line_color));
			btn_2.setTextColor(getResources().getColor(R.color.line_color));
			btn_3.setTextColor(getResources().getColor(R.color.line_color));
			btn_4.setTextColor(getResources().getColor(R.color.line_color));
			break;
			
		case R.id.navigation_btn:

			// Compares WeChat's supported API level with a fixed minimum; below it, only a toast
			// is shown and no request is sent.
			boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
			if (isPaySupported==false) {
				Toast.makeText(context, "不支持微信支付，请升级到微信5.0至以上的版本", Toast.LENGTH_SHORT).show();
			} else {
				// The trimmed phone must be exactly 11 characters; anything else shows an account
				// input error.
				if (!ed_phone.getText().toString().trim().equals("")&&ed_phone.getText().toString().trim().length()==11 ) {
					
					// A custom amount wins over the preset: with money "20" and custom "15.5", the
					// request carries "15.5". The custom text is passed untrimmed.
					if (ed_otmoney.getText().toString().trim().equals("")) {
						
						getMoneyFenRepay(money);
					} else {
						getMoneyFenRepay(ed_otmoney.getText().toString());
					}
				} else {
					ShowMsgUtil.ShowMsg(context, "账户名输入有误,请重新输入！");
				}
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Created on the main thread, so it receives SendRequestThread results there and can touch
	 * views. The loading dialog is dismissed first for every message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mDialog!=null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			// A null result is treated as a network failure and nothing is parsed.
			if( msg.obj == null )
			{
				ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
				return;
			}
			
			// Only CHARGE replies are handled; any other what-code is ignored after the dialog
			// closes.
			switch (msg.what) {
			
			case CHARGE:
				
				try {
					
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// On "0000", partnerid and prepayid from "data" become the pay request fields.
					// The other getString calls still throw JSONException if their key is absent,
					// which skips the payment and shows the data error message.
					if (jsonObject.getString("code").equals("0000")) {
						JSONObject jsonObject2=jsonObject.getJSONObject("data");
						String partnerId=jsonObject2.getString("partnerid");
						jsonObject2.getString("timeStamp");
						String prepayId=jsonObject2.getString("prepayid");
						jsonObject2.getString("nonceStr");
						jsonObject2.getString("appSign");
						// Records "2" through MyApplication.setProductPay before the payment
						// request is sent.
						MyApplication.setProductPay("2");
						genAPPPayReq(prepayId,partnerId);
					} else {
						showToast(jsonObject.getString("msg"));
					}
					// Runs after both branches, so a reply without "msg" throws here and shows the
					// data error, even after a successful payment request was sent.
					Log.i("ooooo", jsonObject.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
					ShowMsgUtil.ShowMsg(context, ErrorMsg.DATAERROR);
				}

				break;
			}

			
		};
	};
	/**
	 * Shows the loading dialog, which mHandler later dismisses. It builds the request from the
	 * device id, the phone text and the amount, then starts the thread, which replies to mHandler
	 * with what CHARGE.
	 */
	public void getMoneyFenRepay(String money){
		mDialog.show();
		TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		SendRequestThread st = new SendRequestThread(mHandler,"userRecharge", CHARGE, 0);
		String userString=AppConfig.buildMemberChargeParamString(CommonUtils.getDeviceId(tm), ed_phone.getText().toString(),0, money, "3");
		st.setParamString(userString);
		st.start();
	}
	/**
	 * The prepay id and partner id come from the server reply, while the nonce and timestamp are
	 * generated locally. The six signed pairs are listed in alphabetical key order and hashed by
	 * WeXinUtils.genAppSign into req.sign.
	 */
	private void genAPPPayReq( String prepay_id ,String partnerid) {
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = partnerid;
		req.prepayId = prepay_id;
		req.packageValue = "Sign=WXpay";
		req.nonceStr = WeXinUtils.genNonceStr();
		req.timeStamp = String.valueOf(WeXinUtils.genTimeStamp());
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = WeXinUtils.genAppSign(signParams);
		SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("yyyy年MM月dd日   HH:mm:ss");     
		Date curDate    =   new    Date(System.currentTimeMillis());//获取当前时间     
		formatter.format(curDate);
		// The app id is registered with the API object just before the request is handed to
		// WeChat.
		api.registerApp("YOUR_WX_APP_ID");
		api.sendReq(req);
	}
	
	/**
	 * Touching the custom field removes the highlight from all presets but leaves money unchanged.
	 * Returning false lets the EditText still handle the touch for focus and cursor placement.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		btn_1.setBackgroundResource(R.drawable.btn_hollow_normal);
		btn_2.setBackgroundResource(R.drawable.btn_hollow_normal);
		btn_3.setBackgroundResource(R.drawable.btn_hollow_normal);
		btn_4.setBackgroundResource(R.drawable.btn_hollow_normal);
		
		btn_1.setTextColor(getResources().getColor(R.color.line_color));
		btn_2.setTextColor(getResources().getColor(R.color.line_color));
		btn_3.setTextColor(getResources().getColor(R.color.line_color));
		btn_4.setTextColor(getResources().getColor(R.color.line_color));
		return false;
	}
	/**
	 * A lone "0" or "." is cleared at once. With more than two decimals the text is cut: "12.345"
	 * has length 6 and the dot at 2, so 6-1-2=3 exceeds 2 and it becomes "12.34". setText fires
	 * this watcher again, where 5-1-2=2 stops the cut.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String string = s.toString();
		int len=s.toString().length();
		if (len==1) {
			if (string.equals("0")||string.equals(".")) {
				s.clear();
			}
		}
		// Amounts keep at most two decimal places
		if(string.contains(".")){
			if (len-1-(string.indexOf("."))>2) {
				string = (String) string.subSequence(0, (string.indexOf("."))+3);
				len = string.length();
				ed_otmoney.setText(string);
				ed_otmoney.setSelection(len);
				Toast.makeText(context, "亲,只能输入小数点后两位哦！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Empty because TextWatcher requires these callbacks; only afterTextChanged checks the custom
	 * amount.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}
	

}
