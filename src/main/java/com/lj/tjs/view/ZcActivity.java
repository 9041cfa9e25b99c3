/*
 * A form for sending part of the balance to an external wallet address. initData first shows the
 * cached balance and the cached minimum, maximum and fee-ratio settings, falling back to 1000,
 * 2000 and 0.01 when none are stored. It then asks the server for fresh settings, and the success
 * callback can overwrite the fields and the stored preferences and redraw the explanation. A text
 * watcher keeps inputCount and the fee label in step with the amount field. The confirm button
 * checks the address and the amount, then passes address, amount and fee text in a Bundle to
 * ZcdetailActivity.
 */
package com.lj.tjs.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.ZcSX;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;

import java.math.BigDecimal;

public class ZcActivity extends BaseActivity implements View.OnClickListener {
	private TextView explainView;// 提币说明
	private ImageButton btnBack; // 返回键
	private Button btnOk; // 确定
	private Double balance; // 可用余额
	/**
	 * ratioDecimal is scRatio rebuilt from its string form, so the fee product uses the decimal
	 * digits shown rather than the float's binary expansion.
	 */
	private BigDecimal ratioDecimal, count; // 手续费比例
	/**
	 * Starts at 0.0, so confirming with an empty field fails the minimum check.
	 */
	private Double inputCount = 0.0; // 输入的数值
	private EditText addressInput; // 钱包地址
	private EditText countInput; // 转出数量
	private TextView allNumberView; // 可转出量
	private TextView teachView; // 提币教程
	private TextView feeView; // 提币手续费
	/**
	 * Both bounds are checked inclusively against inputCount on confirm.
	 */
	private int minExt, maxExt; // 最大最小转出值
	private Float scRatio; // 手续费比例
	

	/**
	 * 初始化界面上的内容
	 */
	@SuppressLint("StringFormatInvalid") private void showExplanation() {
		String rateStr = FormatUtils.formatPercent(scRatio);
		String zcsm =getResources().getString(R.string.zcsm);
		// The zcsm resource is filled with three arguments in this order: rate text, minimum,
		// maximum.
		String fullNote = String.format(zcsm,
				rateStr, minExt, maxExt);
		explainView.setText(fullNote);
	}

	/**
	 * 请求后台提币字段
	 */
	private void requestSysConfig() {
		JsonObject paramsObject = AppUtils.buildCommonParams();
		paramsObject.addProperty("Method", "GetSysConfig");
		// Asks for the three settings as one comma-separated key list.
		paramsObject.addProperty("Skey", "MiniExtJD,MaxExtJD,SCRatio");
		String params =paramsObject.toString();

		ResultCallback<ZcSX> resultCallback = new ResultCallback<ZcSX>() {
			@Override public void onSuccess(ZcSX result) {
				// Only when this check finds a change are the values copied, saved so the next
				// initData starts from them, and shown again.
				if (minExt != result.getMiniExtJD() ||
					maxExt != result.getMaxExtJD() ||
					scRatio != result.getSCRatio()) {
					minExt = result.getMiniExtJD();
					maxExt = result.getMaxExtJD();
					scRatio = result.getSCRatio();
					// Rebuilt here so that fees typed after the reply use the new ratio.
					ratioDecimal = new BigDecimal(String.valueOf(scRatio));
					PrefsUtil.put(PrefKeys.minzcjdKey, minExt);
					PrefsUtil.put(PrefKeys.maxzcjdKey, maxExt);
					PrefsUtil.put(PrefKeys.zcratioKey, scRatio);
					showExplanation();
				}
			}

			@Override public void onFailure(String errMsg) {
				showToast(errMsg);
			}
		};
		ApiClient.getInstance().fetchZcSx(params, new CallbackSubscriber<>(resultCallback));
	}
	
	

