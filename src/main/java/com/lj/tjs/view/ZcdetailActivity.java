/*
 * Confirms a transfer prepared by ZcActivity. It shows the passed address, amount, fee and total,
 * then asks for a password. The password dialog hashes the input, calls submitWithdraw and opens a
 * non-cancelable loading dialog, which the response callback dismisses through the dialog field.
 * On code 100 the content view is swapped for the success layout, the cached balance is reduced by
 * the amount, and withdrawn is set. From then on the back key and the finish button both close
 * ZcActivity and this screen.
 */
package com.lj.tjs.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lj.tjs.Application;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.ReMessage;
import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.ErrorMessages;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.view.mview.PasswordDialog;

import java.math.BigDecimal;

public class ZcdetailActivity extends BaseActivity implements View.OnClickListener {
	// 标题栏部分
	private ImageButton btnBack; // 返回键
	private Button btnOk; // 确定
	/**
	 * totalCount is the amount plus the parsed fee text.
	 */
	private Double totalCount, zcCount;
	private BigDecimal zcDecimal, feeDecimal;
	private String address, feeText;
	/**
	 * Set only after a successful submit; it changes how the back key behaves.
	 */
	private boolean withdrawn = false;
	private TextView addressView, zcView, feeView, totalView, countView,
		addView, finishView;
	/**
	 * Holds the loading dialog only; showPasswordDialog uses its own local dialog.
	 */
	private Dialog dialog;

	private void submitWithdraw(String password) {
		JsonObject paramsObject = AppUtils.buildCommonParams();
		paramsObject.addProperty("Method", "SubJDOut");
		paramsObject.addProperty("ExtPW", password);
		paramsObject.addProperty("OWAddress", address);
		paramsObject.addProperty("JDValue", zcCount);
		String params = paramsObject.toString();

		ResultCallback<ReMessage> resultCallback = new ResultCallback<ReMessage>() {
			@Override public void onSuccess(ReMessage result) {
				// Only code 100 counts as success; any other code shows its message.
				if (result.getCode() == 100) {
					// This dismisses the loading dialog assigned by showLoadingDialog, so that
					// dialog must exist by the time the reply arrives.
					dialog.dismiss();
					withdrawn = true;
					showSuccessView();
					showToast("提交成功");
				} else {
					// Other codes are turned into text through ErrorMessages.
					showToast(ErrorMessages.getErrorInfo(result.getCode()).message);
					dialog.dismiss();
				}
			}

			@Override public void onFailure(String errMsg) {
				showToast(errMsg);
				dialog.dismiss();
			}
		};
		ApiClient.getInstance().fetchJdOut(params, new CallbackSubscriber<>(resultCallback));
	}

	private void showPasswordDialog() {
		// This local variable shadows the field, so dismissing it leaves the loading dialog alone.
		final PasswordDialog dialog = new PasswordDialog(this, R.style.mydialog);
		dialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
			@Override
			public void onPasswordEntered(String inputText) {
				// Only the md5 of the input is sent, as ExtPW.
				String md5Pwd = FormatUtils.md5(inputText);
				submitWithdraw(md5Pwd);
				dialog.dismiss();
				showLoadingDialog();
			}
		});
		dialog.show();
	}

	private void showSuccessView() {
		View v = getLayoutInflater().inflate(R.layout.activity_zcdetail_success,
			null);
		// Replaces the whole layout, so views found in initViews are no longer on screen.
		setContentView(v);
		finishView = v.findViewById(R.id.finish);
		countView = v.findViewById(R.id.tvcount);
		addView = v.findViewById(R.id.tvadd);
		addView.setText(address);
		countView.setText(totalCount + "");

		// 更新一下用户的存储值
		UserInfo userInfo = new UserInfo();
		// The cached balance minus the amount: 5000.0 - 1500.0 is stored as "3500.0".
		userInfo.setJDBalance((PrefKeys.jdBalance - zcCount) + "");
		AppUtils.updateJdBalance(userInfo);
		// finish exists only in the success layout, so its listener can only be set here.
		finishView.setOnClickListener(this);
	}

	private void showLoadingDialog() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.loadingdialog);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = FormatUtils.dpToPx(getResources(), 120);
		lp.height = FormatUtils.dpToPx(getResources(), 120);
		// The dialog is centered, 120dp square, and shifted 50dp upward.
		lp.y = -(FormatUtils.dpToPx(getResources(), 50));
		window.setAttributes(lp);
		// 设置透明背景
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back cannot dismiss it; only the response callback does.
		dialog.setCancelable(false);
	}

	@Override
	protected void initData() {
		Bundle b = this.getIntent().getExtras();
		address = b.getString("address");
		feeText = b.getString("sx");
		zcCount = b.getDouble("zccount");

		zcDecimal = new BigDecimal(String.valueOf(zcCount));
		// feeText is the negated label, so adding it lowers the total: 150.0 + (-1.500) gives
		// 148.5, and a "0" label leaves the amount unchanged.
		feeDecimal = new BigDecimal(String.valueOf(feeText));
		totalCount = zcDecimal.add(feeDecimal).doubleValue();

		addressView.setText(address);
		zcView.setText(zcCount + "");
		feeView.setText(feeText);
		totalView.setText(totalCount + "");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zcdetail;
	}

	@Override
	protected void initViews() {
		btnBack = findViewById(R.id.btnback);
		btnOk = findViewById(R.id.btnok);

		feeView = findViewById(R.id.sx);
		addressView = findViewById(R.id.tvaddress);
		totalView = findViewById(R.id.sj);
		zcView = findViewById(R.id.tvzc);
	}

	@Override
	protected void initListeners() {
		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			// finish is reachable only after success. With no break, it first closes ZcActivity
			// and then runs the btnback case.
			case R.id.finish:
				Application.instance.finishActivity(ZcActivity.class);
				// 继续关闭当前页面
			case R.id.btnback:
				closeSelf();
				break;
			case R.id.btnok:
				showPasswordDialog();
				break;
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once withdrawn, back acts like the finish button. super is not called, so the default
		// back handling is skipped.
		if (withdrawn) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finishView.callOnClick();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
