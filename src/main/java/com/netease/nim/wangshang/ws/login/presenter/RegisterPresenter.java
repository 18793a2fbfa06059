/*
 * Runs the registration network calls for WsRegisterActivity: checking that a phone number is
 * still free, sending a verification code, and submitting the account. Each request is a JSON
 * object encrypted by ContentEncrypt, put into the shared DataPack builder with a service
 * constant, and posted through the single LoginApiInterface endpoint. The availability check is
 * the only call that changes screen state. It sets the activity's isRegister flag through
 * setRegister and restyles the code and register views, and that flag is what lets the other two
 * actions run.
 */
package com.netease.nim.wangshang.ws.login.presenter;

import android.util.Log;

import com.google.gson.JsonObject;
import com.imperial.common.proto.ResponeProto;
import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.base.BasePresenter;
import com.netease.nim.wangshang.framwork.base.Constants;
import com.netease.nim.wangshang.framwork.tool.ToastUtils;
import com.netease.nim.wangshang.ws.login.WsRegisterActivity;
import com.netease.nim.wangshang.ws.login.api.factory.DataPackFactory;
import com.netease.nim.wangshang.ws.login.api.factory.WangSApiFactory;
import com.netease.nim.wangshang.ws.login.view.RegisterDelegate;
import com.netease.nim.wangshang.ws.tools.ContentEncrypt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterPresenter extends BasePresenter<WsRegisterActivity, RegisterDelegate> {

    /**
     * The activity calls this only after the delegate has validated the fields. On error code
     * 10000 it shows a success toast and finishes the activity; other codes and null bodies give
     * no feedback, and a network failure is only logged.
     */
    public void sendRegisterRequest(String num, String psw, String code) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("phone", num);
        jsonObject.addProperty("password", psw);
        jsonObject.addProperty("code", code);

        // This goes to the same endpoint as the other requests, and
        // Constants.Api.getRegisteRequest is what marks it as a registration.
        Call<ResponeProto.Respone> callRegister = WangSApiFactory.getmRegisterApi()
                                                    .sendRegisterRequest(DataPackFactory.init()
                                                                                        .setService(Constants.Api.getRegisteRequest)
                                                                                        .setContent(ContentEncrypt.encryptContent(jsonObject.toString(),
                                                                                                                                  "YOUR_SECRET_KEY"))
                                                                                        .build());
        callRegister.enqueue(new Callback<ResponeProto.Respone>() {
            @Override
            public void onResponse(Call<ResponeProto.Respone> call, Response<ResponeProto.Respone> response) {
                if (response.body() != null && response.body().getErrorCode() == 10000) {
                    ToastUtils.showLong("注册成功！！！！");
                    lifeSubscription.finish();
                }
            }

            @Override
            public void onFailure(Call<ResponeProto.Respone> call, Throwable t) {
                Log.e("TAG", "请求失败！！！！");
            }
        });
    }

    /**
     * Asks the server to send a verification code to num under the register-flow service constant.
     */
    public void sendCodeRequest(String num) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", num);

        Call<ResponeProto.Respone> callCode = WangSApiFactory.getmRegisterApi()
                                                .sendRegisterRequest(DataPackFactory.init()
                                                                                    .setService(Constants.Api.getCodeNum)
                                                                                    .setContent(ContentEncrypt.encryptContent(jsonObject.toString(),
                                                                                                                              "YOUR_SECRET_KEY"))
                                                                                    .build());

        // A code that was not sent is reported. The activity has already started its 60-second
        // countdown before this call.
        callCode.enqueue(new Callback<ResponeProto.Respone>() {

            @Override
            public void onResponse(Call<ResponeProto.Respone> call, Response<ResponeProto.Respone> response) {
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
     * The activity triggers this when the phone field loses focus with a valid number, after
     * showing a wait dialog that every path below hides.
     */
    public void sendIsRegisterRequest(String num) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", num);

        Call<ResponeProto.Respone> callGetIsRegister = WangSApiFactory.getmRegisterApi()
                                                         .sendRegisterRequest(DataPackFactory.init()
                                                                                             .setService(Constants.Api.getIsRegisterRequest)
                                                                                             .setContent(ContentEncrypt.encryptContent(jsonObject.toString(),
                                                                                                                                       "YOUR_SECRET_KEY"))
                                                                                             .build());
        callGetIsRegister.enqueue(new Callback<ResponeProto.Respone>() {
            @Override
            public void onResponse(Call<ResponeProto.Respone> call, Response<ResponeProto.Respone> response) {
                // A null body hides the dialog but leaves isRegister unchanged, so any earlier
                // result stays in force.
                if (response.body() == null) {
                    lifeSubscription.hideWaitDialog();
                    return;
                }
                // Here 10000 means the number is free: isRegister becomes true and the code and
                // register views get their active backgrounds. Any other code disables both and
                // greys them out.
                if (response.body().getErrorCode() == 10000) {
                    ToastUtils.showLong("该手机号未被注册，可以使用！！！！");
                    lifeSubscription.setRegister(true);
                    lifeSubscription.getCode().setBackgroundResource(R.drawable.bg_identify_code_normal);
                    lifeSubscription.getButton().setBackgroundResource(R.drawable.bg_button_login_last_selector);
                } else {
                    ToastUtils.showLong("该手机号已被注册，请重新输入！！！！");
                    lifeSubscription.setRegister(false);
                    lifeSubscription.getCode().setBackgroundResource(R.color.color_grey_d0d0d0);
                    lifeSubscription.getButton().setBackgroundResource(R.color.color_grey_d0d0d0);
                }
                lifeSubscription.hideWaitDialog();
            }

            @Override
            public void onFailure(Call<ResponeProto.Respone> call, Throwable t) {
                // A network failure only closes the dialog, and isRegister keeps its previous
                // value.
                lifeSubscription.hideWaitDialog();
            }
        });
    }
}
