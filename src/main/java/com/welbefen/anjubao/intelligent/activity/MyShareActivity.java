/*
 * Shows the user's shared parking spaces in two tabs, one for records awaiting review and one for
 * records already reviewed, each with its own list and adapter. Tab clicks and onResume set tag
 * and switch which list is visible. waitCheck, haveCheck and cancleCheck each start a
 * SendRequestThread, and its reply comes back to mHandler with a what code naming the request. The
 * handler parses the JSON, fills myShareModles or mySetShareModles, and switches between the list
 * and the empty-state view. The reviewed tab loads more pages on pull-up, with nowPage and isUp
 * shared between the refresh listener and the handler. Tapping a reviewed row opens
 * SetShareParkActivity, and its result can reload the tab from page one.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.MySetShareAdapter;
import com.welbefen.anjubao.intelligent.adapter.MyShareAdapter;
import com.welbefen.anjubao.intelligent.model.CityModle;
import com.welbefen.anjubao.intelligent.model.MyShareModle;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的分享车位
 */
public class MyShareActivity extends BaseActivity implements View.OnClickListener{


	/**
	 * Reviewed-tab list; only pulling up past its end fetches more pages, as set in
	 * createRefreshView.
	 */
	private PullToRefreshListView freshListView;
	/**
	 * Pending-tab rows, with states 1, 7 and 8, shown by checkLv through myShareAdapter; each
	 * WAITCHECK reply rebuilds the whole list.
	 */
	private List<MyShareModle> myShareModles;
	/**
	 * Reviewed-tab rows, with every state except 1, 7 and 8; each HAVECHECK page is appended, then
	 * the whole list is regrouped by state.
	 */
	private List<MyShareModle> mySetShareModles;
	private LinearLayout checkLy, shareLy;
	private View checkV, shareV;
	private TextView checkTv, shareTv;
	private ListView checkLv;
	private MyShareAdapter myShareAdapter;
	private MySetShareAdapter mySetShareAdapter;
	private MyShareModle myShareModle;
	private RelativeLayout nullData;
	private FrameLayout dataList;
	private TextView nullDataTv;
	private String title;
	private List<CityModle> cityModles;
	private CityModle cityModle;
	private Context context;
	private Dialog mDialog;
	private SharedFileUtils sharedFileUtils;

