/*
 * Runs a real-name check in three steps: loadVerifyToken asks the server for a token, startVerify
 * hands it to RPSDK, and on a pass submitVerifyResult reports the result back and records
 * completion in preferences. The type chosen at construction fixes the VerifySignn value sent with
 * both requests and picks the failure text shown when submission is rejected. Outcomes reach the
 * caller through VerifyCallback, except token failures and unrecognised submission errors, which
 * appear as a Toast on the activity.
 */
package com.lj.tjs.dialog;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.security.rp.RPSDK;
import com.google.gson.JsonObject;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.bean.RenZhengToken;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.PrefsUtil;

public class RealNameVerifier {
    private int type;
    /**
     * Required by startVerify and submitVerifyResult, so create the verifier with the
     * three-argument constructor whenever those paths run.
     */
    private VerifyCallback callback;
    private Activity activity;
    private String verifySign;

    public interface VerifyCallback{
        void showFailure(int errorType, String sign, String msg);
        void showMessage(String msg);
    }

    public RealNameVerifier(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
        // Only types 0, 2 and 3 set verifySign, to A, B and C respectively; any other type leaves
        // it null.
        switch (type) {
            case 2:
                this.verifySign = "B";
                break;
            case 3:
                this.verifySign = "C";
                break;
            case 0:
                this.verifySign = "A";
                break;
        }
    }

    public RealNameVerifier(Activity activity, int type, VerifyCallback callback) {
        this(activity, type);
        this.callback = callback;
    }

    private void startVerify(String verifyToken){
        RPSDK.start(verifyToken, activity, new RPSDK.RPCompletedListener() {
            @Override
            public void onAuditResult(RPSDK.AUDIT audit) {
                // Only a pass continues to submission; every other listed audit state ends with
                // showFailure code 500 and its own message, and an unlisted state does nothing.
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {//认证通过
                    submitVerifyResult();
                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL){
                    callback.showFailure(500, "failureali", "认证失败");
                } else if (audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {
                    callback.showFailure(500, "failureali", "认证超时");
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {
                    callback.showFailure(500, "failureali", "已取消");
                } else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) {
                    callback.showFailure(500, "failureali", "系统异常");
                }
            }
        });
    }

    public void loadVerifyToken(){
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "GetVerifyToken");
        params.addProperty("VerifySignn", verifySign);
        ApiClient.getInstance().fetchRenZhengToken(params.toString(), new CallbackSubscriber<>(new com.lj.tjs.ResultCallback<RenZhengToken>() {
            @Override
            public void onSuccess(RenZhengToken renZhengToken) {
                // The token from the reply goes straight to the SDK and is not kept.
                String verifyToken = renZhengToken.getVerifyToken();
                startVerify(verifyToken);
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        }));
    }


    public void submitVerifyResult(){
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "SubVICResult");
        params.addProperty("VerifyResult", "Pass");
        params.addProperty("VerifySignn", verifySign);
        ApiClient.getInstance().fetchRenZhengToken(params.toString(), new CallbackSubscriber<>(new com.lj.tjs.ResultCallback<RenZhengToken>() {
            @Override
            public void onSuccess(RenZhengToken renZhengToken) {
                callback.showMessage("认证成功");
                // Sets the completion flag to 1 after the success message is shown.
                PrefsUtil.put(PrefKeys.checkcompleteKey, 1);
            }

            @Override
            public void onFailure(String msg) {
                // Only these two server messages are mapped to a per-type message stating
                // remaining attempts; any other text is shown unchanged as a Toast.
                if(msg.equals("身份证已存在") || msg.equals("未满18岁")){
                    String failureMessage;
                    switch (type){

                        // Type 0 reports one attempt left while types 2 and 3 report none; for any
                        // other type the default case returns and nothing is reported.
                        case 0:
                            if(msg.equals("身份证已存在")){
                                failureMessage = "身份证重复，剩余认证次数1次";
                            } else {
                                failureMessage = "未满十八岁，剩余认证次数1次";
                            }
                            break;
                        case 2:
                            if(msg.equals("身份证已存在")){
                                failureMessage = "身份证重复，剩余认证次数0次";
                            } else {
                                failureMessage = "未满十八岁，剩余认证次数0次";
                            }
                            break;
                        case 3:
                            if(msg.equals("身份证已存在")){
                                failureMessage = "身份证重复，剩余认证次数0次";
                            } else {
                                failureMessage = "未满十八岁，剩余认证次数0次";
                            }
                            break;
                        default:
                            return;
                    }
                    // Uses error type 2 and sign B for every type, unlike the 500 used for SDK
                    // audit failures.
                    callback.showFailure(2, "B", failureMessage);
                }else {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            }
        }));
    }

}
