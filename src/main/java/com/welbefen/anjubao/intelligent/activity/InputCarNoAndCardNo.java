/*
 * Lets the user look up a parked vehicle by plate number or by card number and then go on to
 * payment. A radio group switches which input row is visible. A bottom popup grid of keys sets
 * btn_code's text, which is prefixed to the typed plate. A plate lookup runs on a
 * SendRequestThread that replies through mHandler, and a successful reply is split into fields for
 * PayActivity. A card lookup makes no request and opens PayActivity directly with the card id.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.PopupWindowAdapter;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CommonUtils;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.view.MyGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputCarNoAndCardNo extends BaseActivity implements View.OnClickListener {

	// 输入车牌号和卡号提交
	private LinearLayout lv_carno, lv_cardno;
	private Button btn_code, btn_sure;
	private RadioGroup searchTypeGroup;

	private Context context;

	// 键盘
	private MyGridView gridView;
	private PopupWindow popupWindow;
	private View parent;
	private EditText ed_carno, ed_cardno;

	private RadioButton carButton, cardButton;

	/**
	 * CARNO is passed to the request thread and matched as msg.what in mHandler.
	 */
	private final int CARNO = 1;
	private final int CARDNO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputcarno);
		initView();
		createpopupWindow();

	}

	/**
	 * Called after initView because the grid's click handler writes into btn_code. The popup is
	 * built once and reused by every openPopWindow call.
	 */
	private void createpopupWindow() {
		// 获取自定义布局文件popmenu.xml的视图
		View customView = getLayoutInflater().inflate(R.layout.popmenu, null);
		gridView = (MyGridView) customView.findViewById(R.id.gridView);
		gridView.setAdapter(PopupWindowAdapter.getAdapter(this));
		ViewTreeObserver viewTreeObserver = gridView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				// Runs after layout, when the grid width is known. The column count is the width
				// divided by CommonUtils.dip2px_ of 40, rounded down; for example a width of 1080
				// and a returned 120 gives 9 columns.
				int gridViewWidth = gridView.getWidth();

				float itemSize = CommonUtils.dip2px_(getBaseContext(), 40);

				int numcount = (int) Math.floor(gridViewWidth * 1.0f / itemSize);

				gridView.setNumColumns(numcount);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {

				// Casts the grid's adapter to ArrayAdapter<String>, so
				// PopupWindowAdapter.getAdapter must return one.
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) parentView.getAdapter();
				// The chosen key replaces the prefix shown on btn_code, and the popup then closes.
				btn_code.setText("" + adapter.getItem(position));
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});
		popupWindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 控制键盘是否可以获得焦点
		popupWindow.setFocusable(true);
		// 设置popupwindow外部可点击
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置popWindow的显示和消失动画
		popupWindow.setAnimationStyle(R.style.animation);

		// Anchor for showAtLocation; the popup is placed at the bottom of this view's window.
		parent = findViewById(R.id.showcard);

	}

	/**
	 * Ignores v and always anchors the popup at parent.
	 */
	public void openPopWindow(View v) {
		// 将Pop显示在屏幕底部
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void initView() {
		context = this;
		initTitle("查询车辆信息");
		initMenuClick(true, -1, this, false, -1, null);
		lv_carno = (LinearLayout) findViewById(R.id.lv_carno);
		lv_cardno = (LinearLayout) findViewById(R.id.lv_cardno);
		btn_code = (Button) findViewById(R.id.btn_code);
		btn_sure = (Button) findViewById(R.id.btn_sure);

		searchTypeGroup = (RadioGroup) findViewById(R.id.genderGroup);
		carButton = (RadioButton) findViewById(R.id.carButton);
		cardButton = (RadioButton) findViewById(R.id.cardButton);
		ed_cardno = (EditText) findViewById(R.id.ed_cardno);
		ed_carno = (EditText) findViewById(R.id.ed_carno);

		// Only toggles which row is visible; onClick decides the search type from
		// carButton.isChecked().
		searchTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == carButton.getId()) {
					lv_carno.setVisibility(View.VISIBLE);
					lv_cardno.setVisibility(View.GONE);
				} else if (checkedId == cardButton.getId()) {
					lv_carno.setVisibility(View.GONE);
					lv_cardno.setVisibility(View.VISIBLE);
				}
			}
		});
		addOnClick();

	}

	private void addOnClick() {
		btn_code.setOnClickListener(this);
		btn_sure.setOnClickListener(this);

		ed_carno.addTextChangedListener(new TextWatcher() {
			String temp = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher removes itself while rewriting the text so that setText does not
				// trigger it again. For example, "ab12 " becomes "AB12" with the cursor at the
				// end.
				ed_carno.removeTextChangedListener(this);
				temp = s.toString().trim().toUpperCase();
				ed_carno.setText(temp);
				ed_carno.setSelection(temp.length());
				ed_carno.addTextChangedListener(this);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			openPopWindow(parent);
			break;
		case R.id.btn_sure:
			if (carButton.isChecked()) {
				String temp = ed_carno.getText().toString().trim().toUpperCase();
				if (!temp.equals(""))
					getCarNumber(btn_code.getText().toString().trim() + temp);
				else
					Toast.makeText(context, "请输入车牌号", Toast.LENGTH_SHORT).show();

			} else {
				if (!ed_cardno.getText().toString().trim().equals("")) {
					// The emptiness check uses trimmed text, but this length check counts the raw
					// field, spaces included.
					if (ed_cardno.length() <= 10) {
						Intent i = new Intent(context, PayActivity.class);
						Bundle b = new Bundle();
						b.putString("cardId", ed_cardno.getText().toString().trim());
						i.putExtras(b);
						startActivity(i);
					} else
						Toast.makeText(context, "请输入10位以内的卡号", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(context, "请输入卡片号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.headerMenu1:
			finish();
			break;
		default:
			break;
		}

	}

	private Dialog mDialog;
	/**
	 * Runs on the thread that created this activity, so it can show toasts and start activities
	 * with the reply.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A reply with no payload is reported as a network error for any request type.
			if (msg.obj == null) {
				ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
			} else {
				switch (msg.what) {
				case CARNO:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String code = jsonObject.getString("code");
						// Only code "0000" continues to payment; "0072" and "9999" map to fixed
						// messages, and any other code shows the raw reply.
						if (code.equals("0000")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							JSONObject temp = (JSONObject) jsonArray.get(0);
							String carInfo = temp.getString("park");
							// "park" is comma-separated, and its first four parts are read in
							// order as ItCode, ParkCode, ParkName and CarNo; for example "a,b,c,d"
							// gives ItCode "a" and CarNo "d".
							String[] infos = carInfo.split(",");
							Intent i = new Intent(context, PayActivity.class);
							i.putExtra("ItCode", infos[0]);
							i.putExtra("ParkCode", infos[1]);
							i.putExtra("ParkName", infos[2]);
							i.putExtra("CarNo", infos[3]);
							startActivity(i);
							// Closes this screen so that going back from PayActivity skips it.
							finish();
						} else if (code.equals("0072")) {
							Toast.makeText(context, "无在场记录", Toast.LENGTH_SHORT).show();
						} else if (code.equals("9999"))
							Toast.makeText(context, "请输入正确的车牌号!", Toast.LENGTH_SHORT).show();
						else {
							Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not the expected JSON is reported like a network
						// failure.
						ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
					}

					break;

				default:
					break;
				}
			}
		};
	};

	public void getCarNumber(String carnumber) {
		// CARNO given here comes back as msg.what, which selects the CARNO branch in mHandler.
		SendRequestThread st = new SendRequestThread(mHandler, "appCarNo", CARNO, 0);
		String param = AppConfig.buildGetCarNumberRecordParamString(carnumber);
		st.setParamString(param);
		st.start();
	}
}
