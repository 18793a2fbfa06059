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
import com.brasarix.wangshang.bean.ImageBean;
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

import io.reactivex.w;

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

public interface ApiService2 {


    /**
     * Each FieldMap entry becomes one form field, with Object values written via toString. A null
     * key or value makes Retrofit reject the call instead of sending it.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/account/beMemberPay")
    w<HttpResult<UserBean>> beMemberPay(@FieldMap Map<String, Object> params);

    /**
     * Same endpoint as getAppointUserGoods; this one parses items as BusscircleListBean.
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/appointuserlist")
    w<HttpResult<List<BusscircleListBean>>> getAppointUserList(@QueryMap Map<String, Object> params);

    @GET("https://www.shop-api.example/api-user/systemMessage/getList")
    w<HttpResult<List<SysMsgInfo>>> getSystemMessages(@QueryMap Map<String, Object> params);

    /**
     * Same URL and method as updateAccount. That one parses the data as UserBean, while this one
     * keeps the untyped HttpResult.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/account")
    w<HttpResult> saveAccount(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/usernear/save")
    w<HttpResult> saveNearby(@FieldMap Map<String, Object> params);

    /**
     * Values must already be strings here, unlike the Object maps used elsewhere. The response is
     * read only as HttpResultBase, with no data type.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/userfans/save")
    w<HttpResultBase> saveFans(@FieldMap Map<String, String> params);

    /**
     * Same endpoint as getArticleListGoods; this one parses items as BusscircleListBean.
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/articleList")
    w<HttpResult<List<BusscircleListBean>>> getArticleList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/updatestatus")
    w<HttpResult> updateStatus(@FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/appPay")
    w<HttpResult> appPay(@FieldMap Map<String, Object> params);


    //用户充值
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/appRechargePay")
    w<HttpResult<RechargeBean>> rechargePay(@FieldMap Map<String, Object> params);

    //设置支付密码
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/pwd/save")
    w<HttpResult> savePayPassword(@FieldMap Map<String, Object> params);

    //重置支付密码
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/pwd/resetPwd")
    w<HttpResult> resetPayPassword(@FieldMap Map<String, Object> params);

    //修改支付密码
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/pwd/update")
    w<HttpResult> updatePayPassword(@FieldMap Map<String, Object> params);

    //验证支付密码
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/pwd/validPwd")
    w<HttpResult> validatePayPassword(@FieldMap Map<String, Object> params);

    //用户提现申请
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/withdraw/apply")
    w<HttpResult> applyWithdraw(@FieldMap Map<String, Object> params);

    // ======== 钱包支付相关接口 ========

    //获取用户余额
    @GET("https://www.shop-api.example/api-payment/pay/balance/get")
    w<HttpResult<BalanceBean>> getBalance(@QueryMap Map<String, Object> params);

    //查询余额流水
    @GET("https://www.shop-api.example/api-payment/pay/balanceLog/list")
    w<HttpResult<TBalanceLogInfo>> getBalanceLog(@QueryMap Map<String, Object> params);

    //根据商品编码获取商品信息
    @GET("https://www.shop-api.example/api-payment/pay/goods/getByGoodsCode")
    w<HttpResult<TGoods>> getGoodsByCode(@QueryMap Map<String, Object> params);

    //获取支付渠道列表
    @GET("https://www.shop-api.example/api-payment/pay/channel/list")
    w<HttpResult<List<TPayChannel>>> getPayChannels(@QueryMap Map<String, Object> params);

    //验证用户是否设置支付密码
    @GET("https://www.shop-api.example/api-payment/pay/pwd/isPassword")
    w<HttpResult<Integer>> isPasswordSet(@QueryMap Map<String, Object> params);

    // ======== 商圈分销接口 ========

    //查询用户分销商圈列表
    @GET("https://www.shop-api.example/api-busscircle/distribution/disbuscirclelist")
    w<HttpResult<List<BusscircleListBean>>> getDistributionCircles(@QueryMap Map<String, Object> params);

    //查询用户分销商圈列表（新）
    @GET("https://www.shop-api.example/api-busscircle/distribution/disbuslist")
    w<HttpResult<List<BusscircleListBean>>> getDistributionBuses(@QueryMap Map<String, Object> params);

    //查询商圈列表
    @GET("https://www.shop-api.example/api-busscircle/distribution/distributionlist")
    w<HttpResult<List<BusscircleListBean>>> getDistributionList(@QueryMap Map<String, Object> params);

    //查询商圈下的分销用户
    @GET("https://www.shop-api.example/api-busscircle/distribution/disuserlist")
    w<HttpResult<List<UserBean>>> getDistributionUsers(@QueryMap Map<String, Object> params);

    // ======== 问题反馈接口 ========

    //添加问题
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/problem/addProblem")
    w<HttpResultBase> addProblem(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/upload/getAccToken")
    w<HttpResult<AccTokenBean>> getAccessToken(@FieldMap Map<String, Object> params);


    //用户登出
    @GET("https://www.shop-api.example/api-user/api/account/logout")
    w<HttpResultBase> logout();

    /**
     * 查询用户权限
     * @param toUserLogin
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/userpermission/query")
    w<HttpResult<List<UserPermissionBean>>> queryUserPermission(@Query("toUserLogin") String toUserLogin);

    //短信验证码
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/smsSend")
    w<HttpResultBase> sendSms(@Field("login") String login, @Field("isValid") int isValid);


    /**
     * ETags, upload id and key go in the query string, not the body. The name UploadId is sent
     * with exactly this capitalisation.
     */
    @GET("https://www.shop-api.example/api-busscircle/distribution/getvideourl")
    w<HttpResultBase> getVideoUrl(@Query("partETags") String partETags, @Query("UploadId") String UploadId, @Query("key") String key);

