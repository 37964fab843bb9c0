/*
 * Loads the user's bills page by page with "orderList" requests on SendRequestThread and appends
 * each parsed page to billInfoList, which BillListAdapter shows in a list that can only be pulled
 * from the end. onCreate shows the loading dialog and requests page "1". Each pull raises nowPage
 * and sends the next request two seconds later. mHandler parses replies on the UI thread, takes
 * nowPage from the server's "page", switches between the list and the empty view, and reports when
 * there is nothing more. Tapping a row opens MyBillActivity with that BillInfo.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.BillListAdapter;
import com.welbefen.anjubao.intelligent.model.BillInfo;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBillListActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private BillListAdapter billListAdapter;
	private PullToRefreshListView freshListView;
	private RelativeLayout nullData;
	private TextView nullDataTv;
	private final int BILL = 0x01;
	private Dialog mDialog;
	/**
	 * Kept as strings because they go straight into buildBillListParamString. page is used only
	 * for the first request, and later pages use nowPage; rows asks for 15 per request.
	 */
	private String page="1";
	private String rows="15";
	private List<BillInfo> billInfoList;
	private SharedFileUtils sharedFileUtils;
	private String userName;
	private String nowTime;
	private String oldTime;
	private String refresh="";
	private String currentTime="";
	private BillInfo billInfoData;
	public static final String BILL_INFO="billInfoData";
	private int nowPage=1;
	/**
	 * Set by every pull; tells the handler that a reply belongs to a pull and not to the first
	 * load. Only an empty pull reply clears it.
	 */
	private boolean isUp=false;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bill);
		initView();
		mDialog.show();
		getBillList(userName,page,rows,refresh,currentTime);
	}

	public void initView() {
		context = this;
		// Must come before setAdapter below and before any reply, since both use freshListView.
		createRefreshView();
		initTitle("我的账单");
		initMenuClick(true, -1, this, false,-1, null);
		mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
		mDialog.setCancelable(true);
		nullDataTv = (TextView) findViewById(R.id.null_data_tv);
		nullData = (RelativeLayout) findViewById(R.id.null_data);
		// A single Intent is reused for every item click. putExtras overwrites the BILL_INFO entry each
		// time.
		intent=new Intent();
		intent.setClass(this, MyBillActivity.class);
		billInfoList=new ArrayList<BillInfo>();
		billListAdapter=new BillListAdapter(context, billInfoList);
		sharedFileUtils=new SharedFileUtils(this);
		if(""!=sharedFileUtils.getString("LoginName")){
			userName=sharedFileUtils.getString("LoginName");
		}
		// Records the load time; each pull shifts it into oldTime and takes a new one.
		SimpleDateFormat   formatter   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		nowTime=formatter .format(new java.util.Date());
		freshListView.setAdapter(billListAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerMenu1:// 返回
			this.finish();
			break;
		}
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mDialog != null && mDialog.isShowing()) {  
				mDialog.dismiss();
			}  
			// With no response to the first load, the list is hidden and the empty view shows the
			// network error; a failed pull ends its loading, keeps the rows loaded so far, shows
			// the error in a toast and leaves the page to ask for again.
			if (msg.obj == null) {
				freshListView.onRefreshComplete();
				if (isUp) {
					nowPage--;
					Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				} else {
					freshListView.setVisibility(View.GONE);
					nullData.setVisibility(View.VISIBLE);
				}
				nullDataTv.setText(getString(R.string.network_error));
			} else {
				try {
					switch (msg.what) {
						case BILL:
							JSONObject object=new JSONObject(msg.obj.toString());
							JSONObject dataObject=new JSONObject(object.getString("data"));
							JSONArray billArray=dataObject.getJSONArray("list");
							Log.i("ooooo", "jsonObject______________" + object);
							Log.i("ooooo", "dataObject______________" + dataObject);
							Log.i("ooooo", "billArray______________" + billArray);
							// The server's page number replaces the local count, so the next pull
							// continues from it. A value that is not a number throws, and the
							// outer catch drops the whole reply.
							nowPage=Integer.valueOf(dataObject.getString("page"));
							try {
								if (billArray.length()>0) {
									// Brings the list back if an earlier empty or failed load had
									// hidden it.
									if (freshListView.getVisibility() == View.GONE
											|| nullData.getVisibility() == View.VISIBLE) {
										freshListView.setVisibility(View.VISIBLE);
										nullData.setVisibility(View.GONE);
									}
									for (int i = 0; i < billArray.length(); i++) {
										JSONObject temp = billArray.getJSONObject(i);
										BillInfo billInfo=new BillInfo();
										billInfo.setId(temp.getString("id"));
										billInfo.setCreateTime(temp.getString("createTime"));
										billInfo.setTitle(temp.getString("title"));
										billInfo.setTotalFee(temp.getString("totalFee"));
										billInfo.setTradeState(temp.getString("tradeState"));
										billInfo.setId(temp.getString("id"));
										// Rows whose tradeState is "待付款" are skipped, so a page of
										// 15 can add fewer rows. A page made up only of such rows
										// still counts as non-empty and does not trigger the
										// end-of-list message.
										if(!"待付款".equals(temp.getString("tradeState"))) {
											billInfoList.add(billInfo);
										}
									}
									if (billListAdapter == null) {
										billListAdapter = new BillListAdapter(context,billInfoList);
										freshListView.setAdapter(billListAdapter);
									} else {
										// The adapter gets the same list object that was just
										// extended. The list then jumps to its last item, and this
										// happens on the first load too.
										billListAdapter.changeStatue(billInfoList);
										freshListView.getRefreshableView().
												setSelection(freshListView.getRefreshableView().getCount() - 1);
									}
									freshListView.onRefreshComplete();
								} else {
									// An empty page during a pull ends the pull and returns early.
									// An empty first page shows the empty view instead.
									if (isUp) {
										isUp = false;
										freshListView.onRefreshComplete();
										Toast.makeText(context, "亲，没有更多记录了", Toast.LENGTH_SHORT).show();
										return;
									} else {
										freshListView.setVisibility(View.GONE);
										nullData.setVisibility(View.VISIBLE);
									}
								}
							} catch (Exception e) {
							}
					}
				} catch (Exception e) {
				}
			}
		}

	};

	/**
	 * The thread starts at once; the reply comes back to mHandler with what = BILL.
	 */
	public void getBillList(String userName,String page,String rows,String refresh,String currentTime) {
		SendRequestThread st = new SendRequestThread(mHandler, "orderList", BILL,0);
		String param = AppConfig.buildBillListParamString(userName,page,rows,refresh,currentTime);
		st.setParamString(param);
		st.start();
	}
	public void createRefreshView() {
		freshListView = (PullToRefreshListView) findViewById(R.id.activity_my_bill_list);
		// Only pulling past the end triggers onRefresh, so this list loads more rows and never
		// refreshes from the top.
		freshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		freshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is taken from the parent's adapter at the clicked position, then placed
				// in the shared intent under BILL_INFO.
				billInfoData=(BillInfo)parent.getAdapter().getItem(position);
				Bundle bundle=new Bundle();
				bundle.putSerializable(BILL_INFO,billInfoData);
				intent.putExtras(bundle);
				startActivity(intent);
				Log.i("ooooo", "freshListView______position________" + position);
			}
		});
		freshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isUp=true;
				// The page advances before the request; a failed request takes it back.
				nowPage++;
				oldTime=nowTime;
				SimpleDateFormat   formatter   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				nowTime=formatter.
						format(new java.util.Date());
				// The request waits two seconds on the UI thread. nowPage is read when the
				// Runnable runs, not when the pull starts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getBillList(userName,nowPage+"",rows,refresh,currentTime);
					}
				}, 2000);
			}
		});

	}
}
