/*
 * Wraps eleven requests, each calling showLoading under taskLabel before one API call runs on the
 * IO scheduler with the result observed on the main thread. Most pass the caller's map straight
 * through. searchByPhone, updateBackground and fetchUserById build their own maps, while
 * fetchDetail and fetchBrief pass a single id as a direct argument. fetchAccountDetail,
 * submitAccountForm and fetchBrief report through HttpResultBaseObserver, and the rest through
 * HttpResultObserver.
 */
package com.brasarix.wangshang.request;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultBaseObserver;
import com.brasarix.wangshang.http.HttpResultObserver;

import java.util.HashMap;
import java.util.Map;

public class UserPresenter extends BasePresenter2 <BaseView2> {
    public UserPresenter(BaseView2 view){
        this.view=view;
    }

    public void fetchAccountList(String taskLabel, Map<String, Object> map){
        view.showLoading(taskLabel);
        HttpCall.getApiService().getAllCircles(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * The map is a raw type, so any key and value types reach updateCount.
     */
    public void fetchAccountDetail(String taskLabel, Map map){
        view.showLoading(taskLabel);
        HttpCall.getApiService().updateCount(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultBaseObserver(taskLabel, view));
    }

    public void fetchProfile(String taskLabel){
        view.showLoading(taskLabel);
        // No parameters are sent; the request depends only on what the API layer adds.
        HttpCall.getApiService().getStoreData()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * 根据手机号分页查询
     * @param taskLabel 标识
     * @param phone 手机号
     * @param pageNumber 页码
     */
    public void searchByPhone(String taskLabel, String phone, int pageNumber){
        view.showLoading(taskLabel);

        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // The page size is fixed at 20 whatever the caller wants, and pageNumber is sent as given.
        map.put("pageSize", 20);
        map.put("pageNumber", pageNumber);

        HttpCall.getApiService().getAppointUserGoods(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    public void updateProfile(String taskLabel, Map <String, Object> map){
        view.showLoading(taskLabel);
        HttpCall.getApiService().getAppointUserList(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    public void updateBackground(String taskLabel, String imgUrl){
        view.showLoading(taskLabel);

        Map<String, Object> map = new HashMap<>();
        // The map holds only the image URL, under "backgroundImage".
        map.put("backgroundImage", imgUrl);

        HttpCall.getApiService().saveAccount(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * This map is typed String to String, unlike the Object-valued maps of the other methods, to
     * match saveFans.
     */
    public void submitAccountForm(String taskLabel, Map <String, String> map){
        view.showLoading(taskLabel);

        HttpCall.getApiService().saveFans(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultBaseObserver(taskLabel, view));
    }



    public void fetchUserById(String taskLabel, String userId){
        view.showLoading(taskLabel);

        Map<String, Object> map = new HashMap<>();
        // The user id is sent as a string under the key "id".
        map.put("id", userId);
        HttpCall.getApiService().updateStatus(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    public void queryRelations(String taskLabel, Map <String, Object> map){
        view.showLoading(taskLabel);
        HttpCall.getApiService().getArticleList(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    public void fetchDetail(String taskLabel, String id) {
        view.showLoading(taskLabel);
        // The id is a direct argument to findCircleById rather than a map entry.
        HttpCall.getApiService().findCircleById(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    public void fetchBrief(String taskLabel, String basicId) {
        view.showLoading(taskLabel);
        // basicId is passed directly to sendNonMemberSms, and the result goes through
        // HttpResultBaseObserver.
        HttpCall.getApiService().sendNonMemberSms(basicId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultBaseObserver(taskLabel, view));
    }

}
