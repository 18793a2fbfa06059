/*
 * Builds a membership attestation payment request from AttestApplyInfo, converts the fee from yuan
 * to fen, and encrypts the pay password. The parameters are then logged without the password and
 * sent through beMemberPay. The result goes to the view under taskLabel via HttpResultObserver on
 * the main thread.
 */
package com.brasarix.wangshang.request;

import com.google.gson.Gson;
import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.bean.AttestApplyInfo;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.RsaUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AttestPresenter extends BasePresenter2 <BaseView2> {
    public AttestPresenter(BaseView2 view){
        this.view=view;
    }

    public void submitAttest(String taskLabel, AttestApplyInfo attestInfo){
        Map map = new HashMap<>();
        map.put("phoneNumber", attestInfo.phone);
        map.put("locationName", attestInfo.address);
        map.put("latitude", attestInfo.latitude);
        map.put("longitude", attestInfo.longitude);
        map.put("realName", attestInfo.name);
        map.put("businessUrl", attestInfo.imgUrl);
        map.put("businessNum", attestInfo.bianhao);
        map.put("yearCount", attestInfo.yearCount);
        map.put("intro", "");
        map.put("payType", attestInfo.payType);
        // setScale(2) with no rounding mode throws ArithmeticException for more than two decimals,
        // such as 1.234. Because that happens before showLoading, no request is sent. For example,
        // 1.5 becomes 1.50, then 150.00 after the multiply, and is sent as "150".
        BigDecimal number = new BigDecimal(attestInfo.totalFee);
        number = number.setScale(2);
        // 元转换为分
        number = number.multiply(new BigDecimal(100));
        map.put("totalFee", number.longValue() + "");
        map.put("goodsId", attestInfo.goodsId);
        try {
            // If encryption throws, payPassword is left out of the map and the request is still
            // sent without it.
            map.put("payPassword", RsaUtil.encryptParam(attestInfo.payPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.showLoading(taskLabel);
        // 日志中不输出支付密码
        Map logMap = new HashMap(map);
        logMap.remove("payPassword");
        LogUtils.log("认证请求参数===>>" + new Gson().toJson(logMap));
        HttpCall.getApiService().beMemberPay(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }
}
