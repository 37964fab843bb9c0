/*
 * Lets a user reset a forgotten password using a verification code sent to their phone. Tapping
 * the code button sends the phone number on a SendRequestThread, and tapping confirm sends phone,
 * new password and code the same way. Both threads report back to mHandler, which tells the two
 * replies apart by the FORGETPSWD and GETCODE values passed to the threads as what codes. The
 * loading dialog in mDialog is shown before each request and closed by mHandler. A successful code
 * request starts a TimeCount that locks the code button until it runs out.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	/**
	 * Request tags given to SendRequestThread and matched against msg.what in mHandler, so the two
	 * must stay distinct.
	 */
	private final int FORGETPSWD =0x0;
	private final int GETCODE = 0x1;
    private EditText ed_phone,ed_code,ed_psw;
	private Button btn_code,btn_sure,btn_back;//获取验证码，确定，返回按钮
	private CheckBox checkBox1;//是否显示密码
	/**
	 * Created only after a successful code request and null until then, which is why onDestroy
	 * checks it.
	 */
	private TimeCount timeCount;
	/**
	 * Shared by both requests: each click replaces it, and mHandler dismisses whichever one is
	 * current.
	 */
	private Dialog mDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpassword);
		initView();
	}

	/**
	 * 初始化控件和变量
	 */
	private void initView() {
        context = this;
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code);
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        btn_back = (Button) findViewById(R.id.btn_back);
        
        btn_code.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        // Switching between the visible and hidden password input types shows or masks the typed
        // password.
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton c, boolean flag) {
				if(flag){
					ed_psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					ed_psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});       
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			// Only the length is checked: a trimmed number of 11 or more characters is sent, and
			// anything shorter stops here with a message.
			if(ed_phone.getText().toString().trim().length() < 11){
				ShowMsgUtil.ShowMsg(context, "请填写正确的手机号码");
			}else{
				mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
				// Cancelable, so the user can dismiss the spinner, but the request thread keeps
				// going and its reply still reaches mHandler.
				mDialog.setCancelable(true);
				mDialog.show();
				getTestCode(ed_phone.getText().toString().trim());
			}
			break;
		case R.id.btn_sure:
			// All three fields must be non-blank after trimming before the password length is
			// checked.
			if(!"".equals(ed_phone.getText().toString().trim()) 
					&& !"".equals(ed_code.getText().toString().trim()) 
					&& !"".equals(ed_psw.getText().toString().trim())){
				// Passwords of one or two characters are rejected here, before any dialog is shown
				// or request sent.
				if(ed_psw.getText().toString().trim().length() < 3){
					Toast.makeText(context, "请输入3到10位密码", Toast.LENGTH_SHORT).show();
					return;
				}
				mDialog = MyProgressDia.createLoadingDialog(context, "密码修改中...");
				mDialog.setCancelable(true);
				mDialog.show();
				forgetPassWord(ed_phone.getText().toString().trim(),ed_psw.getText().toString().trim(),ed_code.getText().toString().trim());		
			}else{
				Toast.makeText(context, "请检查电话号码、验证码或者密码是否为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_back:
			finish();
	        // Applied right after finish so the screen closes with the slide animations instead of
	        // the default one.
	        overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;			
		default:
			break;
		}
	}

	/**定义一个倒计时的内部类*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_code.setEnabled(true);
			btn_code.setText(getResources().getString(R.string.msg_code_again));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_code.setEnabled(false);
			// Whole seconds left, by integer division: 119500 ms shows 119.
			btn_code.setText(millisUntilFinished / 1000 + "");
		}
	}
	
	/**
	 * 忘记密码
	 */
	public void forgetPassWord(String userName,String password,String code){
		SendRequestThread st = new SendRequestThread(mHandler, "appForget", FORGETPSWD, 0);		
		// The parameter string is attached before start, so the thread has it when it runs.
		String param = AppConfig.buildForGetPSWDParamString(userName, password, code);
		st.setParamString(param);
		st.start();		
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every reply, including failures, so the spinner does not stay up after a
			// response.
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
			// A null payload is treated as a network failure for either request.
			if(msg.obj == null){
				ShowMsgUtil.ShowMsg(context,getResources().getString(R.string.network_error));
			}else{
				switch (msg.what) {
				case FORGETPSWD:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						// On code "0000" the screen closes, but the server's msg is still shown. A
						// missing key or a non-JSON body falls to the catch, which shows the
						// network error.
						if(jsonObject.getString("code").equals("0000")){
							finish();
						}
						ShowMsgUtil.ShowMsg(context,jsonObject.getString("msg"));						
					} catch (Exception e) {							
						ShowMsgUtil.ShowMsg(context,getResources().getString(R.string.network_error));
					}
					break;
				case GETCODE:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						if(jsonObject.getString("code").equals("0000")){
							//成功
							timeCount = new TimeCount(120000, 1000);
							timeCount.start();
						}
						ShowMsgUtil.ShowMsg(context,jsonObject.getString("msg"));						
					} catch (Exception e) {							
						ShowMsgUtil.ShowMsg(context,getResources().getString(R.string.network_error));
					}
					break;
				default:
					break;
				}	
			}		
		};
	};
	
	@Override
	protected void onDestroy() {
		if(timeCount != null){
			// Stops the countdown so its callbacks do not touch btn_code after the activity is
			// gone.
			timeCount.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * 获取验证码
	 */
	public void getTestCode(String phoneNo){
		SendRequestThread st = new SendRequestThread(mHandler, "appCode", GETCODE, 0);		
		// Same pattern as forgetPassWord but tagged GETCODE, so mHandler starts the countdown on
		// success.
		String param = AppConfig.buildCodeParamString(phoneNo);
		st.setParamString(param);
		st.start();			
	}
}
