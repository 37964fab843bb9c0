/*
 * Collects an account, a real name and an amount, checks that none is blank, and sends them as an
 * "addOrder" request on a SendRequestThread whose reply comes back to mHandler. The balance shown
 * at the top is the "Balance" intent extra with "元" appended, and the submit path reads that
 * displayed text to refuse a zero balance. A TextWatcher on the amount field keeps at most two
 * decimal places. The loading dialog is shown just before the request, and the handler dismisses
 * it first on every reply.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;

import org.json.JSONObject;

public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	/**
	 * The what code passed to SendRequestThread; handleMessage only acts on replies that carry it.
	 */
	private final int BALANCE = 0x01;
	private TextView tv_money;
	private EditText ed_zfbaccout;
	private EditText ed_money;
	private EditText ed_name;
	private Button btn_balance;
	private Dialog mDialog;
	private SharedFileUtils sharedFileUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_balancenow);
		initView();
	}

	private void initView() {
		initTitle("余额提现");
		initMenuClick(true, -1, this, false,-1, null);
		context = this;
		mDialog = MyProgressDia.createLoadingDialog(context, "请求提交中...");
		sharedFileUtils = new SharedFileUtils(context);
		tv_money = (TextView) findViewById(R.id.tv_money);
		ed_zfbaccout = (EditText) findViewById(R.id.ed_zfbaccout);
		ed_money = (EditText) findViewById(R.id.ed_money);
		ed_name = (EditText) findViewById(R.id.ed_name);
		btn_balance = (Button) findViewById(R.id.btn_balance);
		tv_money.setText(getIntent().getStringExtra("Balance")+"元");
		btn_balance.setOnClickListener(this);
		ed_money.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int len = s.toString().length();
				// A lone "0" or "." is cleared, so the amount cannot start with either; typing "0"
				// empties the field, so "0.5" cannot be typed, while "10" is kept because this
				// check runs only at length 1.
				if(len == 1){
					if(text.equals("0")){
						s.clear();
					}
					if(text.equals(".")){
						s.clear();
					}
				}
				if(text.contains(".")){
					// Digits after the point are len - 1 - indexOf("."). For "12.345" that is 6 -
					// 1 - 2 = 3, which is more than 2, so the text is cut to indexOf + 3 = 5
					// characters, giving "12.34".
					if(len - 1 - text.indexOf(".") > 2){
						text = text.subSequence(0,
								text.indexOf(".")+3).toString();
						len = text.length();
						// setText fires afterTextChanged again, but the cut text has only two
						// decimals, so the second pass changes nothing; setSelection puts the
						// cursor back at the end of the new text.
						ed_money.setText(text);
						ed_money.setSelection(len);
						Toast.makeText(context, "亲,只能输入小数点后两位哦！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	/**
	 * Builds the parameter string through AppConfig and starts the thread, which returns
	 * immediately; the reply reaches mHandler with what = BALANCE.
	 */
	public void sendRequst(String userName,String alipayAccount,String alipayRealname,String money) {
		SendRequestThread st = new SendRequestThread(mHandler, "addOrder", BALANCE,0);
		String param = AppConfig.buildMoneyOrderParamString(userName, alipayAccount, alipayRealname,money);
		st.setParamString(param);
		st.start();
	}

	/**
	 * The caller passes the starting value. Each of the three fields is checked even after one
	 * fails, so every blank field gets its own error mark. Text that is only whitespace counts as
	 * blank.
	 */
	private boolean checkData(boolean flag) {
		if (TextUtils.isEmpty(ed_zfbaccout.getText().toString().trim())) {
			ed_zfbaccout.setError(Html.fromHtml("<font color=#E10979>请检查填写的账号<br/>"));
			flag = false;
		}
		if (TextUtils.isEmpty(ed_money.getText().toString().trim())) {
			ed_money.setError(Html.fromHtml("<font color=#E10979>请检查填写的金额<br/>"));
			flag = false;
		}
		if (TextUtils.isEmpty(ed_name.getText().toString().trim())) {
			ed_name.setError(Html.fromHtml("<font color=#E10979>请检查填写的姓名<br/>"));
			flag = false;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_balance:// 提交
			if (checkData(true)) {
				// This compares the displayed balance text, not the amount typed, and only the
				// exact strings "0.0元" and "0.00元" stop the request.
				if(tv_money.getText().toString().equals("0.0元")||tv_money.getText().toString().equals("0.00元")){
					Toast.makeText(context, "0元无需提现", Toast.LENGTH_SHORT).show();
				}else {
					mDialog.show();
					// Only the account is trimmed; the name and the amount are sent as typed.
					sendRequst(sharedFileUtils.getString("LoginName"),ed_zfbaccout.getText().toString().trim(),ed_name.getText().toString(),ed_money.getText().toString());
				}
			}else {
				Toast.makeText(context, "请检查数据", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.headerMenu1:// 返回
			this.finish();
			// Called after finish so that this exit uses the given slide animations.
			this.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;
		}
	}
	
	/**
	 * Created without a Looper while the activity is being built, so it handles messages on the
	 * thread that built it, and SendRequestThread results reach the views on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mDialog != null && mDialog.isShowing()) {  
		            mDialog.dismiss();
		        }  
			// A reply with no payload is treated as a network failure.
			if (msg.obj == null) {
				ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
			} else {
				switch (msg.what) {
				case BALANCE:
					try {
						JSONObject jsonObject=new JSONObject(msg.obj.toString());
						// Only code "0000" closes the screen. Any other code shows the server
						// message and keeps the form. A malformed reply ends in the catch, which
						// shows the network error.
						if(jsonObject.getString("code").equals("0000")){
							Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							finish();
						}else {
							Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					}catch(Exception e){
						ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
					}
					break;
				}
			}
		}
	};
}
