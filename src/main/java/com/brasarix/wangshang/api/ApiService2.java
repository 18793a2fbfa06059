/*
 * Declares the Retrofit endpoints the app calls for accounts, login and SMS codes, wallet payments
 * and pay passwords, business-circle posts and distribution, video uploads, ads, brands and nearby
 * users, each returning an RxJava Observable. Retrofit turns each abstract method into one HTTP
 * call. @FieldMap and @Field methods send a form-encoded POST body, @QueryMap and @Query methods
 * append to the query string, and @Body methods send a RequestBody unchanged. Every method except
 * uploadHeadImgAlt names an absolute URL, which Retrofit uses in place of the configured base URL.
 * Responses are decoded into the HttpResult or HttpResultBase envelopes by the converter the
 * Retrofit instance was built with.
 */
package com.brasarix.wangshang.api;

import com.brasarix.wangshang.bean.AccTokenBean;
import com.brasarix.wangshang.bean.AddbuscircleBean;
import com.brasarix.wangshang.bean.AdvertiseItemInfo;
import com.brasarix.wangshang.bean.ApplyADResultInfo;
import com.brasarix.wangshang.bean.BalanceBean;
import com.brasarix.wangshang.bean.BrandListBean;
import com.brasarix.wangshang.bean.BusscircleListBean;
import com.brasarix.wangshang.bean.BypersoninfBean;
import com.brasarix.wangshang.bean.FansNumInfo;
import com.brasarix.wangshang.bean.FindBrandDealerBean;
import com.brasarix.wangshang.bean.GetPartBean;
import com.brasarix.wangshang.bean.GetStoreDataBean;
import com.brasarix.wangshang.bean.GetUploadIdBean;
import com.brasarix.wangshang.bean.HeadImgUploadBean;
import com.brasarix.wangshang.bean.LoginRespBean;
import com.brasarix.wangshang.bean.NearbyPersonInfo;
import com.brasarix.wangshang.bean.NearbyStoreInfo;
import com.brasarix.wangshang.bean.NewArrivalsBean;
import com.brasarix.wangshang.bean.NewVersionInfo;
import com.brasarix.wangshang.bean.ParentADLocationInfo;
import com.brasarix.wangshang.bean.RechargeBean;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.bean.SysMsgInfo;
import com.brasarix.wangshang.bean.TBalanceLogInfo;
import com.brasarix.wangshang.bean.TGoods;
import com.brasarix.wangshang.bean.TPayChannel;
import com.brasarix.wangshang.bean.UserBean;
import com.brasarix.wangshang.bean.UserPermissionBean;
import com.brasarix.wangshang.http.HttpResult;
import com.brasarix.wangshang.http.HttpResultBase;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * No implementation is written by hand: Retrofit.create builds a proxy for this interface, and
 * because the methods return Observable, that Retrofit instance needs an RxJava 2 call adapter.
 * With that adapter a request goes out only on subscription, and each new subscription sends it
 * again. Several paths are declared under more than one method with different result types, such
 * as allcirclelist, articleList, appointuserlist, getStoreData, api/account and
 * userpermission/save. Each of these hits the same endpoint; the method chosen only changes how
 * the response JSON is mapped.
 */
public interface ApiService2 {


    /**
     * Form POST: each map entry becomes one field, with the value sent as its toString text.
     * Retrofit throws IllegalArgumentException when the map, a key or a value is null, so callers
     * must leave absent fields out of the map rather than put null. The account comes back as a
     * UserBean inside HttpResult.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/account/beMemberPay")
    Observable<HttpResult<UserBean>> beMemberPay(@FieldMap Map<String, Object> params);

    @GET("https://www.shop-api.example/api-busscircle/Busscircle/appointuserlist")
    Observable<HttpResult<List<BusscircleListBean>>> getAppointUserList(@QueryMap Map<String, Object> params);

    /**
     * Query-map GET whose data is a list of SysMsgInfo; getUnreadSystemCount reads an Integer from
     * the sibling unread path under the same systemMessage prefix.
     */
    @GET("https://www.shop-api.example/api-user/systemMessage/getList")
    Observable<HttpResult<List<SysMsgInfo>>> getSystemMessages(@QueryMap Map<String, Object> params);