	@Override
	protected void initData() {
		// 获取当前余额
		balance = Double.valueOf(FormatUtils.formatDecimal(PrefKeys.jdBalance.doubleValue()));
		allNumberView.setText(PrefKeys.jdBalanceText);
		
		// Cached values let the text render before the server answers.
		minExt = (int)PrefsUtil.get(PrefKeys.minzcjdKey, 1000);
		maxExt = (int)PrefsUtil.get(PrefKeys.maxzcjdKey, 2000);
		scRatio = (Float)PrefsUtil.get(PrefKeys.zcratioKey, 0.01f);
		// String.valueOf(0.01f) is "0.01", so this gives exactly 0.01.
		ratioDecimal = new BigDecimal(String.valueOf(scRatio));

		showExplanation();
		
		requestSysConfig();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zc;
	}

	@Override
	protected void initViews() {
		explainView = findViewById(R.id.shuoming);
		btnBack = findViewById(R.id.btnback);
		btnOk = findViewById(R.id.btnok);
		addressInput = findViewById(R.id.etaddress);
		countInput = findViewById(R.id.etcount);
		allNumberView = findViewById(R.id.tvallnumber); // 可转出量
		teachView = findViewById(R.id.tvteach);
		feeView = findViewById(R.id.tvshouxu);
	}

	@Override
	protected void initListeners() {
		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		teachView.setOnClickListener(this);

		countInput.addTextChangedListener(new TextWatcher() {

			@Override public void afterTextChanged(Editable s) {
				String text = s.toString();
				// 如果小数点后超过4位，就删掉刚输入的字符
				int posDot = text.indexOf(".");
				int selectionStart = countInput.getSelectionStart();
				// Keeps at most four decimals: for "1.23456", posDot is 1 and 7-1-1=5 digits
				// follow, so the character before the cursor is removed. A dot at index 0 skips
				// this check.
				if (posDot > 0) {
					if (text.length() - posDot - 1 > 4) {
						// The delete fires this watcher again with the shortened text, so this
						// pass stops here.
						s.delete(selectionStart - 1, selectionStart);
						return;
					}
				}

				// 当输入框里面的值为空时 (a lone dot counts as empty)
				if (s.length() == 0 || text.equals(".")) {
					// A lone "." is handled here because Double.valueOf(".") would throw.
					inputCount = 0.0;
					feeView.setText("0");
				} else {
					// 获取输入框中的值，并转换成double类型
					inputCount = Double.valueOf(s.toString());
					// 当你输入的值大于你拥有的转出值时
					if (inputCount > balance) {
						// 将你输入的值设置成你最大的转出值
						inputCount = balance;
						// setText re-enters the watcher with the capped value, which then passes
						// the cap; the cursor is moved to the end afterwards.
						countInput.setText(inputCount + "");
						Editable toText = countInput.getText();
						countInput.setSelection(toText.length());
					}
					// 显示手续费
					count = new BigDecimal(String.valueOf(inputCount));
					// The fee is shown negated. For example, 150.0 × 0.01 gives "-1.500", and
					// ZcdetailActivity parses that text back.
					feeView.setText("-" + count.multiply(ratioDecimal));
				}
			}

			@Override public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			}

			@Override public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			}
		});
	}

	@Override public void onClick(View v) {
		Bundle bu;
		switch (v.getId()) {
			case R.id.btnback:
				closeSelf();
				break;
			case R.id.btnok:
				String inputAddress = addressInput.getText().toString();
				if (inputAddress.length() == 0) {
					showToast("请输入钱包地址");
					break;
				}
				// Only addresses starting with "0x" and exactly 42 characters long get past this
				// check.
				if(inputAddress.startsWith("0x") && inputAddress.length()==42){
					// inputCount is whatever the watcher last stored, including the value capped
					// at the balance.
					if (inputCount < minExt || inputCount > maxExt) {
						showToast("转出数量不符合要求");
						break;
					}
					bu = new Bundle();
					bu.putString("address", inputAddress);
					bu.putDouble("zccount", inputCount);
					bu.putString("sx", feeView.getText().toString());
					jumpTo(this, ZcdetailActivity.class, bu);
				} else {
					showToast("钱包地址有误");
				}
				break;
			case R.id.tvteach:
				AppUtils.openInBrowser(this, "http://www.exchange-app.example/xqtech/");
				break;
		}
	}

}
