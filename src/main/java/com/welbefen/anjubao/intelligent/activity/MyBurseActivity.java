/*
 * Shows the wallet balance from the "Balance" extra and sends its three buttons to
 * ChargeMoneyActivty, ShareEarningsActivity and MyBillListActivity; the header back button closes
 * it with a slide animation. The ShareEarningsActivity button passes on the balance text as
 * displayed, so that screen receives "0.0" instead of null when no balance came in.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;

public class MyBurseActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView bill,tv_burse_balance;
	private Button btn_reflect,btn_charge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myburse);
		initView();
	}

	private void initView() {
		context = this;
		initTitle("我的钱包");
		initMenuClick(true, -1, this, false,-1, null);
		bill = (TextView) findViewById(R.id.activity_myburse_bill);
		tv_burse_balance = (TextView) findViewById(R.id.burse_balance);
		btn_charge = (Button) findViewById(R.id.btn_charge);
		btn_reflect = (Button) findViewById(R.id.btn_reflect);
		btn_charge.setOnClickListener(this);
		btn_reflect.setOnClickListener(this);
		bill.setOnClickListener(this);
		// A missing extra and an empty one both end up showing "0.0".
		if(getIntent().getStringExtra("Balance")!=null&&!getIntent().getStringExtra("Balance").equals("")){
			tv_burse_balance.setText(getIntent().getStringExtra("Balance"));
		}else {tv_burse_balance.setText("0.0");}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_charge:// 充值
			startActivity(new Intent(context,ChargeMoneyActivty.class));
			break;
		case R.id.btn_reflect: //余额提现
		    	// Sends the displayed text, which may be the "0.0" fallback, as that activity's
		    	// "Balance" extra.
		    	Intent intent=new Intent(context,ShareEarningsActivity.class);
				intent.putExtra("Balance",tv_burse_balance.getText().toString());
				startActivity(intent);
				break;
		case R.id.activity_myburse_bill://我的账单
			startActivity(new Intent(context,MyBillListActivity.class));
			break;
		case R.id.headerMenu1:// 返回
			this.finish();
			// Applied after finish so this exit uses the slide-in and slide-out animations.
			this.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;
		}
	}
}
