/*
 * Turns login-screen actions into calls on the shared HTTP API service and routes each reply back
 * to the attached view. Each request that goes out first puts the view into its loading state
 * under a caller-chosen tag. It then subscribes the service call on the io scheduler, observes it
 * on the Android main thread, and subscribes an observer built from the same tag and view, so the
 * view can tell which request a result belongs to. The only constructor sets the view, which every
 * method uses straight away.
 */
package com.brasarix.wangshang.ui.module.login;

import android.text.TextUtils;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultBaseObserver;
import com.brasarix.wangshang.http.HttpResultObserver;
import com.brasarix.wangshang.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter2<BaseView2> {

    public LoginPresenter(BaseView2 view2){
        this.view = view2;
    }


    /**
     * Only a non-empty phone starts a request; an empty one shows the phone hint toast and never
     * touches the loading state. The type value is passed to sendSms unchanged; the verification
     * screen sends 0 in reset mode and 1 otherwise.
     */
    public void sendSmsCode(String tag,String phone,int type){
        if(!TextUtils.isEmpty(phone)){
            view.showLoading(tag);

            HttpCall.getApiService().sendSms(phone,type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpResultBaseObserver(tag,view));

        } else {
            ToastUtil.showToastRes(R.string.text_hint_login_phone);
        }
    }

    /**
     * Makes the same sendSms request with the same empty-phone check as sendSmsCode.
     */
    public void sendVerifyCode(String tag,String phone,int type){
        if(!TextUtils.isEmpty(phone)){
            view.showLoading(tag);

            HttpCall.getApiService().sendSms(phone,type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpResultBaseObserver(tag,view));

        } else {
            ToastUtil.showToastRes(R.string.text_hint_login_phone);
        }
    }


    /**
     * Nothing is validated here: the caller checks phone, code and password, and latitude and
     * longitude go into the body as given.
     */
    public void register(String tag, String phone, String password, String code, double latitude, double longitude){

        view.showLoading(tag);

        // The phone number is sent under the username key, next to password, smsCode and the two
        // coordinates.
        Map<String,Object> params = new HashMap<>();
        params.put("username",phone);
        params.put("password",password);
        params.put("smsCode",code);
        params.put("latitude",latitude);
        params.put("longitude",longitude);

        HttpCall.getApiService().register(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag,view));
    }


    /**
     * Sends phone as username with the password to authenticate; the verification screen also
     * falls back to this when a register reply carries no login data.
     */
    public void loginWithPassword(String tag,String phone,String password){

        view.showLoading(tag);

        Map<String,Object> params = new HashMap<>();
        params.put("username",phone);
        params.put("password",password);

        HttpCall.getApiService().authenticate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag,view));
    }

    public void loadCountryList(String tag){

        view.showLoading(tag);
        Map<String,Object> params = new HashMap<>();

        HttpCall.getApiService().logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultBaseObserver(tag,view));
    }

    public void loadCountryCodes(String tag){

        view.showLoading(tag);
        Map<String,String> params = new HashMap<>();

        HttpCall.getApiService().getAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag,view));
    }

    /**
     * The reset body mirrors register without location: username, password and smsCode.
     */
    public void resetPassword(String tag,String phone,String password,String smsCode){

        view.showLoading(tag);
        Map<String,Object> params = new HashMap<>();
        params.put("username",phone);
        params.put("password",password);
        params.put("smsCode",smsCode);

        HttpCall.getApiService().resetPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag,view));
    }

    public void fetchUserInfo(String tag){

        view.showLoading(tag);

        HttpCall.getApiService().refreshToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag,view));
    }

    public void fetchSettings(String tag){
        view.showLoading(tag);

        HashMap<String,Object> params = new HashMap<>();

        HttpCall.getApiService().getAccessToken(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag,view));
    }



    /**
     * An empty phone only shows the hint toast; name and trade are sent as given, even if null or
     * empty.
     */
    public void submitApplication(String tag,String phone,String name,String trade){
        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToastRes(R.string.text_hint_login_phone);
        } else {
            view.showLoading(tag);

            Map<String,String> params = new HashMap<>();
            params.put("phone",phone);
            params.put("name",name);
            params.put("trade",trade);

            HttpCall.getApiService().sendExtensionSms(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpResultBaseObserver(tag,view));
        }
    }

    /**
     * An empty phone shows the hint toast; otherwise the phone alone is passed to
     * sendAddFriendSms.
     */
    public void checkPhone(String tag,String phone){

        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToastRes(R.string.text_hint_login_phone);
        } else {
            view.showLoading(tag);

            Map<String,String> params = new HashMap<>();
            params.put("phone",phone);

            HttpCall.getApiService().sendAddFriendSms(phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpResultBaseObserver(tag,view));

        }
    }

}
