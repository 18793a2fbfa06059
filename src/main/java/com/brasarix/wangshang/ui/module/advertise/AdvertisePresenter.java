/*
 * Presenter that sends the advertising API calls and routes each response to the view by request
 * tag. Each method runs its request on the IO scheduler and delivers the result on the Android
 * main thread through an HttpResultObserver carrying the caller's requestTag, so the view tells
 * responses apart by that tag. applyAdvertise also shows loading first and converts the fee into
 * whole hundredths before sending.
 */
package com.brasarix.wangshang.ui.module.advertise;

import android.text.TextUtils;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.bean.ChildADLocationInfo;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;
import com.brasarix.wangshang.util.RsaUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AdvertisePresenter extends BasePresenter2<BaseView2> {

    public AdvertisePresenter(BaseView2 view) {
        super();
        this.view = view;
    }

    public void loadLocations(String requestTag) {
        HttpCall.getApiService().getAdLocations().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                .mainThread()).subscribe(new HttpResultObserver(requestTag, view));
    }

    /**
     * Sends the location id and image number to the reserveAd endpoint under the keys adLocationid
     * and imageNo.
     */
    public void loadImageInfo(String requestTag, long adLocationId, long imageNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("adLocationid", adLocationId);
        params.put("imageNo", imageNo);
        HttpCall.getApiService().reserveAd(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                .mainThread()).subscribe(new HttpResultObserver(requestTag, view));
    }

    public void applyAdvertise(String requestTag, ChildADLocationInfo adLocationInfo, String
            picUrl, String time, String endTime, String price, String content, String payType,
                               String totalFee, String goodsId, String payPwd, String
            linkBusscircleId) {
        view.showLoading(requestTag);
        Map map = new HashMap();
        map.put("imageUrl", picUrl);
        // Callers pass bare yyyy-MM-dd dates, and midnight is appended here to both the start and
        // the end.
        map.put("startTime", time + " 00:00:00");
        map.put("endTime", endTime + " 00:00:00");
        map.put("adLocationid", adLocationInfo.parentId);
        map.put("price", price);
        map.put("imageNo", adLocationInfo.imageNo);
        map.put("content", content);
        // Optional fields are sent only when non-empty, so a null or empty goodsId or
        // linkBusscircleId leaves its key out.
        if (!TextUtils.isEmpty(goodsId)) {
            map.put("goodsId", goodsId);
        }
        map.put("payType", payType);
        // The fee string becomes hundredths as a long: 12.5 scales to 12.50, times 100 gives 1250,
        // sent as "1250". setScale(2) without a rounding mode throws ArithmeticException for a
        // value with more than two decimal places.
        map.put("totalFee", "" + new BigDecimal(totalFee).setScale(2).multiply(new BigDecimal
                (100)).longValue());
        try {
            map.put("payPassword", RsaUtil.encryptParam(payPwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(linkBusscircleId)) {
            map.put("linkBusscircleId", linkBusscircleId);
        }
        HttpCall.getApiService().applyAd(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                .mainThread()).subscribe(new HttpResultObserver(requestTag, view));
    }

}