    /**
     * Posts to the same api/account path as updateAccount. This variant declares a raw HttpResult
     * with no payload type, while updateAccount reads the data as UserBean.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/account")
    Observable<HttpResult> saveAccount(@FieldMap Map<String, Object> params);

    /**
     * Form POST to the save path under usernear; queryNearbyPersons reads from the query path
     * under the same prefix and returns NearbyPersonInfo items.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/usernear/save")
    Observable<HttpResult> saveNearby(@FieldMap Map<String, Object> params);

    /**
     * Unlike most form posts here, the map is typed String to String, so callers must turn numbers
     * into text themselves; sendExtensionSms is the only other method with that map type. The
     * reply is read as HttpResultBase rather than a typed HttpResult.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/userfans/save")
    Observable<HttpResultBase> saveFans(@FieldMap Map<String, String> params);

    /**
     * Article lists are fetched by form POST rather than GET, so paging and filter values travel
     * in the body. getArticleListGoods posts to the same path and reads the items as
     * SearchGoodsInfo.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/articleList")
    Observable<HttpResult<List<BusscircleListBean>>> getArticleList(@FieldMap Map<String, Object> params);

    /**
     * Form POST whose reply is declared as a raw HttpResult, so callers can check the envelope but
     * get no typed payload.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/updatestatus")
    Observable<HttpResult> updateStatus(@FieldMap Map<String, Object> params);


    /**
     * First of the payment calls under api-payment/pay. Those that follow cover recharge, the pay
     * password (save, reset, update, validate, and isPasswordSet to check it), withdrawal, balance
     * and balance log, goods by code, pay channels and transfers. Each takes its inputs as a
     * form-field map or a query map, so the key names the server expects are chosen at each call
     * site, not here.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/appPay")
    Observable<HttpResult> appPay(@FieldMap Map<String, Object> params);


    //用户充值
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/appRechargePay")
    Observable<HttpResult<RechargeBean>> rechargePay(@FieldMap Map<String, Object> params);

    //设置支付密码
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/pwd/save")
    Observable<HttpResult> savePayPassword(@FieldMap Map<String, Object> params);

    //重置支付密码
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/pwd/resetPwd")
    Observable<HttpResult> resetPayPassword(@FieldMap Map<String, Object> params);

    //修改支付密码
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/pwd/update")
    Observable<HttpResult> updatePayPassword(@FieldMap Map<String, Object> params);

    //验证支付密码
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/pwd/validPwd")
    Observable<HttpResult> validatePayPassword(@FieldMap Map<String, Object> params);

    //用户提现申请
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/withdraw/apply")
    Observable<HttpResult> applyWithdraw(@FieldMap Map<String, Object> params);

    // ======== 钱包支付相关接口 ========

    //获取用户余额
    @GET("https://www.shop-api.example/api-payment/pay/balance/get")
    Observable<HttpResult<BalanceBean>> getBalance(@QueryMap Map<String, Object> params);

    //查询余额流水
    @GET("https://www.shop-api.example/api-payment/pay/balanceLog/list")
    Observable<HttpResult<TBalanceLogInfo>> getBalanceLog(@QueryMap Map<String, Object> params);

    //根据商品编码获取商品信息
    @GET("https://www.shop-api.example/api-payment/pay/goods/getByGoodsCode")
    Observable<HttpResult<TGoods>> getGoodsByCode(@QueryMap Map<String, Object> params);

    //获取支付渠道列表
    @GET("https://www.shop-api.example/api-payment/pay/channel/list")
    Observable<HttpResult<List<TPayChannel>>> getPayChannels(@QueryMap Map<String, Object> params);

    //验证用户是否设置支付密码
    @GET("https://www.shop-api.example/api-payment/pay/pwd/isPassword")
    Observable<HttpResult<Integer>> isPasswordSet(@QueryMap Map<String, Object> params);

    // ======== 商圈分销接口 ========

    //查询用户分销商圈列表
    @GET("https://www.shop-api.example/api-busscircle/distribution/disbuscirclelist")
    Observable<HttpResult<List<BusscircleListBean>>> getDistributionCircles(@QueryMap Map<String, Object> params);

    //查询用户分销商圈列表（新）
    @GET("https://www.shop-api.example/api-busscircle/distribution/disbuslist")
    Observable<HttpResult<List<BusscircleListBean>>> getDistributionBuses(@QueryMap Map<String, Object> params);

    //查询商圈列表
    @GET("https://www.shop-api.example/api-busscircle/distribution/distributionlist")
    Observable<HttpResult<List<BusscircleListBean>>> getDistributionList(@QueryMap Map<String, Object> params);

    //查询商圈下的分销用户
    @GET("https://www.shop-api.example/api-busscircle/distribution/disuserlist")
    Observable<HttpResult<List<UserBean>>> getDistributionUsers(@QueryMap Map<String, Object> params);

    // ======== 问题反馈接口 ========

    //添加问题
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/problem/addProblem")
    Observable<HttpResultBase> addProblem(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/upload/getAccToken")
    Observable<HttpResult<AccTokenBean>> getAccessToken(@FieldMap Map<String, Object> params);


    //用户登出
    @GET("https://www.shop-api.example/api-user/api/account/logout")
    Observable<HttpResultBase> logout();

    /**
     * 查询用户权限
     * @param toUserLogin
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/userpermission/query")
    Observable<HttpResult<List<UserPermissionBean>>> queryUserPermission(@Query("toUserLogin") String toUserLogin);

    //短信验证码
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/smsSend")
    Observable<HttpResultBase> sendSms(@Field("login") String login, @Field("isValid") int isValid);


    /**
     * The query names match the values that getUploadId and getPart return, so those calls come
     * first. Names are sent exactly as written, including the capital U in UploadId, so they must
     * keep the server's spelling. A null argument drops that parameter from the query.
     */
    @GET("https://www.shop-api.example/api-busscircle/distribution/getvideourl")
    Observable<HttpResultBase> getVideoUrl(@Query("partETags") String partETags, @Query("UploadId") String UploadId, @Query("key") String key);

