/*
 * Lists the parking payment records that DatabaseHelper.queryAll returns, read once in onCreate,
 * and shows the no-record text when there are none. The left title button closes the screen with a
 * slide animation.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.RecordListAdapter;
import com.welbefen.anjubao.intelligent.database.DatabaseHelper;
import com.welbefen.anjubao.intelligent.model.CarModelRecord;

import java.util.List;

/**
 * 停车记录：列出本机 user.db 里保存的缴费记录
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private TextView tv_norecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_consume);
		initTitle("停车记录");
		initMenuClick(true, -1, this, false, -1, null);
		listview = (ListView) findViewById(R.id.listview);
		tv_norecord = (TextView) findViewById(R.id.tv_norecord);
		// Read once here, so records added later appear only when the screen is opened again.
		List<CarModelRecord> list = DatabaseHelper.queryAll(this);
		listview.setAdapter(new RecordListAdapter(this, list));
		// The adapter is set even for an empty list; only the visibility of the no-record text
		// depends on the size.
		if (list.size() > 0) {
			tv_norecord.setVisibility(View.GONE);
		} else {
			tv_norecord.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerMenu1:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
}
