/*
 * Shows a parking-space booking form filled from Intent extras and sends a booking request for a
 * chosen plate. The free time ranges from the "freeTime" extra are joined into one TextView. On
 * submit, the plate is either the saved bound plate or the btn_code prefix joined with the typed
 * rest. testCarNumber checks it, then bookParking sends it on a SendRequestThread whose reply
 * returns to mHandler as SAVEORDERIF. A success reply opens MyOrderActivity with the booking
 * details and closes this screen, and afterTextChanged keeps typed text upper-case.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.PopupWindowAdapter;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CommonUtils;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.view.MyGridView;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReserveParkingActivity extends BaseActivity implements OnClickListener, TextWatcher {

	private TextView endTime;
	private TextView price;
	private TextView userName;
	private TextView parkingNumber;
	private Button submit;
	private ImageView addCarNumber;
	private LinearLayout carBandLy;
	private PopupWindow popupWindow;
	private MyGridView gridView;
	private Button btn_code;
	private EditText ed_code;
	private String user;
	private Dialog mDialog;
	/**
	 * carNo holds the typed or bound part of the plate. carNO holds the full plate that is sent
	 * and passed on to MyOrderActivity.
	 */
	private String carNo;
	private String parkingNn;
	private String ltdCode;
	private String parkCode;
	private String carportCode;
	private String carNO;
	private final int SAVEORDERIF = 1;
	private SharedFileUtils sharedFileUtils;
	private TextView tv_carno;//绑定车牌
	private String parkingNa;//停车场名称
	private Button cancle;//取消预约
	/**
	 * Set by the add click, but submit recomputes it from whether ed_code is empty, so only the
	 * typed text decides at that point.
	 */
	private boolean iscarno = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reserve_parking);
		parkingNn = getIntent().getStringExtra("\u8f66\u4f4d\u53f7");
		ltdCode = getIntent().getStringExtra("\u4f01\u4e1a\u53f7ID");
		parkCode = getIntent().getStringExtra("\u8f66\u573aID");
		parkingNa = getIntent().getStringExtra("\u8f66\u573a\u540d");
		carportCode = getIntent().getStringExtra("\u8f66\u4f4dID");
		// initView loops over this list, so it has to be read first and the caller must supply the
		// extra.
		freeTimeList = (List<Map<String, String>>) getIntent().getSerializableExtra("freeTime");
		initView();
		createpopupWindow();
	}

	public void initView() {
		initTitle("\u8f66\u4f4d\u9884\u5b9a");
		initMenuClick(true, -1, this, false, -1, null);
		tv_carno=(TextView) findViewById(R.id.tv_carno);
		cancle=(Button) findViewById(R.id.activity_reserve_parking_cancel);
		sharedFileUtils = new SharedFileUtils(this);
		endTime = (TextView) findViewById(R.id.activity_reserve_parking_endtime);
		endTime.setText(getIntent().getStringExtra("\u622a\u6b62\u65f6\u95f4"));
		price = (TextView) findViewById(R.id.activity_reserve_parking_price);
		price.setText(getIntent().getStringExtra("\u4ef7\u683c"));
		userName = (TextView) findViewById(R.id.activity_reserve_parking_username);
		parkingNumber = (TextView) findViewById(R.id.activity_reserve_parking_parkingNn);
		parkingNumber.setText(parkingNn);
		submit = (Button) findViewById(R.id.activity_reserve_parking_submit);
		addCarNumber = (ImageView) findViewById(R.id.activity_reserve_parking_add);
		carBandLy = (LinearLayout) findViewById(R.id.activity_reserve_parking_car_band);
		btn_code = (Button) findViewById(R.id.btn_code);
		ed_code = (EditText) findViewById(R.id.ed_code);
		/** 免费时段 */

		freetimeOne = (TextView)findViewById(R.id.freetime_one);
		TextView[] views = {freetimeOne,freetimeTwo,freetimeThree};
		// Each entry is start time, a separator, and end time, with newlines between entries and
		// none after the last. Two entries therefore give two lines.
		String freeTimeSt = "";
		for (int i = 0; i < freeTimeList.size(); i++) {
			freeTimeSt += freeTimeList.get(i).get("memberFreeStartTime")+"\u2014"+freeTimeList.get(i).get("memberFreeEndTime");
			if (i+1<freeTimeList.size())
				freeTimeSt += "\n";
		}
		freetimeOne.setText(freeTimeSt);
		if(""!=sharedFileUtils.getString("bindcarno")) {
			tv_carno.setText(sharedFileUtils.getString("bindcarno"));
		}else{
			tv_carno.setText("\u8bf7\u7ed1\u5b9a\u8f66\u724c");
		}
		cancle.setOnClickListener(this);
		submit.setOnClickListener(this);
		addCarNumber.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		ed_code.addTextChangedListener(this);
		// user is set only here and is the user name that bookParking sends.
		if(""!=sharedFileUtils.getString("LoginName")){
			userName.setText(sharedFileUtils.getString("LoginName"));
			user = sharedFileUtils.getString("LoginName");
		}
	}

	/** 获取异步返回的消息 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing first ends the loading state for any reply.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			if(msg.obj == null) {
				ShowMsgUtil.ShowMsg(ReserveParkingActivity.this, getResources().getString(R.string.network_error));
			}else{
				switch (msg.what) {
				case SAVEORDERIF:
					/** 解析预订回调 */
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String code = jsonObject.getString("code");
						// On success the order screen gets the plate, space, venue and deadline.
						// Address and phone are forwarded from this activity's own intent, and tag
						// is "1".
						if (code.equals("0000")) {
							Intent intent = new Intent(ReserveParkingActivity.this,MyOrderActivity.class);
							intent.putExtra("\u8f66\u724c\u53f7", carNO);
							intent.putExtra("\u5730\u5740", getIntent().getStringExtra("\u5730\u5740"));
							intent.putExtra("\u7535\u8bdd", getIntent().getStringExtra("\u7535\u8bdd"));
							intent.putExtra("\u8f66\u573a", parkingNa);
							intent.putExtra("\u8f66\u4f4d", parkingNn);
							intent.putExtra("\u622a\u6b62\u65f6\u95f4", getIntent().getStringExtra("\u622a\u6b62\u65f6\u95f4"));
							intent.putExtra("tag", "1");
							startActivity(intent);
							finish();
						}
						Toast.makeText(ReserveParkingActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}catch(Exception e) {
						// A parse failure here is reported with the network-error text.
						e.printStackTrace();
						ShowMsgUtil.ShowMsg(ReserveParkingActivity.this, getResources().getString(R.string.network_error));
					}
					break;
				}
			}
		}

	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			openPopWindow(v);
			break;
		case R.id.activity_reserve_parking_add:
			iscarno=true;
			addCarNumber.setVisibility(View.GONE);
			carBandLy.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_reserve_parking_submit:
			// Any non-empty typed text wins over the bound plate.
			if(ed_code.getText().toString().trim().equals("")){
				iscarno=false;
			}else {
				iscarno=true;
			}
			if(""!=sharedFileUtils.getString("bindcarno")){
				if(!iscarno){
					 carNo = tv_carno.getText().toString();
					carNO = carNo;
				}else{
					 carNo = ed_code.getText().toString();
					// The prefix is whatever the popup last wrote on btn_code. For example, prefix
					// "A" and typed "B1234" give "AB1234"; this branch does not upper-case the
					// typed text.
					carNO = btn_code.getText() + carNo;
				}
			}else {
				if(!iscarno){
					// With no bound plate and no typed text, the submission stops here.
					Toast.makeText(this, "\u8bf7\u9009\u62e9\u9700\u8981\u9884\u7ea6\u7684\u8f66\u724c\u53f7", Toast.LENGTH_SHORT).show();
					return;
				}else{
					 carNo = ed_code.getText().toString().trim().toUpperCase();
					// Without a bound plate, the typed part is trimmed and upper-cased before the
					// prefix is added.
					carNO = btn_code.getText() + carNo;
				}
			}

			// Nothing is sent unless the full plate passes testCarNumber.
			if (!this.testCarNumber(carNO)) {
				ShowMsgUtil.ShowMsg(this, "\u8f66\u724c\u4e0d\u5408\u6cd5");
				return;
			}
			// Cancelable loading dialog that mHandler dismisses when the reply arrives.
			mDialog = MyProgressDia.createLoadingDialog(this, "\u83b7\u53d6\u4e2d...");
			mDialog.setCancelable(true);
			mDialog.show();
			bookParking(user, parkingNn, carNO, ltdCode, parkCode, carportCode);
			break;
		case R.id.activity_reserve_parking_cancel:
			finish();
			break;
		// The header menu item closes the screen, the same as the cancel button.
		case R.id.headerMenu1:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void createpopupWindow() {
		View contentView = getLayoutInflater().inflate(
				R.layout.popmenu, null);
		gridView = (MyGridView) contentView.findViewById(R.id.gridView);
		gridView.setAdapter(PopupWindowAdapter.getAdapter(this));
		ViewTreeObserver viewTreeObserver = gridView
				.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Columns are floor(width / px of 40dp): 1080 px at density 3 gives 9
						// columns.
						int paddingWidth = gridView.getWidth();// 获取GridView宽度
						int columns = (int) Math
								.floor(paddingWidth
										* 1.0f
										/ CommonUtils.dip2px_(
												getBaseContext(), 40));
						gridView.setNumColumns(columns);
					}
				});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ArrayAdapter adapter = (ArrayAdapter) parent.getAdapter();
				// The chosen item becomes the plate prefix that submit joins with the typed text.
				btn_code.setText(adapter.getItem(position) + "");
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);
	}

	public void openPopWindow(View v) {
		// Anchored to the clicked view (btn_code), shown at the bottom of its window.
		popupWindow.showAtLocation(v,
				Gravity.BOTTOM, 0, 0);
	}
	
	public boolean testCarNumber(String carNumber) {
		// Accepts an optional CJK character, then a letter followed either by five letters or
		// digits, or by four letters, digits or underscores and a CJK character. "AB1234" passes,
		// and "AB123" is too short.
		String carNoRule = "[\u4e00-\u9fa5]?([A-Za-z]{1}[A-Za-z0-9]{5}|[A-Za-z]{1}[A-Za-z_0-9]{4}[\u4e00-\u9fa5])";

		Pattern.compile(carNoRule);

		boolean testCarNo = Pattern.matches(carNoRule, carNumber);

		return (testCarNo);
	}
	/** 免费时段 */
	private List<Map<String, String>> freeTimeList;
	private TextView freetimeOne;
	private TextView freetimeTwo;
	private TextView freetimeThree;

	/** 预订车位 */
	public void bookParking(String user, String parkingNn, String carNo,
							  String ltdCode, String parkCode, String carportCode) {
		// what = SAVEORDERIF routes the reply to mHandler's only branch.
		SendRequestThread st = new SendRequestThread(mHandler,
				"bookParking", SAVEORDERIF, 0);
		String param = AppConfig.buildSaveOrderIfParamString(user, parkingNn,
				carNo, ltdCode, parkCode, carportCode);
		st.setParamString(param); // 组装参数
		st.start();// 发送请求
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Removing the listener stops setText from calling afterTextChanged again in an endless
		// loop; it is re-added after the change.
		ed_code.removeTextChangedListener(this);
		String str = s.toString().trim().toUpperCase();
		ed_code.setText(str);
		// setText would otherwise leave the cursor at the start.
		ed_code.setSelection(str.length());//强制光标显示在最后一个字符后面，否者会跳到第一个
		ed_code.addTextChangedListener(this);
	}
}
