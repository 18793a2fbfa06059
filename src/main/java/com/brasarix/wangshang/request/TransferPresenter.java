package com.brasarix.wangshang.request;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;
import com.brasarix.wangshang.util.RsaUtil;

import java.util.HashMap;
import java.util.Map;

public class TransferPresenter extends BasePresenter2 <BaseView2> {
    public TransferPresenter(BaseView2 view){
        this.view=view;
    }


    /**
     * Both phone and payPassword are encrypted. Everything sits inside the try: if encryption
     * throws, showLoading has already run and no request is sent, so the error is passed to an
     * observer for taskLabel.
     */
    public void transferToPhone(String taskLabel, String phone, String amount, String payPassword) {
        try {
            view.showLoading(taskLabel);

            Map<String, Object> map = new HashMap<>();
            map.put("phone", RsaUtil.encryptParam(phone));
            map.put("amount", amount);
            map.put("payPassword", RsaUtil.encryptParam(payPassword));

            HttpCall.getApiService().transferAccounts(map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new HttpResultObserver(taskLabel, view));

        } catch (Exception e) {
            e.printStackTrace();
            new HttpResultObserver(taskLabel, view).onError(e);
        }
    }
}
