/*
 * Runs the forgot-password network calls for WsForgetPswActivity: checking that a phone number has
 * an account, sending a verification code, and submitting the new password. Each call builds a
 * JSON object, encrypts it with ContentEncrypt, puts it into the shared DataPack builder with a
 * service constant, and posts it through the one LoginApiInterface endpoint. Results come back in
 * Retrofit callbacks that act on the activity through lifeSubscription. The account check stores
 * the returned user id and enables the code and submit views, and the reset request sends a userid
 * alongside the phone, password and code.
 */
package com.netease.nim.wangshang.ws.login.presenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.imperial.common.proto.ResponeProto;
import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.base.BasePresenter;
import com.netease.nim.wangshang.framwork.base.Constants;
import com.netease.nim.wangshang.framwork.tool.ToastUtils;
import com.netease.nim.wangshang.ws.login.WsForgetPswActivity;
import com.netease.nim.wangshang.ws.login.api.factory.DataPackFactory;
import com.netease.nim.wangshang.ws.login.api.factory.WangSApiFactory;
import com.netease.nim.wangshang.ws.login.view.ForgetPswDelegate;
import com.netease.nim.wangshang.ws.tools.ContentEncrypt;
import com.netease.nim.wangshang.ws.tools.JsonUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPswPresenter extends BasePresenter<WsForgetPswActivity, ForgetPswDelegate> {

    /**
     * Only error code 10000 counts as success, which shows a toast and closes the activity. Any
     * other reply or a network failure is only logged.
     */
    public void sendForgetRequest(String num, String psw, String code, String id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", num);
        jsonObject.addProperty("password", psw);
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("userid", id);

        // DataPackFactory.init() refreshes the shared builder's timestamp before the service and
        // content are set, and build() then produces this request's DataPack.
        Call<ResponeProto.Respone> callForget = WangSApiFactory.getmRegisterApi()
                                                  .sendRegisterRequest(DataPackFactory.init()
                                                                                      .setService(Constants.Api.getResetRequest)
                                                                                      .setContent(ContentEncrypt.encryptContent(jsonObject.toString(),
                                                                                                                                "YOUR_SECRET_KEY"))
                                                                                      .build());
        callForget.enqueue(new Callback<ResponeProto.Respone>() {

            @Override
            public void onResponse(Call<ResponeProto.Respone> call, Response<ResponeProto.Respone> response) {
                if (response.body() != null && response.body().getErrorCode() == 10000) {
                    ToastUtils.showLong("密码修改成功!");
                    lifeSubscription.finish();
                } else {
                    Log.e("TAG", "请求失败");
                }
            }

            @Override
            public void onFailure(Call<ResponeProto.Respone> call, Throwable t) {
                Log.e("TAG", "请求失败");

            }
        });
    }

    /**
     * Asks the server to send a verification code to num, using the forgot-password service
     * constant rather than the one the register flow uses.
     */
    public void sendCodeRequest(String num) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", num);

        Call<ResponeProto.Respone> callCode = WangSApiFactory.getmRegisterApi()
                                                .sendRegisterRequest(DataPackFactory.init()
                                                                                    .setService(Constants.Api.getCodeForget)
                                                                                    .setContent(ContentEncrypt.encryptContent(jsonObject.toString(),
                                                                                                                              "YOUR_SECRET_KEY"))
                                                                                    .build());
        // A code that was not sent is reported; the countdown the activity started keeps running.
        callCode.enqueue(new Callback<ResponeProto.Respone>() {

            @Override
            public void onResponse(Call<ResponeProto.Respone> call, Response<ResponeProto.Respone> response) {
                // A missing body and any error code other than 10000 are both reported as a send
                // failure.
                if (response.body() == null || response.body().getErrorCode() != 10000) {
                    ToastUtils.showLong("验证码发送失败");
                }
            }

            @Override
            public void onFailure(Call<ResponeProto.Respone> call, Throwable t) {
                ToastUtils.showLong("验证码发送失败");
            }
        });
    }

    /**
     * The activity's register flag, user id and the enabled look of its code and submit views all
     * follow this reply.
     */
    public void sendIsRegisterRequest(String num) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", num);

        Call<ResponeProto.Respone> callGetIsRegister = WangSApiFactory.getmRegisterApi()
                                                         .sendRegisterRequest(DataPackFactory.init()
                                                                                             .setService(Constants.Api.getForgetRequest)
                                                                                             .setContent(ContentEncrypt.encryptContent(jsonObject.toString(),
                                                                                                                                       "YOUR_SECRET_KEY"))
                                                                                             .build());
        callGetIsRegister.enqueue(new Callback<ResponeProto.Respone>() {
            @Override
            public void onResponse(Call<ResponeProto.Respone> call, Response<ResponeProto.Respone> response) {
                // With no body the dialog is hidden and the previous enabled state is left as it
                // was.
                if (response.body() == null) {
                    lifeSubscription.hideWaitDialog();
                    return;
                }
                if (response.body().getErrorCode() == 10000) {
                    // JsonUtils.getValue extracts the userid field from the response data and
                    // setUserid stores it on the activity; the code and submit views then switch
                    // to their active backgrounds.
                    lifeSubscription.setUserid(JsonUtils.getValue(response.body().getData(), "userid"));
                    lifeSubscription.setRegister(true);
                    lifeSubscription.getCode().setBackgroundResource(R.drawable.bg_identify_code_normal);
                    lifeSubscription.getButton().setBackgroundResource(R.drawable.bg_button_login_last_selector);
                } else {
                    lifeSubscription.setRegister(false);
                    ToastUtils.showLong("该手机号未被注册，请重新输入！！！！");
                    lifeSubscription.getCode().setBackgroundResource(R.color.color_grey_d0d0d0);
                    lifeSubscription.getButton().setBackgroundResource(R.color.color_grey_d0d0d0);
                }
                // Both branches reach this line, so the dialog shown before the check closes
                // either way.
                lifeSubscription.hideWaitDialog();
            }

            @Override
            public void onFailure(Call<ResponeProto.Respone> call, Throwable t) {
                // A network failure only closes the dialog and leaves the register flag at its
                // previous value.
                lifeSubscription.hideWaitDialog();
            }
        });
    }
}
