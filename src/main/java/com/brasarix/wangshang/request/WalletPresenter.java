/*
 * Sends wallet requests: recharge, withdrawal, setting, resetting, changing and verifying the pay
 * password, balance, monthly bills, goods lookup, pay channels and a summary. The password methods
 * and requestWithdraw encrypt their sensitive fields with RsaUtil.encryptParam before calling
 * showLoading. If encryption throws, they pass the error to a new HttpResultObserver for taskLabel
 * and return without sending. Every request runs on the IO scheduler and reports on the main
 * thread through HttpResultObserver.
 */
package com.brasarix.wangshang.request;

import android.text.TextUtils;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;
import com.brasarix.wangshang.util.RsaUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包网络请求
 */

public class WalletPresenter extends BasePresenter2 <BaseView2> {

    public WalletPresenter(BaseView2 view){
        this.view=view;
    }
    
    /**
     * 充值
     * @param taskLabel
     * @param totalFee
     * @param payType
     */
    public void requestRecharge(String taskLabel, String totalFee, String payType) {
        view.showLoading(taskLabel);
        Map<String, Object> map = new HashMap<>();
        // totalFee is sent as the caller's string with no conversion here, unlike the yuan-to-fen
        // step in AttestPresenter.
        map.put("totalFee", totalFee);
        map.put("payType", payType);

        HttpCall.getApiService().rechargePay(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * 提交短信验证码和支付密码
     * @param taskLabel
     * @param smsCode
     * @param payPassword
     */
    public void confirmWithdrawSms(String taskLabel, String smsCode, String payPassword) {
        Map<String, Object> map = new HashMap<>();
        // The SMS code is sent as plain text; only the pay password is encrypted.
        map.put("smsCode", smsCode);
        // If encryption throws, no request is sent and the error goes to the view.
        try {
            map.put("payPassword", RsaUtil.encryptParam(payPassword));
        } catch (Exception e) {
            e.printStackTrace();
            new HttpResultObserver(taskLabel, view).onError(e);
            return;
        }
        // Loading is shown only after encryption succeeds, so it appears only for requests that
        // are actually sent.
        view.showLoading(taskLabel);
        HttpCall.getApiService().savePayPassword(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * 重置密码
     * @param taskLabel
     * @param smsCode
     * @param password
     */
    public void resetPassword(String taskLabel, String smsCode, String password) {
        Map<String, Object> map = new HashMap<>();
        // The new password goes under "password" and is sent to resetPayPassword, with the SMS
        // code as plain text.
        map.put("smsCode", smsCode);
        // If encryption throws, no request is sent and the error goes to the view.
        try {
            map.put("password", RsaUtil.encryptParam(password));
        } catch (Exception e) {
            e.printStackTrace();
            new HttpResultObserver(taskLabel, view).onError(e);
            return;
        }
        view.showLoading(taskLabel);

        HttpCall.getApiService().resetPayPassword(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * 修改支付密码
     * @param taskLabel
     * @param payPassword
     * @param newPayPassword
     */
    public void changePayPassword(String taskLabel, String payPassword, String newPayPassword) {
        Map<String, Object> map = new HashMap<>();
        // Both passwords share one try. If either throws, no request is sent and the error goes to
        // the view.
        try {
            map.put("payPassword", RsaUtil.encryptParam(payPassword));
            // If the first encryption succeeds and the second throws, the half-filled map is
            // dropped because the method returns.
            map.put("newPayPassword", RsaUtil.encryptParam(newPayPassword));
        } catch (Exception e) {
            e.printStackTrace();
            new HttpResultObserver(taskLabel, view).onError(e);
            return;
        }
        view.showLoading(taskLabel);

        HttpCall.getApiService().updatePayPassword(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * 验证支付密码
     * @param taskLabel
     * @param payPassword
     */
    public void verifyPayPassword(String taskLabel, String payPassword) {


        // If encryption throws, no request is sent and the error goes to the view.
        Map<String, Object> map = new HashMap<>();
        try {
            // Only the encrypted password is sent, and it goes to validatePayPassword.
            map.put("payPassword", RsaUtil.encryptParam(payPassword));
        } catch (Exception e) {
            e.printStackTrace();
            new HttpResultObserver(taskLabel, view).onError(e);
            return;
        }
        view.showLoading(taskLabel);

        HttpCall.getApiService().validatePayPassword(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * 发起提现
     * @param taskLabel
     * @param withdrawType
     * @param totalFee
     * @param payeeAccount
     * @param payPassword
     */
    public void requestWithdraw(String taskLabel, String withdrawType, String totalFee, String payeeAccount, String payPassword) {
        Map<String, Object> map = new HashMap<>();
        map.put("withdrawType", withdrawType);
        // Withdrawal type and amount are sent as plain strings; only the payee account and
        // password are encrypted.
        map.put("totalFee", totalFee);

        // One try covers both fields. If either fails, no request is sent and the error goes to the
        // view.
        try {
            map.put("payeeAccount", RsaUtil.encryptParam(payeeAccount));
            map.put("payPassword", RsaUtil.encryptParam(payPassword));
        } catch (Exception e) {
            e.printStackTrace();
            new HttpResultObserver(taskLabel, view).onError(e);
            return;
        }
        view.showLoading(taskLabel);

        HttpCall.getApiService().applyWithdraw(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * 钱包信息
     * @param taskLabel
     */
    public void fetchWalletInfo(String taskLabel) {
        view.showLoading(taskLabel);
        // An empty map is still sent, so getBalance receives no request parameters from here.
        HashMap<String, Object> map = new HashMap<>();
        HttpCall.getApiService().getBalance(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * 按月分页获取账单
     * @param taskLabel
     * @param isHead
     * @param month
     * @param pageNum
     * @param userId
     */
    public void fetchMonthlyBills(String taskLabel, String isHead, String month, int pageNum, String userId){
        view.showLoading(taskLabel);
        Map<String, Object> map = new HashMap<>();
        map.put("isHead", isHead);
        map.put("month", month);
        map.put("pageNum", pageNum);
        // The page size is fixed at 10 per request, and pageNum is passed as given.
        map.put("pageSize", 10);
        // The userId key is included only when it is non-empty, so a null or "" value omits it
        // instead of sending an empty value.
        if (!TextUtils.isEmpty(userId))
            map.put("userId", userId);

        HttpCall.getApiService().getBalanceLog(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * 根据商品 code 查询信息
     */
    public void fetchGoodsByCode(String taskLabel, String goodsCode){
        view.showLoading(taskLabel);
        Map<String, Object>map=new HashMap<>();
        // The goods code is sent under "goodsCode" as the only parameter.
        map.put("goodsCode",goodsCode);
        HttpCall.getApiService().getGoodsByCode(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel,view));
    }

    /**
     * 根据渠道类型查询
     * @param taskLabel
     * @param channelType
     */
    public void fetchByChannel(String taskLabel, String channelType) {
        view.showLoading(taskLabel);
        Map<String, Object> map = new HashMap<>();
        // The channel type is the only parameter sent to getPayChannels.
        map.put("channelType", channelType);

        HttpCall.getApiService().getPayChannels(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * 钱包汇总信息。
     * @param taskLabel
     */
    public void fetchWalletSummary(String taskLabel) {
        view.showLoading(taskLabel);
        HashMap<String, Object> map = new HashMap<>();
        // The summary request goes to isPasswordSet with an empty map.
        HttpCall.getApiService().isPasswordSet(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }



}
