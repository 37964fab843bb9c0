/*
 * Drives a phone-number registration screen. A code request and a registration request each run on
 * a SendRequestThread that reports back through mHandler, and msg.what (CODE, REGISTER or
 * NEWREGISTER) tells the handler which reply it is. The code button needs an 11-character trimmed
 * number, and a success reply starts a 120-second TimeCount that locks that button and shows the
 * seconds left. The confirm button checks the phone, the code and the agreement check box, then
 * shows a loading dialog that the handler dismisses on any reply. A success reply to the new
 * registration stores a device id and moves on to HomePage2Activity.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.PopupWindowAdapter;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CommonUtils;
import com.welbefen.anjubao.intelligent.util.ErrorMsg;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.view.MyGridView;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 类描述：注册
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

	/**
	 * Loading dialog shown before each request. Every new request replaces it, and mHandler
	 * dismisses it when a reply arrives.
	 */
	private Dialog mDialog;
	private Context context;
	/**
	 * These three values go into SendRequestThread and come back as msg.what, so they must stay
	 * distinct for mHandler to route replies.
	 */
	private final int REGISTER = 0;
	private final int CODE = 1;
	private final int NEWREGISTER = 2;//新注册接口
	private EditText ed_phone;
	private EditText ed_password;
	private EditText ed_carnum;
	private EditText ed_code;
	private Button btn_code;
	private Button btn_car;
	private Button btn_sure;
	private Button bn_back;
	private AlertDialog myaAlertDialog;
	/**
	 * Created only after a success reply to a code request, so it stays null until then; onDestroy
	 * checks for that.
	 */
	private TimeCount timeCount;
	private CheckBox checkBox;
	private SharedFileUtils sharedFileUtils;
	private CheckBox checkBox1;
	private TextView agreement;
	
	// -----------popupWindow-------------
	private PopupWindow popupWindow;
	/**
	 * Popup anchor, assigned at the end of createpopupWindow; openPopWindow depends on that having
	 * run.
	 */
	private View parent;
	private MyGridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newregister);
		initView();
		
		// Runs after setContentView because it looks up the popup anchor in the inflated layout.
		createpopupWindow();
	}
	
	/** 初始化控件 */
	@SuppressWarnings("deprecation")
	private void initView() {
		context = this;
		sharedFileUtils = new SharedFileUtils(context);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_code = (EditText) findViewById(R.id.ed_code);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		bn_back = (Button) findViewById(R.id.bn_back);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		agreement = (TextView) findViewById(R.id.tv_agreement);
		btn_code.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		bn_back.setOnClickListener(this);
		checkBox.setOnClickListener(this);
		agreement.setOnClickListener(this);
		myaAlertDialog = new AlertDialog.Builder(context).create();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.bn_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;
		case R.id.btn_code:
			// Only the length is checked, so any 11 characters such as "12345678901" pass, and a
			// 10-character entry shows the error toast instead.
			if (ed_phone.getText().toString().trim().length() == 11) {
				mDialog = MyProgressDia.createLoadingDialog(context, "\u83b7\u53d6\u4e2d...");
				// Cancelable, so the user may close it before the reply; mHandler checks isShowing
				// before dismissing.
				mDialog.setCancelable(true);
				mDialog.show();
				getCode(ed_phone.getText().toString().trim());
			}else{
				Toast.makeText(context, getResources().getString(R.string.msg_phone_error), Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.btn_sure:
			// Checks run in the order phone, code, agreement. The first failure shows its message
			// and returns without sending anything.
			if (TextUtils.isEmpty(ed_phone.getText().toString().trim())) {
				ShowMsgUtil.ShowMsg(this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
				return;
			}
			if (TextUtils.isEmpty(ed_code.getText().toString().trim())) {
				ShowMsgUtil.ShowMsg(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
				return;
			}
			if (!checkBox.isChecked()) {
				ShowMsgUtil.ShowMsg(this, "\u8bf7\u9009\u62e9\u5df2\u9605\u8bfb\u5e76\u540c\u610f\u505c\u8f66\u534f\u8bae");
				return;
			}
			mDialog = MyProgressDia.createLoadingDialog(context, "\u6ce8\u518c\u4e2d...");
			mDialog.setCancelable(true);
			mDialog.show();
			// Only the phone and the code are sent on this path.
			newRegister(ed_phone.getText().toString().trim(), ed_code.getText().toString().trim());
			break;
		case R.id.btn_car:
			openPopWindow(parent);
			break;
		case R.id.tv_agreement:
			agreement();
			break;
		case R.id.checkBox:
			// The confirm button's enabled state follows the agreement check box on each click.
			if (checkBox.isChecked()) {
				btn_sure.setEnabled(true);
			}else {
				btn_sure.setEnabled(false);
			}
			break;
		}
	}
	
	/** 关闭界面时停止倒计时 */
	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish no longer touch the buttons after the screen
		// is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	/** 倒计时使用 */
	class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {  
            // mHandler passes 120000 and 1000, which gives a tick about once a second for two
            // minutes.
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔    
        }  
        @Override    
        public void onFinish() {//计时完毕时触发    
        	// The code button becomes usable again only when the countdown ends.
        	btn_code.setEnabled(true);
        	btn_code.setText(getResources().getString(R.string.msg_code_again));
        }    
        @Override    
        public void onTick(long millisUntilFinished){//计时过程显示    
        	btn_code.setEnabled(false);
        	// Integer division truncates: 119500 ms remaining shows "119".
        	btn_code.setText(millisUntilFinished /1000+"");
        }
    }
	
	/** 获取验证码 */
	public void getCode(String phoneNo) {
		// The request is sent under the name appCode with what = CODE, so its reply lands in
		// mHandler's CODE branch.
		SendRequestThread st = new SendRequestThread(mHandler,
				"appCode", CODE, 0);
		String param = AppConfig.buildCodeParamString(phoneNo);
		st.setParamString(param); // 组装参数
		st.start();// 发送请求
	}
	
	/** 注册 */
	public void register(String userName,String passWord,String carNo,String code) {
		// The reply comes back as REGISTER. On success it sets isLogin and opens the home page
		// without finishing this screen.
		SendRequestThread st = new SendRequestThread(mHandler,
				"appRegister", REGISTER, 0);
		String param = AppConfig.buildRegisterParamString(userName,passWord,carNo,code);
		st.setParamString(param); // 组装参数
		st.start();// 发送请求
	}
	
	/** 新注册接口 */
	public void newRegister(String userName, String code) {
		// Uses the same request name as register but what = NEWREGISTER, so mHandler tells the two
		// replies apart only by msg.what.
		SendRequestThread st = new SendRequestThread(mHandler,
				"appRegister", NEWREGISTER, 0);
		String param = AppConfig.buildNewRegisterParamString(userName,code);
		st.setParamString(param); // 组装参数
		st.start();// 发送请求
	}
	

	public void agreement(){
		// The positive button finishes this activity, not just the dialog, so confirming the
		// agreement closes the registration screen.
		new AlertDialog.Builder(context).setTitle("\u505c\u8f66\u573a\u534f\u8bae").setMessage("\u534f\u8bae\u5185\u5bb9").setPositiveButton("\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
	
	// -----------popupWindow-------------methods:------------------------
		/**
		 * 打开popupWindow
		 */
		public void openPopWindow(View v) {
			// Shown at the bottom of the window that holds parent; v plays no part in where it is
			// placed.
			popupWindow.showAtLocation(parent,
					Gravity.BOTTOM, 0, 0);
		}

		/**
		 *  popupWindow值
		 */
		private void createpopupWindow() {
			View contentView = getLayoutInflater().inflate(
					R.layout.popmenu, null);
			gridView = (MyGridView) contentView.findViewById(R.id.gridView);
			gridView.setAdapter(PopupWindowAdapter
					.getAdapter(this));
			ViewTreeObserver viewTreeObserver = gridView
					.getViewTreeObserver();
			viewTreeObserver
					.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Columns are floor(width / px of 40dp): a 1080 px grid at density 3
							// (40dp = 120 px) gets 9 columns. This is recomputed on every global
							// layout pass.
							int paddingWidth = gridView.getWidth();
							int columns = (int) Math.floor(paddingWidth * 1.0f
									/ CommonUtils.dip2px_(getBaseContext(), 40));
							gridView.setNumColumns(columns);
						}
					});
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Casts the grid's adapter to ArrayAdapter. The chosen item's string form
					// becomes btn_code's text, and the popup then closes.
					ArrayAdapter adapter = (ArrayAdapter) parent.getAdapter();
					btn_code.setText(adapter.getItem(position)+ "");
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			popupWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// A non-null background together with focus lets the popup close on an outside touch
			// or the back key.
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.animation);
			parent = findViewById(R.id.showcard);
		}
	
	public boolean testCarNumber(String carNumber) {
		// Accepts an optional CJK character, one letter, five letters, digits or underscores, up
		// to two more of those, and an optional trailing CJK character. The second rule takes two
		// letters, an optional CJK character and any run of letters, digits or underscores. For
		// example, "AB1234" passes the first rule.
		String carNoRule = "[\u4e00-\u9fa5]?[A-Za-z]{1}[A-Za-z_0-9]{5}"
				+ "[A-Za-z_0-9]?[A-Za-z_0-9]?[\u4e00-\u9fa5]?";
		String carNoWJRule = "[A-Za-z]{2}[\u4e00-\u9fa5]?[A-Za-z_0-9]*?";
		Pattern.compile(carNoRule);
		Pattern.compile(carNoWJRule);
		boolean testCarNo = Pattern.matches(carNoRule, carNumber);
		boolean testCarNoWJ = Pattern.matches(carNoWJRule, carNumber);

		return (testCarNo || testCarNoWJ);
	}
	
	/** 获取异步返回的消息 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses first, so every reply, whether a success, a failure or unparsable, ends
			// the loading state.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			// A null msg.obj is shown as a network error without looking at msg.what.
			if(msg.obj == null) {
				ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
			}else{
				switch (msg.what) {
				case REGISTER:
					/** 解析注册回调 */
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String code = jsonObject.getString("code");
						// "0000" is the only success code. The server's msg text is shown whether
						// or not the call succeeded.
						if (code.equals("0000")) {
							sharedFileUtils.putBoolean("isLogin", true);
							startActivity(new Intent(context, HomePage2Activity.class));
						}
						ShowMsgUtil.ShowMsg(context, jsonObject.getString("msg"));
					}catch(Exception e) {
						ShowMsgUtil.ShowMsg(context, ErrorMsg.DATAERROR);
					}
					break;
				case CODE:
					/** 解析验证码回调 */
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String code = jsonObject.getString("code");
						if (code.equals("0000")) {
							// The countdown starts only on success, so after a failed code request
							// the button stays usable at once.
							timeCount = new TimeCount(120000, 1000);
							timeCount.start();
						}
						ShowMsgUtil.ShowMsg(context, jsonObject.getString("msg"));
					}catch(Exception e) {
						ShowMsgUtil.ShowMsg(context, ErrorMsg.DATAERROR);
					}
					break;
				case NEWREGISTER:
					/** 解析新注册回调 */
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String code = jsonObject.getString("code");
						if (code.equals("0000")) {
							// Reading the device id needs the phone-state permission. Without it an
							// empty device id is kept, and the user still goes on to the home page.
							TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							sharedFileUtils.putString("deviceId",CommonUtils.getDeviceId(telephonyManager));
							startActivity(new Intent(context, HomePage2Activity.class));
							// Finishing takes the registration screen off the back stack, unlike
							// the REGISTER branch.
							finish();
						}
						ShowMsgUtil.ShowMsg(context, jsonObject.getString("msg"));
					}catch(Exception e) {
						ShowMsgUtil.ShowMsg(context, ErrorMsg.DATAERROR);
					}
					break;
				}
			}
		}

	};
}
