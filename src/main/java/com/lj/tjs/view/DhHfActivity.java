/*
 * Exchanges the user's balance for a phone top-up. initData reads the id and count extras, shows
 * the stored phone number in groups, sets up the grid and calls loadProInfo, which fetches the
 * options for that id into the grid. Picking an option opens a password dialog; its input is
 * MD5-hashed and sent by exchange. A code of 100 swaps the whole screen for a success layout and
 * lowers the stored balance by the option's price. loadProInfo creates loadingDialog, so exchange
 * relies on it having run first.
 */
package com.lj.tjs.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.HfBean;
import com.lj.tjs.bean.ReMessage;
import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.ErrorMessages;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.view.mview.HfGridView;
import com.lj.tjs.view.mview.LoadingDialog;
import com.lj.tjs.view.mview.PasswordDialog;

import java.util.ArrayList;

public class DhHfActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private HfGridView gridView;

    private TextView numberText;

    private LoadingDialog loadingDialog;

    private ArrayList<HfBean.PESDataBean> pesList=new ArrayList<>();
    /**
     * Holds the value of the "count" extra, which is passed to the grid's setHighlight before the
     * options load.
     */
    private int count=0;

    /**
     * Holds the value of the "id" extra, which is sent as PEId when loading the options.
     */
    private int id=0;
    private String cardNumber;

    private void showSuccess(HfBean.PESDataBean pesDataBean){
        View v = getLayoutInflater().inflate(R.layout.activity_dhhf_success, null);
        // This replaces the activity's whole layout, so the views found in initViews are no longer
        // shown. After this, only the finish text is wired, and tapping it closes the activity.
        setContentView(v);
        TextView finishText=v.findViewById(R.id.finish);
        TextView tvcount=v.findViewById(R.id.tvcount);
        TextView tvwhat=v.findViewById(R.id.tvwhat);
        tvcount.setText("-"+pesDataBean.getJDPrice());
        tvwhat.setText("兑换"+pesDataBean.getPESName()+"话费");
        //更新金贝
        UserInfo userInfo=new UserInfo();
        // The new balance is computed locally as PrefKeys.jdBalance minus the option's price and
        // handed to AppUtils.updateJdBalance as a string.
        userInfo.setJDBalance(""+(PrefKeys.jdBalance-pesDataBean.getJDPrice()));
        AppUtils.updateJdBalance(userInfo);
        finishText.setOnClickListener(this);

    }

    private void exchange(String passwordMd5,HfBean.PESDataBean pesDataBean){
        loadingDialog.show();
        JsonObject sparams = AppUtils.buildCommonParams();
        sparams.addProperty("Method", "SubProExchange");
        sparams.addProperty("PEId",pesDataBean.getPEId());
        sparams.addProperty("PESId",pesDataBean.getPESId());
        sparams.addProperty("ExtPW",passwordMd5);
        ResultCallback<ReMessage> callback = new ResultCallback<ReMessage>() {
            @Override
            public void onSuccess(final ReMessage data) {
                // Only code 100 counts as success. Any other code shows the text ErrorMessages
                // maps it to and leaves the grid screen in place.
                if (data.getCode()==100){
                showToast("提交成功");
                dismissLoading(true);
                showSuccess(pesDataBean);
                } else {
                showToast(ErrorMessages.getErrorInfo(data.getCode()).message);
                dismissLoading(false);
                }
            }
            @Override
            public void onFailure(String msg) {
                showToast(msg);
                dismissLoading(false);
            }

        };
        ApiClient.getInstance().fetchExchange(sparams.toString(),new CallbackSubscriber<>(callback));

    }

    private void showPasswordDialog(final HfBean.PESDataBean pesDataBean){
        final PasswordDialog dialog=new PasswordDialog(this,R.style.mydialog);
        dialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
            @Override
            public void onPasswordEntered(String password) {
                // The password dialog closes before the request is sent, so retrying after a
                // failure takes a new tap on the grid.
                dialog.dismiss();
                exchange(FormatUtils.md5(password),pesDataBean);

            }
        });
        dialog.show();
    }

    /**
     * The result flag is unused; success and failure both just close the loading dialog.
     */
    private void dismissLoading(boolean result){

            loadingDialog.dismiss();

    }

    private void initGridView(){

        gridView.setHighlight(count);
        gridView.setOnItemClickListener(new HfGridView.OnItemClickListener() {
            @Override
            public void onItemClick(int position,HfBean.PESDataBean pesDataBean) {
                showPasswordDialog(pesDataBean);
            }
        });
    }

    private void loadProInfo(){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        JsonObject sparams = AppUtils.buildCommonParams();
        sparams.addProperty("Method", "GetProInfo");
        sparams.addProperty("PEId", id);
        ResultCallback<HfBean> callback = new ResultCallback<HfBean>() {
            @Override
            public void onSuccess(final HfBean data) {
                    // The server's option list replaces pesList and is handed to the grid in one
                    // step.
                    pesList= (ArrayList<HfBean.PESDataBean>) data.getPESData();
                    gridView.setkccont(pesList);
                    dismissLoading(true);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading(false);
                showToast(msg);
            }

        };
        ApiClient.getInstance().fetchHfBean(sparams.toString(),new CallbackSubscriber<>(callback));

    }

    @Override
    protected void initData() {
        id=getIntent().getExtras().getInt("id");
        this.count=getIntent().getExtras().getInt("count");
        cardNumber= (String) PrefsUtil.get(PrefKeys.phoneKey, "");
        // The stored phone number is split 3-4-4, so it must have at least 11 characters. For
        // example, "12345678901" is shown as "123 4567 8901".
        String prefix=cardNumber.substring(0,3);
        String middle=cardNumber.substring(3,7);
        String suffix=cardNumber.substring(7,11);
        numberText.setText(prefix+" "+middle+" "+suffix);
        initGridView();
        loadProInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dhhf;
    }

    @Override
    protected void initViews() {
        backButton=findViewById(R.id.btnback);
        numberText=findViewById(R.id.tvnumber);
        gridView=findViewById(R.id.hfview);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnback:{
                closeSelf();
                break;
            }
            case R.id.finish:{
                finish();
                break;
            }
        }
    }
}
