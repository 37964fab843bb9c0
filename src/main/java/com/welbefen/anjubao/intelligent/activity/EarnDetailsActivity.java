/*
 * Lists the income records of one parking space, whose number arrives as the "carport" extra, one
 * page at a time. earnings() starts a SendRequestThread that posts its reply to mHandler. The
 * handler parses the JSON, appends records to earnInfoList and calls showData, or shows the
 * empty-data view. The first page loads in onCreate, and each pull from the list end asks for the
 * next page. nowPage and isUp are the state shared between the refresh listener and the handler.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.EarnDetailsAdapter;
import com.welbefen.anjubao.intelligent.model.EarnInfo;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.ErrorMsg;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 收益详情
 */

public class EarnDetailsActivity extends BaseActivity  implements View.OnClickListener{

	private Context context;
	private List<EarnInfo> earnInfoList;
	private Dialog mDialog;


	/**
	 * Passed to SendRequestThread as the message code and matched in mHandler's switch. Both
	 * places must use the same value.
	 */
	private final int USERINCOME =1;
	private SharedFileUtils sharedFileUtils;
	private String userName = "";
	private String carport = "";
	private PullToRefreshListView freshListView;
	private EarnDetailsAdapter earnDetailsAdapter;
	private LinearLayout null_data;//暂时未有历史纪录
	/**
	 * Starts at 1, is raised by one before each pull-up load, and is then overwritten by the
	 * "page" value the server returns, or lowered again when the pull-up fails.
	 */
	private int nowPage = 1;
	/**
	 * Set when a pull-up starts. It is cleared only when a pull-up returns an empty page, so it
	 * tells the handler whether to roll nowPage back on failure.
	 */
	private boolean isUp = false;
	/**
	 * Page size, sent as text together with nowPage.
	 */
	private String rows = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_details);
		initView();
		// The dialog must be showing before the first request. mHandler dismisses it on every
		// reply, including failures.
		mDialog.show();
		earnings(userName, carport, rows, nowPage + "");
	}


	public void initView() {
		carport = getIntent().getStringExtra("carport");
		// The carport extra is inserted straight into the title, so a missing extra shows the text
		// "null".
		initTitle("车位 " + carport + " 的收益");
		initMenuClick(true, -1, this,false, -1, null);
		context = this;
		createRefreshView();
		mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
		mDialog.setCancelable(true);
		null_data = (LinearLayout) findViewById(R.id.null_data);
		earnInfoList = new ArrayList<EarnInfo>();
		sharedFileUtils=new SharedFileUtils(this);
		if ("" != sharedFileUtils.getString("LoginName")) {
			userName = sharedFileUtils.getString("LoginName");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.headerMenu1:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 用户收益
	 */
	public void earnings(String userName, String carportNo, String rows, String page) {
		SendRequestThread st = new SendRequestThread(mHandler, "shareCarport/userIncome", USERINCOME, 0);
		// The four values are combined into one parameter string by AppConfig, and that string is
		// set on the thread before start().
		String param = AppConfig.buildEarnDetailsString(userName, carportNo, rows, page);

		st.setParamString(param);
		st.start();
	}


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mDialog!=null&&mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A null payload counts as a network failure, whatever msg.what is. A failed pull-up
			// closes its footer and leaves its page to ask for again.
			if (msg.obj == null) {
				freshListView.onRefreshComplete();
				if (isUp) {
					nowPage--;
				}
				ShowMsgUtil.ShowMsg(context,getResources().getString(R.string.network_error));
			} else {
				switch (msg.what) {
					case USERINCOME:
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());

							Log.i("ooooo","jsonObject______________"+jsonObject);
							if (jsonObject.getString("code").equals("0000")) {
								// "data" and "bookList" are parsed once "code" is checked, so an
								// error reply without them still shows its message below. A success
								// reply missing either one ends in the catch below.
								JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
								JSONArray bookList = new JSONArray(dataObject.getString("bookList"));
								Log.i("ooooo","dataObject______________"+dataObject);
								// The server's page number replaces the local counter. For
								// example, a pull-up from page 1 raises nowPage to 2, the reply
								// says "2", and the next pull-up asks for 3.
								nowPage = Integer.valueOf(dataObject.getString("page"));//当前页码
								if (bookList.length() > 0) {
									if (freshListView.getVisibility()==View.GONE||null_data.getVisibility()==View.VISIBLE) {
										freshListView.setVisibility(View.VISIBLE);
										null_data.setVisibility(View.GONE);
									}
									for (int i = 0; i < bookList.length(); i++) {
										JSONObject earnInfoJson = bookList.getJSONObject(i);
										EarnInfo earnInfo = new EarnInfo();
										earnInfo.setPayTime(earnInfoJson.getString("payTime"));//时间
										earnInfo.setIncome(earnInfoJson.getString("income"));
										earnInfo.setStopTime(earnInfoJson.getString("stopTime"));
										// Records are only ever appended and never cleared, so
										// each new page extends the rows already shown.
										earnInfoList.add(earnInfo);
									}
									showData();
									freshListView.onRefreshComplete();
								} else {
									// An empty page after a pull-up only ends the spinner and
									// shows a "no more records" toast. An empty first load swaps
									// the list for the empty-data layout instead.
									if (isUp) {
										isUp = false;
										freshListView.onRefreshComplete();
										Toast.makeText(context, "亲，没有更多记录了哦！", Toast.LENGTH_SHORT).show();
									} else {
										freshListView.setVisibility(View.GONE);
										null_data.setVisibility(View.VISIBLE);
									}
								}
							}else {
								// A server error code also rolls back the page raised by a
								// pull-up, as the null-payload branch does.
								freshListView.onRefreshComplete();
								if (isUp) {
									nowPage--;
								}
								Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A malformed reply or a missing field ends the pull spinner and shows
							// a data error, and it leaves nowPage unchanged.
							freshListView.onRefreshComplete();
							ShowMsgUtil.ShowMsg(context, ErrorMsg.DATAERROR);
						}
				}

			}
		}
	};

	public void showData() {
		// The adapter is created on the first non-empty page. Later pages pass it the same growing
		// list through changeDate.
		if (earnDetailsAdapter == null) {
			earnDetailsAdapter = new EarnDetailsAdapter(context, earnInfoList);
			freshListView.setAdapter(earnDetailsAdapter);
		} else {
			earnDetailsAdapter.changeDate(earnInfoList);
		}
	}

	public void createRefreshView() {
		freshListView = (PullToRefreshListView)findViewById(R.id.activity_earn_details_lv);
		// PULL_FROM_END allows only pull-up-to-load-more; there is no pull-down refresh.
		freshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		freshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isUp = true;
				// Raised before the request is sent. The handler lowers it again if the request
				// fails or the server reports an error.
				nowPage += 1;
				earnings(userName, carport, rows, nowPage + "");
			}
		});

	}
}