	/**
	 * Message what codes: each request passes one to SendRequestThread, and mHandler's switch
	 * picks its parsing branch by it, so the values must stay distinct.
	 */
	private final int WAITCHECK = 1, HAVECHECK = 4, APPRENT = 2, CANCELCHECK = 3;
	/**
	 * Selected tab: 0 for pending, 1 for reviewed; onResume reads it to choose which list to show
	 * and whether to fetch again.
	 */
	private int tag = 0;
	/**
	 * True until the reviewed tab is first opened; only that first open fetches, and later opens
	 * show what is already loaded.
	 */
	private boolean first = true;
	/**
	 * Current page of the reviewed tab. A pull-up raises it before the request, a failure lowers
	 * it again, and a successful reply overwrites it with the page the server returns.
	 */
	private int nowPage = 1;
	/**
	 * The page of the last pending reply. The pending list comes whole, so its page is kept apart
	 * from nowPage, which counts the reviewed tab's pages.
	 */
	private int waitPage = 1;
	private String rows = "30";
	/**
	 * True while a pull-up request is in flight; the handler uses it to close the footer and show
	 * a toast instead of switching to the empty-state view.
	 */
	private boolean isUp = false;
	/**
	 * Request code for SetShareParkActivity; onActivityResult acts only on results that carry it.
	 */
	private static final int REQUEST = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_share);
		// Null when the starting intent has no "title" extra; it is passed straight to initTitle.
		title = getIntent().getStringExtra("title");
		initView();

	}

	public void initView() {
		initTitle(title);
		initMenuClick(true, -1, MyShareActivity.this, false, -1, null);
		// Must run before freshListView gets its adapter below, since this call is what finds that
		// view.
		createRefreshView();
		myShareModle = new MyShareModle();
		context = MyShareActivity.this;
		// One dialog serves all three requests: the callers show it and mHandler dismisses it on
		// every reply.
		mDialog = MyProgressDia.createLoadingDialog(context, "数据获取中...");

		checkLy = (LinearLayout) findViewById(R.id.check_lay);
		shareLy = (LinearLayout) findViewById(R.id.share_lay);
		checkV = findViewById(R.id.check_view);
		shareV = findViewById(R.id.share_view);
		checkTv = (TextView) findViewById(R.id.check_tv);
		shareTv = (TextView) findViewById(R.id.share_tv);
		nullDataTv = (TextView) findViewById(R.id.null_data_tv);
		dataList = (FrameLayout) findViewById(R.id.activity_my_share_list);
		nullData = (RelativeLayout) findViewById(R.id.null_data);
		checkLv = (ListView) findViewById(R.id.activity_my_share_check);
		sharedFileUtils = new SharedFileUtils(context);

		checkLy.setOnClickListener(this);
		shareLy.setOnClickListener(this);

		myShareModles = new ArrayList<>();
		mySetShareModles = new ArrayList<>();

		myShareAdapter = new MyShareAdapter(context, myShareModles);
		checkLv.setAdapter(myShareAdapter);

		mySetShareAdapter = new MySetShareAdapter(context, mySetShareModles);
		freshListView.setAdapter(mySetShareAdapter);

		checkLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Kept for the CANCELCHECK reply, which removes the row at this position once the
				// server accepts the cancel.
				deletePosition = position;

				MyShareAdapter myShareAdapter = (MyShareAdapter) parent.getAdapter();
				// Stored in a field because the confirm listener runs later, after this method has
				// returned.
				myShareModleSelected = (MyShareModle) myShareAdapter.getItem(position);
				if (myShareModleSelected != null) {
					String message = "是否删除车位\n" + myShareModleSelected.getParking_name()+"-"+myShareModleSelected.getCarport_no()+"\n审核?";
					showOkCancelAlertDialog(false, "提示", "是否删除此分享车位", "确认", "返回", new View.OnClickListener() {

											   @Override
											   public void onClick(View v) {
												   if (myShareModleSelected != null) {
													   // Only the id is sent; the row leaves the list when
													   // the reply succeeds, not here.
													   cancleCheck(myShareModleSelected.getId());
												   }
												   dimissOkCancelAlertDialog();
											   }
										   },
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dimissOkCancelAlertDialog();
								}
							});
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The pending list is fetched again on every resume, including the first one after
		// onCreate and each return from another screen, asking for 100 rows with state "1". The
		// reviewed tab is only shown again, with its data kept as loaded.
		if (tag == 0) {
			checkV.setBackgroundColor(getResources().getColor(R.color.orange));
			checkTv.setTextColor(getResources().getColor(R.color.orange));
			shareV.setBackgroundColor(getResources().getColor(R.color.hui));
			shareTv.setTextColor(getResources().getColor(R.color.hui));
			freshListView.setVisibility(View.GONE);
			checkLv.setVisibility(View.VISIBLE);
			mDialog.show();
			waitCheck(sharedFileUtils.getString("LoginName"), "100", "1");
		}else {
			checkV.setBackgroundColor(getResources().getColor(R.color.hui));
			checkTv.setTextColor(getResources().getColor(R.color.hui));
			shareV.setBackgroundColor(getResources().getColor(R.color.orange));
			shareTv.setTextColor(getResources().getColor(R.color.orange));
			checkLv.setVisibility(View.GONE);
			freshListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching back shows the pending rows already held and sends no request; an empty list
		// shows the empty-state view.
		case R.id.check_lay:
			tag = 0;
			checkV.setBackgroundColor(getResources().getColor(R.color.orange));
			checkTv.setTextColor(getResources().getColor(R.color.orange));
			shareV.setBackgroundColor(getResources().getColor(R.color.hui));
			shareTv.setTextColor(getResources().getColor(R.color.hui));
			freshListView.setVisibility(View.GONE);
			if (myShareModles.size() > 0) {
				dataList.setVisibility(View.VISIBLE);
				checkLv.setVisibility(View.VISIBLE);
				nullData.setVisibility(View.GONE);
			}else {
				dataList.setVisibility(View.GONE);
				checkLv.setVisibility(View.GONE);
				nullData.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.share_lay:
			tag = 1;
			checkV.setBackgroundColor(getResources().getColor(R.color.hui));
			checkTv.setTextColor(getResources().getColor(R.color.hui));
			shareV.setBackgroundColor(getResources().getColor(R.color.orange));
			shareTv.setTextColor(getResources().getColor(R.color.orange));
			checkLv.setVisibility(View.GONE);
			// For example, the first open asks for page 1 with 10 rows and state "2"; after that,
			// pages come only from pull-ups.
			if (first) {
				first = false;
				mDialog.show();
				haveCheck(sharedFileUtils.getString("LoginName"), "10", "1", "2");
			} else {
				if (mySetShareModles.size() > 0) {
					dataList.setVisibility(View.VISIBLE);
					freshListView.setVisibility(View.VISIBLE);
					nullData.setVisibility(View.GONE);
				}else {
					dataList.setVisibility(View.GONE);
					freshListView.setVisibility(View.GONE);
					nullData.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.headerMenu1:
			finish();
			break;
		}

	}

	protected MyShareModle myShareModleSelected;

	/**
	 * Created with no Looper while the activity is constructed, so it binds to the main thread's
	 * looper, and replies posted to it are handled there, where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The finishing check stops a reply that arrives after the screen has closed from
			// dismissing a dialog whose window is going away.
			if (!MyShareActivity.this.isFinishing()
					&& null != mDialog && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A null payload is treated as a network failure for every request type, and the
			// empty-state view is shown. A failed pull-up instead closes its footer, leaves its page
			// to ask for again and keeps the loaded rows on screen.
			if (msg.obj == null) {
				if (msg.what == HAVECHECK && isUp) {
					isUp = false;
					nowPage--;
					freshListView.onRefreshComplete();
					Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				} else {
					nullDataTv.setText(getString(R.string.network_error));
					dataList.setVisibility(View.GONE);
					nullData.setVisibility(View.VISIBLE);
				}
			}else {
				JSONArray jsonArray;
				try {
					switch (msg.what) {
					case WAITCHECK:
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						String code = jsonObject.getString("code");
						// Any other code leaves the pending list and the views as they were; only
						// the dialog is dismissed.
						if (code.equals("0000")) {
							// 每次取回全部待审核记录，先清掉上次取到的
							myShareModles.clear();
							JSONObject jsonObjectData = jsonObject.getJSONObject("data");
							jsonArray = jsonObjectData.getJSONArray("list");
							// The page number from the response goes to waitPage, not to the
							// reviewed tab's nowPage. It must be a numeric string: any other value
							// throws NumberFormatException, which the JSONException catch below
							// does not handle.
							waitPage = Integer.valueOf(jsonObjectData.getString("page"));
							Log.i("ooooo", "_____nowPage_____"+nowPage);
							Log.i("ooooo", "_____jsonObject_____"+jsonObject);
							Log.i("ooooo", "_____jsonArray_____"+jsonArray);
							if (jsonArray.length() > 0) {
								List<MyShareModle> myShareModles_new = new ArrayList<>();
								List<MyShareModle> myShareModles_set = new ArrayList<>();
								List<MyShareModle> myShareModles_allow = new ArrayList<>();
								List<MyShareModle> myShareModles_edit = new ArrayList<>();
								// Brings the list back if an earlier empty or failed reply had
								// switched to the empty-state view.
								if (dataList.getVisibility() == View.GONE || nullData.getVisibility() == View.VISIBLE) {
									nullData.setVisibility(View.GONE);
									dataList.setVisibility(View.VISIBLE);
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									myShareModle = new MyShareModle();
									myShareModle.setParking_name(json.getString("parking_name"));
	    							myShareModle.setState(json.getString("state"));
	    							myShareModle.setReason(json.getString("remark"));
	    							myShareModle.setId(json.getString("id"));
	    							myShareModle.setCarport_no(json.getString("carport_no"));
	    							// Only states 1, 7 and 8 belong to this tab; the reviewed tab
	    							// keeps exactly the other states.
	    							if (json.getString("state").equals("1") || json.getString("state").equals("7") || json.getString("state").equals("8")) {
	    								myShareModles.add(myShareModle);
									}
								}
								
								// Gives the refilled list to the adapter so that checkLv redraws.
								myShareAdapter.changeStatue(myShareModles);
							}else {
								nullDataTv.setText("亲,您暂无待审核的记录哦！");
								dataList.setVisibility(View.GONE);
								nullData.setVisibility(View.VISIBLE);
							}
						}
						break;
						
						case HAVECHECK:
							jsonObject = new JSONObject(msg.obj.toString());
							code = jsonObject.getString("code");
							// A failure code on a first load only dismisses the dialog; the code
							// below undoes a pull-up only when one is pending.
							if (code.equals("0000")) {
								JSONObject jsonObjectData = jsonObject.getJSONObject("data");
								jsonArray = jsonObjectData.getJSONArray("list");
								// Set before the empty check, so an empty pull-up reply still
								// leaves nowPage at the page the server reported.
								nowPage = Integer.valueOf(jsonObjectData.getString("page"));
								Log.i("ooooo", "_____nowPage_____"+nowPage);
								Log.i("ooooo", "_____jsonObject_____"+jsonObject);
								Log.i("ooooo", "_____jsonArray_____"+jsonArray);
								if (jsonArray.length() > 0) {
									List<MyShareModle> myShareModles_set = new ArrayList<>();
									List<MyShareModle> myShareModles_edit = new ArrayList<>();
									List<MyShareModle> myShareModles_allow = new ArrayList<>();
									List<MyShareModle> myShareModles_can = new ArrayList<>();
									List<MyShareModle> myShareModles_enter = new ArrayList<>();
									List<MyShareModle> myShareModles_left = new ArrayList<>();
									freshListView.setVisibility(View.VISIBLE);
									if (dataList.getVisibility() == View.GONE || nullData.getVisibility() == View.VISIBLE) {
										nullData.setVisibility(View.GONE);
										dataList.setVisibility(View.VISIBLE);
									}
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = jsonArray.getJSONObject(i);
										myShareModle = new MyShareModle();
										myShareModle.setParking_name(json.getString("parking_name"));
										myShareModle.setState(json.getString("state"));
										myShareModle.setReason(json.getString("remark"));
										myShareModle.setId(json.getString("id"));
										myShareModle.setCarport_no(json.getString("carport_no"));
										// Rows are appended to those from earlier pages; the list
										// is not cleared here, so pages build up.
										if (!json.getString("state").equals("1")&&!json.getString("state").equals("7")&&!json.getString("state").equals("8")) {
											
											mySetShareModles.add(myShareModle);
											
										}
									}
									// order by state: 2, 3, 4, 5, 6, then everything else
									for (MyShareModle myShareModleSort : mySetShareModles) {
										if (myShareModleSort.getState().equals("2")) {
											myShareModles_set.add(myShareModleSort);
										}else if (myShareModleSort.getState().equals("3")) {
											myShareModles_edit.add(myShareModleSort);
										}else if (myShareModleSort.getState().equals("4")) {
											myShareModles_allow.add(myShareModleSort);
										}else if (myShareModleSort.getState().equals("5")) {
											myShareModles_enter.add(myShareModleSort);
										}else if (myShareModleSort.getState().equals("6")) {
											myShareModles_left.add(myShareModleSort);
										}else {
											myShareModles_can.add(myShareModleSort);
										}
									}
									// Regrouping covers all loaded pages, not just this one, and
									// keeps arrival order within a group. Example: page 1 gives
									// states 4, 2 and page 2 gives 9, 2; the list becomes 2, 2, 4,
									// 9.
									mySetShareModles.clear();
									for (MyShareModle myShareModleSort1 : myShareModles_set) {
										mySetShareModles.add(myShareModleSort1);
									}
									for (MyShareModle myShareModleSort2 : myShareModles_edit) {
										mySetShareModles.add(myShareModleSort2);
									}
									for (MyShareModle myShareModleSort3 : myShareModles_allow) {
										mySetShareModles.add(myShareModleSort3);
									}
									for (MyShareModle myShareModleSort4 : myShareModles_enter) {
										mySetShareModles.add(myShareModleSort4);
									}
									for (MyShareModle myShareModleSort6 : myShareModles_left) {
										mySetShareModles.add(myShareModleSort6);
									}
									for (MyShareModle myShareModleSort5 : myShareModles_can) {
										mySetShareModles.add(myShareModleSort5);
									}
									// showData redraws and jumps to the last row; isUp is cleared
									// and the footer closed only after that.
									showData();
									isUp = false;
									freshListView.onRefreshComplete();
								}else {
									// An empty page after a pull-up means the end was reached, so
									// the rows on screen stay; an empty first load shows the
									// empty-state text instead.
									if (isUp) {
										isUp = false;
										freshListView.onRefreshComplete();
										Toast.makeText(context, "亲，没有更多记录了哦！", Toast.LENGTH_SHORT).show();
									}else {
										nullDataTv.setText("亲,您暂无已审核的记录哦！");
										dataList.setVisibility(View.GONE);
										nullData.setVisibility(View.VISIBLE);
									}
								}
							} else if (isUp) {
								// A refused pull-up closes its footer and leaves its page to ask
								// for again.
								isUp = false;
								nowPage--;
								freshListView.onRefreshComplete();
							}
							break;
							
						case CANCELCHECK:
							jsonObject = new JSONObject(msg.obj.toString());
							// Shows the raw reply before the code is checked, so every reply
							// produces a toast.
							ShowMsgUtil.ShowMsg(context, jsonObject + "");
							code = jsonObject.getString("code");
							if (code.equals("0000")) {
								if (myShareAdapter != null) {
									// deletePosition is the row position saved when the item was tapped.
									// It must still point at the same row when this response
									// arrives, or a different row is removed from the list.
									myShareAdapter.deleteData(deletePosition);
								}
								ShowMsgUtil.ShowMsg(context, "删除成功");
							}else {
								// Reads "msg" from the reply; a reply without it throws
								// JSONException, which is caught below, and no message is shown.
								ShowMsgUtil.ShowMsg(context, jsonObject.getString("msg"));
							}
							break;
							
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private int deletePosition;

	/**
	 * 待审核接口
	 */
	public void waitCheck(String userName, String rows, String state) {
		// The reply comes back to mHandler with WAITCHECK as its what code; the caller shows
		// mDialog first.
		SendRequestThread st = new SendRequestThread(mHandler, "shareCarport/mylist", WAITCHECK, 0);
		String paramString = AppConfig.buildWaitCheckParamString(userName, rows, state);
		st.setParamString(paramString);
		st.start();
	}
	
	/**
	 * 已审核接口
	 */
	public void haveCheck(String userName, String rows, String page, String state) {
		// Uses the same endpoint as waitCheck; only the what code and the parameters built by
		// AppConfig tell the two replies apart.
		SendRequestThread st = new SendRequestThread(mHandler, "shareCarport/mylist", HAVECHECK, 0);
		String paramString = AppConfig.buildHaveCheckParamString(userName, rows, page, state);
		st.setParamString(paramString);
		st.start();
	}
	
	/**
	 * 取消审核请求
	 */
	public void cancleCheck(String id) {
		// Unlike the list requests, this method shows the loading dialog itself.
		mDialog.show();
		SendRequestThread st = new SendRequestThread(mHandler, "shareCarport/cancelShareCarport", CANCELCHECK, 0);
		String paramString = AppConfig.buildCancleCheckParamString(id);
		st.setParamString(paramString);
		st.start();
	}
	
	/**
	 * Clears both adapters in one call.
	 */
	public void clearData() {
		if (mySetShareAdapter != null) {
			mySetShareAdapter.clear();
		}
		if (myShareAdapter != null) {
			myShareAdapter.clear();
		}
	}

	/**
	 * Takes the else branch whenever initView has already built the adapter; setting the selection
	 * to count minus one scrolls to the last row after each page.
	 */
	public void showData() {

		if (mySetShareAdapter == null) {
			mySetShareAdapter = new MySetShareAdapter(context, mySetShareModles);
			freshListView.setAdapter(mySetShareAdapter);
		}else {
			mySetShareAdapter.changeStatue(mySetShareModles);
			freshListView.getRefreshableView().setSelection(freshListView.getRefreshableView().getCount() - 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST && resultCode == RESULT_OK) {
			// The returned intent must carry a "refresh" extra, since a null intent or a missing
			// extra throws here; "1" reloads the reviewed tab from page 1 with 10 rows.
			if (data.getStringExtra("refresh").equals("1")) {
				mySetShareAdapter.clearData();
				mDialog.show();
				haveCheck(sharedFileUtils.getString("LoginName"), "10", "1", "2");
			}
		}
	}

	/**
	 * Create refresh content
	 */
	public void createRefreshView() {
		freshListView = (PullToRefreshListView) findViewById(R.id.activity_my_share_set);
		// PULL_FROM_END allows refresh only by pulling past the bottom, so onRefresh always means
		// the next page.
		freshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		freshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's id and state go to SetShareParkActivity, which is started for a
				// result under REQUEST so that onActivityResult can reload.
				myShareModle = (MyShareModle) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.setClass(MyShareActivity.this.context, SetShareParkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", myShareModle.getId());
				bundle.putString("state", myShareModle.getState());
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST);
			}
		});
		freshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// load the next page
				isUp = true;
				// Raised before the request; the handler lowers it again if the request fails and
				// replaces it with the server's page on success. Example: after page 1, a pull-up
				// asks for page 2 with 10 rows.
				nowPage++;
				haveCheck(sharedFileUtils.getString("LoginName"), "10", nowPage+"", "2");
			}
		});
	}
}