    //用户注册
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/register")
    Observable<HttpResult<LoginRespBean>> register(@FieldMap Map<String, Object> params);

    /**
     * The body is sent as given, not form-encoded, and its content type comes from the
     * RequestBody. uploadHeadImgAlt posts to the same path relative to the base URL.
     */
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/headImgUpload")
    Observable<HttpResult<HeadImgUploadBean>> uploadHeadImg(@Body RequestBody file);

    //发放App用户红包
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/balance/transferAccounts")
    Observable<HttpResult<String>> transferAccounts(@FieldMap Map<String, Object> params);

    /**
     * Form POST with a raw HttpResult reply. Several methods further down, such as getAccount,
     * getStoreData, refreshToken and getNewVersion, take no arguments, so nothing in their request
     * line identifies the user; any such context has to be added outside this interface.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/extension/insert")
    Observable<HttpResult> insertExtension(@FieldMap Map<String, Object> params);

    /**
     * 通过token获取用户信息
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/account")
    Observable<HttpResult<UserBean>> getAccount();

    /**
     * 根据id查询商圈动态
     * @param id
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/findbyid")
    Observable<HttpResult<BusscircleListBean>> findCircleById(@Query("id") String id);


    /**
     * 注册短信验证码
     *
     * @param login
     * @param _method
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/currencySend")
    Observable<HttpResultBase> sendCurrencyCode(@Field("login") String login, @Field("isValid") int _method);

    /**
     * 用户登录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/authenticate")
    Observable<HttpResult<LoginRespBean>> authenticate(@FieldMap Map<String, Object> params);

    /**
     * 上传头像
     *
     * @param file
     * @return
     */
    @POST("api-busscircle/Busscircle/headImgUpload")
    Observable<HttpResult<HeadImgUploadBean>> uploadHeadImgAlt(@Body RequestBody file);

    /**
     * 刷新token
     *
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/reflesh")
    Observable<HttpResult<String>> refreshToken();

    /**
     * 获取视频开始的上传id,和用到的key
     *
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/distribution/getuploadid")
    Observable<HttpResult<GetUploadIdBean>> getUploadId(@Query("key") String key);

    /**
     * 提交用户信息
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/account")
    Observable<HttpResult<UserBean>> updateAccount(@FieldMap Map<String, Object> params);

    /**
     * 获取视频分片上传的eTag
     *
     * @param file
     * @return
     */
    @POST("https://www.shop-api.example/api-busscircle/distribution/getpart")
    Observable<HttpResult<GetPartBean>> getPart(@Body RequestBody file);

    /**
     * 广告位置定义
     * @return
     */
    @GET("https://www.shop-api.example/api-ad/ad/getAdLocationid")
    Observable<HttpResult<List<ParentADLocationInfo>>> getAdLocations();


    /**
     * 注册短信验证码
     *
     * @param login
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/nomembersmsSend")
    Observable<HttpResultBase> sendNonMemberSms(@Field("phone") String login);


    /**
     * 重置密码
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/account/reset-password")
    Observable<HttpResult<LoginRespBean>> resetPassword(@FieldMap Map<String, Object> params);


    //查询未读消息
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/noreadcount")
    Observable<HttpResult<Integer>> getUnreadCount();

    /**
     * 添加好友短信
     *
     * @param login
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/addfirendSend")
    Observable<HttpResultBase> sendAddFriendSms(@Field("phone") String login);


    /**
     * 新增或者更新视频商圈数据
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/distribution/addbuscircle")
    Observable<HttpResult<AddbuscircleBean>> addBuscircle(@FieldMap Map<String, Object> params);


    /**
     * 获取服务费等信息
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/getStoreData")
    Observable<HttpResult<GetStoreDataBean>> getStoreData();

    /**
     * 发现页的默认数据（好店总数、今日新增、标题）：与 getStoreData 同一接口
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/getStoreData")
    Observable<HttpResult<GetStoreDataBean>> getDefaultData();

    /**
     * 发现页列表：商圈动态分页（pageNumber、pageSize、type）
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/allcirclelist")
    Observable<HttpResult<List<SearchGoodsInfo>>> getDiscoverList(@QueryMap Map<String, Object> params);

    /**
     * 修改密码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/account/change-password ")
    Observable<HttpResult<LoginRespBean>> changePassword(@FieldMap Map<String, Object> params);

    /**
     * 保存用户权限
     *
     * @return
     */
    @POST("https://www.shop-api.example/api-user/api/userpermission/save")
    Observable<HttpResult> submitUserPermission();

