/*
 * Builds and sends the addbuscircle request that publishes a post together with its payment
 * fields. publish copies the AddbuscircleInfo fields into a map, converts the fee and encrypts the
 * pay password before sending, while postParams sends a ready-made map. Both show loading under
 * the given tag and pass that tag to HttpResultObserver on the main thread, and the activity
 * matches the same tag in onSuccess.
 */
package com.brasarix.wangshang.ui.module.publish;

import android.text.TextUtils;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.bean.AddbuscircleInfo;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;
import com.brasarix.wangshang.util.RsaUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PublishPresenter extends BasePresenter2<BaseView2> {

    public PublishPresenter(BaseView2 baseView) {
        this.view = baseView;
    }

    public void postParams(String tag, Map<String, Object> maps) {
        this.view.showLoading(tag);
        HttpCall.getApiService()
                .addBuscircle(maps)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }


    public void publish(String action, AddbuscircleInfo info) {
        this.view.showLoading(action);
        Map<String, Object> maps = new HashMap<>();
        maps.put("content", info.content);
        maps.put("imageUrl", info.imageUrl);
        maps.put("classifyid", info.classifyid);
        maps.put("label", info.label);
        maps.put("isTop", info.isTop);
        maps.put("latitude", info.latitude);
        maps.put("longitude", info.longitude);
        maps.put("isfans", info.isfans);
        maps.put("informationCategory", info.informationCategory);
        maps.put("productNumber",info.productNumber);
        maps.put("isdistribution", info.isdistribution);
        maps.put("locaddress", info.locaddress);
        // price, circleid, logins and video are added only when non-empty, while the other fields
        // are always put into the map.
        if (!TextUtils.isEmpty(info.price)) {
            maps.put("price", info.price);
        }
        if (!TextUtils.isEmpty(info.circleid)) {
            maps.put("circleid", info.circleid);
        }
        maps.put("classifyid", info.classifyid);
        if (!TextUtils.isEmpty(info.logins)) {
            maps.put("logins", info.logins.toString());
            System.out.println("=======logins " + info.logins);
        }
        if (!TextUtils.isEmpty(info.video)) {
            maps.put("video", info.video);
        }
        maps.put("issharedistri", info.issharedistri);
        maps.put("payType", info.payType);
        // totalFee goes out as a whole number of hundredths: "1.50" becomes 1.50 × 100 = 150 and
        // is sent as the string "150".
        maps.put("totalFee", "" + new BigDecimal(info.totalFee).setScale(
                2).multiply(new BigDecimal(100)).longValue());
        maps.put("goodsId", info.goodsId);
        maps.put("number", info.number);
        // If encryption throws, the stack trace is printed and the request still goes out, only
        // without a payPassword entry.
        try {
            maps.put("payPassword", RsaUtil.encryptParam(info.payPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpCall.getApiService()
                .addBuscircle(maps)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(action, view));
    }

}
