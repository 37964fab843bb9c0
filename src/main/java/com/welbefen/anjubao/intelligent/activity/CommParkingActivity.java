/*
 * Shows the parking lots saved in the local database as a list. The boolean extra "ischeck"
 * decides whether the confirm button is shown, and it is also handed to the adapter. The adapter's
 * callback stores the id and name of the row the user picks. The confirm button returns those two
 * values to the caller under result code 20.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.CommPakingAdapter;
import com.welbefen.anjubao.intelligent.database.DatabaseHelper;
import com.welbefen.anjubao.intelligent.model.CommonParkingModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示常用停车场
 */
public class CommParkingActivity extends BaseActivity implements View.OnClickListener{

	private ListView listview;
	private Button set_btn;
	private Button bn_back;
	private TextView tv_norecord;
	private CommPakingAdapter commPakingAdapter;
	private Context context;
	private DatabaseHelper db;
	private List<CommonParkingModel> list;
	private Map<Integer, Boolean> isSelected;
	/**
	 * Read from the "ischeck" extra in onCreate before initView runs, and stays false when the
	 * intent carries no extras.
	 */
	private boolean flag = false;
	/**
	 * Stays null until the adapter's onChecked callback fires. The confirm button checks this
	 * field to decide whether to return a result.
	 */
	private String com_carId;
	private String com_carName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commparking);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			flag = bundle.getBoolean("ischeck");
		}
		initView();
	}

	private void initView() {
		context = this;
		db = new DatabaseHelper(context);
		// This empty list only lasts until the database query further down replaces it. Until
		// then, the confirm handler sees a non-null list.
		list = new ArrayList<CommonParkingModel>();
		listview = (ListView) findViewById(R.id.listview);
		set_btn = (Button) findViewById(R.id.set_btn);
		tv_norecord = (TextView) findViewById(R.id.tv_norecord);
		bn_back = (Button) findViewById(R.id.btn_back);
		bn_back.setOnClickListener(this);
		// Once a row was picked this returns result code 20 with the last row the adapter
		// reported; otherwise it returns no result. The screen closes in both branches, so the
		// toast shows as it exits.
		set_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (list != null && list.size() > 0 && com_carId != null) {
					Intent intent = new Intent();
					intent.putExtra("com_carId", com_carId);
					intent.putExtra("com_carName", com_carName);
					CommParkingActivity.this.setResult(20, intent);
				}else {
					Toast.makeText(context, "请选择停车场", Toast.LENGTH_SHORT).show();
				}
				CommParkingActivity.this.finish();
			}
		});
		if (flag == true) {
			set_btn.setVisibility(View.VISIBLE);
		}else {
			set_btn.setVisibility(View.GONE);
		}
		// The query result replaces the list. Its size drives both the empty-record label and the
		// size of the selection map.
		list = db.queryAllCommonParking(context);
		if (list != null && list.size() != 0) {
			tv_norecord.setVisibility(View.GONE);
		} else {
			tv_norecord.setVisibility(View.VISIBLE);
		}
		// Keys are row positions 0 to size-1, each starting unchecked. With three saved lots the
		// map is {0=false, 1=false, 2=false}. The adapter gets this same map instance.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据  
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
		commPakingAdapter = new CommPakingAdapter(list, context,flag,isSelected);
		// Each check overwrites the previous one, so the confirm button returns only the most
		// recent row the adapter reported.
		commPakingAdapter.setMy(new CommPakingAdapter.MyCommParkInterface() {
			
			@Override
			public void onChecked(CommonParkingModel model) {
				com_carId = model.getCom_carId();
				com_carName = model.getCom_carName();
			}
		});
		listview.setAdapter(commPakingAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			// Called after finish() so the slide animation replaces the default close transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

}
