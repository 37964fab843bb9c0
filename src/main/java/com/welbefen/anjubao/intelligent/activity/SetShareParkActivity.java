/*
 * Loads one share by its id, shows its park, space number and times, and for states "2" and "3"
 * lets the user pick start and end times on five wheels before saving. Both server calls run on
 * SendRequestThread and reply to mHandler, which tells them apart by GETSHARE and MODIFYSHARE.
 * editTimeTv marks which time field the wheels write into, and settingWheels stops the change
 * listener from writing back while editTime moves the wheels itself. Times stay in TIME_FORMAT
 * throughout, which keeps the string comparison before saving valid.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.welbefen.anjubao.intelligent.model.MyShareSetModle;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.wheel.widget.OnWheelChangedListener;
import com.welbefen.anjubao.intelligent.wheel.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置分享车位的时间：读取分享（shareCarport/getShare），用滚轮选开始、结束时间后保存（shareCarport/modifyShare）
 * 由 MyShareActivity 打开，传入 "id"（分享ID）和 "state"；保存成功后返回 RESULT_OK 和 "refresh"="1"
 */
public class SetShareParkActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * msg.what tags that mHandler uses to tell the load reply from the save reply.
	 */
	private final int GETSHARE = 1, MODIFYSHARE = 2;
	/** 时间格式，开始、结束时间都按此格式显示和提交 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";
	private Context context;
	private Dialog mDialog;
	private TextView parkNameTv, carportNoTv, startTimeTv, endTimeTv;
	private View startEd, endEd, timePicker;
	private Button sureBtn;
	private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
	private String shareId, state;
	/**
	 * Null until the load reply arrives; the save button is shown only after that, so the click
	 * path can read it.
	 */
	private MyShareSetModle myShareSetModle;
	/** 滚轮正在设置的时间（开始或结束） */
	private TextView editTimeTv;
	/** 年滚轮的第一年（今年） */
	private int firstYear;
	/** 按时间设置滚轮时为 true，此时不回写时间 */
	private boolean settingWheels = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setsharepark);
		context = SetShareParkActivity.this;
		Bundle bundle = getIntent().getExtras();
		shareId = bundle.getString("id");
		// state decides in initView and showShare whether the times can be edited.
		state = bundle.getString("state");
		initView();
		mDialog = MyProgressDia.createLoadingDialog(context, "数据获取中...");
		mDialog.show();
		getShare(shareId);
	}

	private void initView() {
		// 待设置（2）和已设置（3）的分享可以设置时间，其余状态只查看
		if ("2".equals(state)) {
			initTitle("设置分享");
		} else if ("3".equals(state)) {
			initTitle("修改分享");
		} else {
			initTitle("分享详情");
		}
		initMenuClick(true, -1, this, false, -1, null);
		parkNameTv = (TextView) findViewById(R.id.parkname_tv);
		carportNoTv = (TextView) findViewById(R.id.carparkmberno_tv);
		startTimeTv = (TextView) findViewById(R.id.starttime_tv);
		endTimeTv = (TextView) findViewById(R.id.endtime_tv);
		startEd = findViewById(R.id.start_ed);
		endEd = findViewById(R.id.end_ed);
		sureBtn = (Button) findViewById(R.id.sureshare_btn);
		timePicker = findViewById(R.id.set_share_item_set);
		yearWheel = (WheelView) findViewById(R.id.yearwheel);
		monthWheel = (WheelView) findViewById(R.id.monthwheel);
		dayWheel = (WheelView) findViewById(R.id.daywheel);
		hourWheel = (WheelView) findViewById(R.id.hourwheel);
		minuteWheel = (WheelView) findViewById(R.id.minutewheel);
		sureBtn.setOnClickListener(this);
		initWheels();
		// 读到分享前不能设置
		timePicker.setVisibility(View.GONE);
		sureBtn.setVisibility(View.GONE);
	}

	private void initWheels() {
		// The year wheel holds only this year and next, so item 0 is firstYear and item 1 is
		// firstYear + 1.
		firstYear = Calendar.getInstance().get(Calendar.YEAR);
		yearWheel.setViewAdapter(new NumberAdapter(context, firstYear, firstYear + 1, "年"));
		monthWheel.setViewAdapter(new NumberAdapter(context, 1, 12, "月"));
		// Starts at 31 days; updateDays narrows it when the year or month changes.
		dayWheel.setViewAdapter(new NumberAdapter(context, 1, 31, "日"));
		hourWheel.setViewAdapter(new NumberAdapter(context, 0, 23, "时"));
		minuteWheel.setViewAdapter(new NumberAdapter(context, 0, 59, "分"));
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Set while editTime moves the wheels, so each step does not overwrite the field
				// that is being loaded.
				if (settingWheels) {
					return;
				}
				// Only year and month change the number of days; the other wheels just rewrite the
				// text.
				if (wheel == yearWheel || wheel == monthWheel) {
					updateDays();
				}
				// editTimeTv is already set here, because the picker stays hidden until showShare
				// calls editTime.
				editTimeTv.setText(getWheelTime());
			}
		};
		WheelView[] wheels = {yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel};
		for (WheelView wheel : wheels) {
			// Five visible rows per wheel; all share one listener, which checks which wheel fired.
			wheel.setVisibleItems(5);
			wheel.addChangingListener(listener);
		}
	}

	/** 日滚轮按所选年月的天数 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear removes the current time of day, so only year, month and day 1 are set.
		calendar.clear();
		// The month item index is used as is, since Calendar months start at 0 just as item 0
		// shows 1月.
		calendar.set(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the chosen day unless the new month is shorter: day 31, then February of a
		// non-leap year, gives min(31, 28) = 28.
		int day = Math.min(dayWheel.getCurrentItem() + 1, days);
		// A new adapter changes the item count, so the current item is then set to the clamped
		// day.
		dayWheel.setViewAdapter(new NumberAdapter(context, 1, days, "日"));
		dayWheel.setCurrentItem(day - 1);
	}

	private String getWheelTime() {
		// Wheel items back to calendar values: month and day add 1, hour and minute stay; e.g.
		// items year 1, month 2, day 4, hour 9, minute 5 give firstYear + 1 followed by "-03-05
		// 09:05".
		return String.format("%d-%02d-%02d %02d:%02d", firstYear + yearWheel.getCurrentItem(),
				monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1,
				hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
	}

	/** 选中开始或结束时间，滚轮转到该时间 */
	private void editTime(TextView timeTv) {
		editTimeTv = timeTv;
		// The field being edited turns orange and the other one goes back to tan1.
		startTimeTv.setTextColor(getResources().getColor(timeTv == startTimeTv ? R.color.orange : R.color.tan1));
		endTimeTv.setTextColor(getResources().getColor(timeTv == endTimeTv ? R.color.orange : R.color.tan1));
		Calendar calendar = Calendar.getInstance();
		try {
			// If the text is not in TIME_FORMAT, parsing fails and calendar keeps the current
			// time, so the wheels open on now.
			calendar.setTime(new SimpleDateFormat(TIME_FORMAT).parse(timeTv.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		settingWheels = true;
		// Clamps the year to the two wheel items: earlier years map to 0 (this year), later ones
		// to 1.
		yearWheel.setCurrentItem(Math.max(0, Math.min(1, calendar.get(Calendar.YEAR) - firstYear)));
		monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		// Days are rebuilt for the loaded year and month before the day is set, so day 31 is
		// available when the month has it.
		updateDays();
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
		// Cleared before writing back; the field is then rewritten from the wheels, so it shows
		// exactly what they hold, e.g. a year beyond next year appears as next year.
		settingWheels = false;
		timeTv.setText(getWheelTime());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerMenu1:
			finish();
			break;
		case R.id.start_ed:
			editTime(startTimeTv);
			break;
		case R.id.end_ed:
			editTime(endTimeTv);
			break;
		case R.id.sureshare_btn:
			String startTime = startTimeTv.getText().toString();
			String endTime = endTimeTv.getText().toString();
			// 同一格式的时间按字符串比较即按时间先后
			if (endTime.compareTo(startTime) <= 0) {
				ShowMsgUtil.ShowMsg(context, "结束时间必须晚于开始时间");
				break;
			}
			// 分享方式沿用已设置的，未设置时为 1（按时段分享）
			String shareWay = myShareSetModle.getShare_way();
			if (shareWay == null || shareWay.equals("")) {
				shareWay = "1";
			}
			mDialog = MyProgressDia.createLoadingDialog(context, "提交中...");
			mDialog.show();
			// Both times are sent exactly as displayed, in TIME_FORMAT.
			modifyShare(shareId, shareWay, startTime, endTime);
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Skips dismissing once the activity is finishing.
			if (!SetShareParkActivity.this.isFinishing() && null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.obj == null) {
				ShowMsgUtil.ShowMsg(context, getString(R.string.network_error));
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				String code = jsonObject.getString("code");
				// For either request, any code other than "0000" shows the server's msg and stops.
				if (!code.equals("0000")) {
					ShowMsgUtil.ShowMsg(context, jsonObject.getString("msg"));
					return;
				}
				switch (msg.what) {
				case GETSHARE:
					// Every field is read with getString, so a missing one throws JSONException
					// and the screen keeps its hidden picker and button.
					JSONObject data = jsonObject.getJSONObject("data");
					myShareSetModle = new MyShareSetModle();
					myShareSetModle.setShare_id(shareId);
					myShareSetModle.setParking_name(data.getString("parking_name"));
					myShareSetModle.setCarport_no(data.getString("carport_no"));
					myShareSetModle.setShare_way(data.getString("share_way"));
					myShareSetModle.setStart_time(data.getString("start_time"));
					myShareSetModle.setEnd_time(data.getString("end_time"));
					showShare();
					break;
				case MODIFYSHARE:
					ShowMsgUtil.ShowMsg(context, "设置成功");
					Intent intent = new Intent();
					intent.putExtra("refresh", "1");
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
			} catch (JSONException e) {
				// A malformed reply is only logged; the spinner is already closed and the user
				// sees no message.
				e.printStackTrace();
			}
		}
	};

	/** 显示读到的分享；可设置的，未设置时间时开始为现在，结束为一小时后 */
	private void showShare() {
		parkNameTv.setText(myShareSetModle.getParking_name());
		carportNoTv.setText(myShareSetModle.getCarport_no());
		startTimeTv.setText(myShareSetModle.getStart_time());
		endTimeTv.setText(myShareSetModle.getEnd_time());
		// Only states "2" and "3" enable editing; other states leave the times read-only and the
		// save button hidden.
		if ("2".equals(state) || "3".equals(state)) {
			SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
			Date now = new Date();
			// An empty time from the server is replaced: start by now, end by now plus 60 * 60 *
			// 1000 ms, one hour.
			if (myShareSetModle.getStart_time().equals("")) {
				startTimeTv.setText(format.format(now));
			}
			if (myShareSetModle.getEnd_time().equals("")) {
				endTimeTv.setText(format.format(new Date(now.getTime() + 60 * 60 * 1000)));
			}
			startEd.setOnClickListener(this);
			endEd.setOnClickListener(this);
			timePicker.setVisibility(View.VISIBLE);
			sureBtn.setVisibility(View.VISIBLE);
			// Opens the wheels on the start time, which also sets editTimeTv before any wheel
			// event.
			editTime(startTimeTv);
		}
	}

	/**
	 * 读取分享
	 */
	public void getShare(String shareId) {
		// The reply comes back to mHandler tagged GETSHARE.
		SendRequestThread st = new SendRequestThread(mHandler, AppConfig.SHARECARPORTGETSHARE, GETSHARE, 0);
		st.setParamString(AppConfig.buildUserShareParamString(shareId));
		st.start();
	}

	/**
	 * 保存分享方式和时间
	 */
	public void modifyShare(String shareId, String shareWay, String startTime, String endTime) {
		// The reply comes back to mHandler tagged MODIFYSHARE.
		SendRequestThread st = new SendRequestThread(mHandler, AppConfig.SHARECARPORTGETMODIFYSHARE, MODIFYSHARE, 0);
		st.setParamString(AppConfig.buildSaveSetShareParamString(shareId, shareWay, startTime, endTime));
		st.start();
	}

	/**
	 * 数字滚轮：min 到 max，带单位
	 */
	private class NumberAdapter extends AbstractWheelTextAdapter {
		private int min, max;
		private String label;

		protected NumberAdapter(Context context, int min, int max, String label) {
			super(context, R.layout.wheel_text_item, R.id.text);
			this.min = min;
			this.max = max;
			this.label = label;
		}

		@Override
		public int getItemsCount() {
			// Inclusive range: 1 to 12 gives 12 items, firstYear to firstYear + 1 gives 2.
			return max - min + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The number is followed directly by the unit, e.g. index 0 of the hour wheel gives
			// "0时".
			return (min + index) + label;
		}
	}
}
