/*
 * Shows one record passed under "recodebean": amount, status text, address, negated fee and a
 * shortened creation time. initData writes into the views that initViews finds, so initViews must
 * run first.
 */
package com.lj.tjs.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lj.tjs.BaseActivity;
import com.lj.tjs.R;
import com.lj.tjs.bean.ZcRecodeBean;
import com.lj.tjs.util.DateUtils;

public class ZcSuccessActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btnBack;
	private TextView timeView, statusView, countView, feeView, addressView;
	private ZcRecodeBean record;

	@Override protected void initData() {
		Bundle b = this.getIntent().getExtras();
		// getExtras() must hold the bean; this screen has no fallback when it is absent.
		record = (ZcRecodeBean)b.getSerializable("recodebean");
		countView.setText(record.getJDValue() + "HDW");
		// States 0 to 3 map to processing, succeeded, not approved and revoked. Any other value
		// leaves the status label as the layout set it.
		switch (record.getState()) {
			case 0:
				statusView.setText("处理中");
				break;
			case 1:
				statusView.setText("转出成功");
				break;
			case 2:
				statusView.setText("不通过");
				break;
			case 3:
				statusView.setText("撤回");
				break;
		}
		addressView.setText(record.getOWAddress());
		feeView.setText("-" + record.getServiceCharge() +
			"HDW");
		// The "T" separating date and time becomes a space before shortenDateTime sees the string.
		String strTime = DateUtils.shortenDateTime(
			record.getCreateTime().replace("T", " "));
		timeView.setText(strTime);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zcsuccess;
	}

	@Override
	protected void initViews() {
		btnBack = findViewById(R.id.btnback);
		countView = findViewById(R.id.tvcount);
		addressView = findViewById(R.id.tvaddress);
		feeView = findViewById(R.id.tvsx);
		timeView = findViewById(R.id.tvtime);
		statusView = findViewById(R.id.index1);
	}

	@Override
	protected void initListeners() {
		btnBack.setOnClickListener(this);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnback:
				closeSelf();
				break;
		}
	}

}