    //用户注册
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/register")
    w<HttpResult<LoginRespBean>> register(@FieldMap Map<String, Object> params);

    /**
     * The body is sent as given, not form-encoded, and its content type comes from the
     * RequestBody. uploadHeadImgAlt posts to the same path relative to the base URL and parses
     * ImageBean instead.
     */
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/headImgUpload")
    w<HttpResult<HeadImgUploadBean>> uploadHeadImg(@Body RequestBody file);

    //发放App用户红包
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-payment/pay/balance/transferAccounts")
    w<HttpResult<String>> transferAccounts(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/extension/insert")
    w<HttpResult> insertExtension(@FieldMap Map<String, Object> params);

    /**
     * 通过token获取用户信息
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/account")
    w<HttpResult<UserBean>> getAccount();

    /**
     * 根据id查询商圈动态
     * @param id
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/findbyid")
    w<HttpResult<BusscircleListBean>> findCircleById(@Query("id") String id);


    /**
     * 注册短信验证码
     *
     * @param login
     * @param _method
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/currencySend")
    w<HttpResultBase> sendCurrencyCode(@Field("login") String login, @Field("isValid") int _method);

    /**
     * 用户登录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/authenticate")
    w<HttpResult<LoginRespBean>> authenticate(@FieldMap Map<String, Object> params);

    /**
     * 上传头像
     *
     * @param file
     * @return
     */
    @POST("api-busscircle/Busscircle/headImgUpload")
    w<HttpResult<ImageBean>> uploadHeadImgAlt(@Body RequestBody file);

    /**
     * 刷新token
     *
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/reflesh")
    w<HttpResult<String>> refreshToken();

    /**
     * 获取视频开始的上传id,和用到的key
     *
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/distribution/getuploadid")
    w<HttpResult<GetUploadIdBean>> getUploadId(@Query("key") String key);

    /**
     * 提交用户信息
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/account")
    w<HttpResult<UserBean>> updateAccount(@FieldMap Map<String, Object> params);

    /**
     * 获取视频分片上传的eTag
     *
     * @param file
     * @return
     */
    @POST("https://www.shop-api.example/api-busscircle/distribution/getpart")
    w<HttpResult<GetPartBean>> getPart(@Body RequestBody file);

    /**
     * 广告位置定义
     * @return
     */
    @GET("https://www.shop-api.example/api-ad/ad/getAdLocationid")
    w<HttpResult<List<ParentADLocationInfo>>> getAdLocations();


    /**
     * 注册短信验证码
     *
     * @param login
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/nomembersmsSend")
    w<HttpResultBase> sendNonMemberSms(@Field("phone") String login);


    /**
     * 重置密码
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/account/reset-password")
    w<HttpResult<LoginRespBean>> resetPassword(@FieldMap Map<String, Object> params);


    //查询未读消息
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/noreadcount")
    w<HttpResult<Integer>> getUnreadCount();

    /**
     * 添加好友短信
     *
     * @param login
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/addfirendSend")
    w<HttpResultBase> sendAddFriendSms(@Field("phone") String login);


    /**
     * 新增或者更新视频商圈数据
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/distribution/addbuscircle")
    w<HttpResult<AddbuscircleBean>> addBuscircle(@FieldMap Map<String, Object> params);


    /**
     * 获取服务费等信息
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/getStoreData")
    w<HttpResult<GetStoreDataBean>> getStoreData();

    /**
     * 修改密码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/account/change-password ")
    w<HttpResult<LoginRespBean>> changePassword(@FieldMap Map<String, Object> params);

    /**
     * 保存用户权限
     *
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/userpermission/save")
    w<HttpResult> submitUserPermission();

    /**
     *  查询粉丝列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/fansList")
    w<HttpResult<List<NewArrivalsBean>>> getFansList(@FieldMap Map<String, Object> params);


    /**
     * 查询最新版本信息
     *
     * @return
     */
    @GET("https://www.shop-api.example/api-user/download/get")
    w<HttpResult<NewVersionInfo>> getNewVersion();



    //商圈列表
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/allcirclelist")
    w<HttpResult<List<BusscircleListBean>>> getAllCircles(@QueryMap Map<String, Object> params);

    //查询列表未读消息
    @GET("https://www.shop-api.example/api-user/systemMessage/unread")
    w<HttpResult<Integer>> getUnreadSystemCount();

    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/updatecount")
    w<HttpResultBase> updateCount(@FieldMap Map<String, Object> params);


    /**
     * 获取广告数据
     * @return
     */
    @GET("https://www.shop-api.example/api-ad/ad/getList")
    w<HttpResult<List<AdvertiseItemInfo>>> getAdList(@QueryMap Map<String, Integer> params);


    /**
     * 附近商家
     *
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/merchants/query")
    w<HttpResult<List<NearbyStoreInfo>>> queryMerchants(@QueryMap Map<String, Object> params);

    /**
     * 附近用户
     *
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-user/api/usernear/query")
    w<HttpResult<List<NearbyPersonInfo>>> queryNearbyPersons(@QueryMap Map<String, Object> params);

    /**
     * 商圈列表
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/allcirclelist")
    w<HttpResult<List<SearchGoodsInfo>>> getAllCircleGoods(@QueryMap Map<String, Object> params);

    /**
     * 品牌商列表
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-category/brand/findBrandList")
    w<HttpResult<BrandListBean>> getBrandList(@QueryMap Map<String, Object> params);

    /**
     * 品牌商列表
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-category/brand/findAllBrand")
    w<HttpResult<BrandListBean>> getAllBrands(@QueryMap Map<String, Object> params);

    /**
     * 申请品牌厂家
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-category/brand/applyBrand")
    w<HttpResultBase> applyBrand(@FieldMap Map<String, Object> params);

    /**
     * 获取品牌厂家对应的经销商
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-category/brand/findBrandDealer")
    w<HttpResult<List<FindBrandDealerBean>>> getBrandDealers(@FieldMap Map<String, Object> params);

    /**
     * 个人主页
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/bypersoninf")
    w<HttpResult<BypersoninfBean>> getPersonInfo(@QueryMap Map<String, Object> params);

    /**
     * 广告预定
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-ad/ad/reservationAd")
    w<HttpResult<String>> reserveAd(@QueryMap Map<String, Object> params);

    /**
     * 申请广告
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-ad/ad/applyAd")
    w<HttpResult<ApplyADResultInfo>> applyAd(@FieldMap Map<String, Object> params);

    /**
     * 我的关注
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/readlist")
    w<HttpResult<List<SearchGoodsInfo>>> getReadList(@QueryMap Map<String, Object> params);

    /**
     * 保存用户权限
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/userpermission/save")
    w<HttpResult<UserPermissionBean>> saveUserPermission(@FieldMap Map<String, Object> params);


    /**
     * 邀请短信
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-user/api/extensionSmsSend")
    w<HttpResultBase> sendExtensionSms(@FieldMap Map<String, String> params);

    /**
     * 查询商圈动态（分粉丝统计）
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/fansStatistics")
    w<HttpResult<FansNumInfo>> getFansStatistics(@FieldMap Map<String, Object> params);
    /**
     * 查询商圈动态
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://www.shop-api.example/api-busscircle/Busscircle/articleList")
    w<HttpResult<List<SearchGoodsInfo>>> getArticleListGoods(@FieldMap Map<String, Object> params);

    /**
     * 商圈列表
     * @param params
     * @return
     */
    @GET("https://www.shop-api.example/api-busscircle/Busscircle/appointuserlist")
    w<HttpResult<List<SearchGoodsInfo>>> getAppointUserGoods(@QueryMap Map<String, Object> params);

}