    /**
     *  查询粉丝列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/fansList")
    Observable<HttpResult<List<NewArrivalsBean>>> getFansList(@FieldMap Map<String, Object> params);


    /**
     * 查询最新版本信息
     *
     * @return
     */
    @GET("https://www.shop-api.example/api-user/download/get")
    Observable<HttpResult<NewVersionInfo>> getNewVersion();



    //商圈列表
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/allcirclelist")
    Observable<HttpResult<List<BusscircleListBean>>> getAllCircles(@QueryMap Map<String, Object> params);

    //查询列表未读消息
    @GET("https://www.shop-api.example/api-user/systemMessage/unread")
    Observable<HttpResult<Integer>> getUnreadSystemCount();

    /**
     * Form POST read as HttpResultBase. getAdList, next, is the only query-map method typed
     * Map<String, Integer>, so only integer values can be passed to it.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/updatecount")
    Observable<HttpResultBase> updateCount(@FieldMap Map<String, Object> params);


    /**
     * 获取广告数据
     * @return
     */
    @GET("https://www.shop-api.example/api-ad/ad/getList")
    Observable<HttpResult<List<AdvertiseItemInfo>>> getAdList(@QueryMap Map<String, Integer> params);


    /**
     * 附近商家
     *
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/merchants/query")
    Observable<HttpResult<List<NearbyStoreInfo>>> queryMerchants(@QueryMap Map<String, Object> params);

    /**
     * 附近用户
     *
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/usernear/query")
    Observable<HttpResult<List<NearbyPersonInfo>>> queryNearbyPersons(@QueryMap Map<String, Object> params);

    /**
     * 商圈列表
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/allcirclelist")
    Observable<HttpResult<List<SearchGoodsInfo>>> getAllCircleGoods(@QueryMap Map<String, Object> params);

    /**
     * 品牌商列表
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-category/brand/findBrandList")
    Observable<HttpResult<BrandListBean>> getBrandList(@QueryMap Map<String, Object> params);

    /**
     * 品牌商列表
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-category/brand/findAllBrand")
    Observable<HttpResult<BrandListBean>> getAllBrands(@QueryMap Map<String, Object> params);

    /**
     * 申请品牌厂家
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-category/brand/applyBrand")
    Observable<HttpResultBase> applyBrand(@FieldMap Map<String, Object> params);

    /**
     * 获取品牌厂家对应的经销商
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-category/brand/findBrandDealer")
    Observable<HttpResult<List<FindBrandDealerBean>>> getBrandDealers(@FieldMap Map<String, Object> params);

    /**
     * 个人主页
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/bypersoninf")
    Observable<HttpResult<BypersoninfBean>> getPersonInfo(@QueryMap Map<String, Object> params);

    /**
     * 广告预定
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-ad/ad/reservationAd")
    Observable<HttpResult<String>> reserveAd(@QueryMap Map<String, Object> params);

    /**
     * 申请广告
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-ad/ad/applyAd")
    Observable<HttpResult<ApplyADResultInfo>> applyAd(@FieldMap Map<String, Object> params);

    /**
     * 我的关注
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/readlist")
    Observable<HttpResult<List<SearchGoodsInfo>>> getReadList(@QueryMap Map<String, Object> params);

    /**
     * 保存用户权限
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/userpermission/save")
    Observable<HttpResult<UserPermissionBean>> saveUserPermission(@FieldMap Map<String, Object> params);


    /**
     * 邀请短信
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/extensionSmsSend")
    Observable<HttpResultBase> sendExtensionSms(@FieldMap Map<String, String> params);

    /**
     * 查询商圈动态（分粉丝统计）
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/fansStatistics")
    Observable<HttpResult<FansNumInfo>> getFansStatistics(@FieldMap Map<String, Object> params);
    /**
     * 查询商圈动态
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/articleList")
    Observable<HttpResult<List<SearchGoodsInfo>>> getArticleListGoods(@FieldMap Map<String, Object> params);

    /**
     * 商圈列表
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/appointuserlist")
    Observable<HttpResult<List<SearchGoodsInfo>>> getAppointUserGoods(@QueryMap Map<String, Object> params);

}
