/*
 * Holds a flat set of String values, one for each operation named in the field comments: login,
 * orders, cart, coupons, points, news, sharing and so on. It is a plain mutable bean with no logic
 * of its own. Values can be written directly through the public fields or through the matching
 * setters, and read back the same two ways. Both routes touch the same field, so there is no
 * second copy to keep in step. Nothing is initialised, so any value reads as null until something
 * assigns it, and no method checks for null, empty or repeated values.
 */
package com.netease.nim.wangshang.framwork.model;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with every field null.
 * The getX and setX names match the field names in JavaBean form, which is what bean-reflecting
 * tools such as JSON mappers pair on, so renaming a field means renaming its accessors the same
 * way.
 */
public class ApiModel {

    //问题反馈
    public String accountCenterFeedBack;
    //获取零钱明细
    public String accountCenterAccountProfitList;
    //获取物流信息链接
    public String orderExpressInfo;
    //兑换说明
    public String interInterExDetail;
    //获取积分商品列表
    public String interInterGoodsList;
    //积分商品详情
    public String interInterGoodsDetail;
    //积分商品兑换
    public String interInterExchange;
    //兑换记录
    public String interInterRecord;
    //获取资讯列表
    public String newsNewsList;
    //获取资讯列表By商品类别
    public String newsNewsListByCatId;
    //获取资讯详情
    public String newsNewsDetail;
    //获取消息数量
    public String indexMsgCount;
    //取消退款申请
    public String orderCancelRefundOrder;
    //查询退款信息
    public String orderSelectOrderRefundInfo;
    //退货发货
    public String orderOrderRefundGoodsExpress;
    //物流公司列表
    public String logisticsCompany;
    //退款订单列表
    public String orderOrderRefundList;
    //钱包提现申请
    public String accountCenterAccountWithdrawApply;
    //获取用户钱包账单
    public String accountCenterAccountWithdrawBill;
    //积分明细
    public String accountCenterAccountIntegralLogList;
    //物流信息
    public String orderOrderExpressInfo;
    //订单详情
    public String orderOrderDetails;
    //确认收货
    public String orderOrderConfirmReceiptGoods;
    //申请退款
    public String orderOrderRefundApply;
    //申请退货
    public String orderOrderRefundGoodsApply;
    //申请售后
    public String orderOrderAfterSalesApply;
    //取消订单
    public String orderCancelOrder;
    //获取订单列表
    public String orderOrderList;
    //获取消息列表
    public String accountCenterMymsgList;
    //获取消息详情
    public String accountCenterMymsgDetail;
    //获取系统通知列表
    public String accountCenterSysmsgList;
    //获取系统通知详情
    public String accountCenterSysmsgDetail;
    //余额支付
    public String orderOrderBalancePay;
    //提交订单
    public String orderSubmitOrder;
    //商品下用户可用优惠券
    public String couponUsableGoodsCouponList;
    //领取优惠卷
    public String couponReceiveCoupon;
    //商品下优惠券列表
    public String couponGetGoodsCouponList;
    //统计普通商品运费
    public String orderCountTransExp;
    //检索商品
    public String goodsSearchList;
    //用户优惠券列表
    public String accountCenterGetAccountCouponList;
    //购物车删除
    public String cartDelCart;
    //购物车更新
    public String cartEditCart;
    // 获取商品收藏列表
    public String accountCenterGetAccountCollectList;
    // 收藏商品
    public String accountCenterAccountCollectAdd;
    // 取消收藏
    public String accountCenterAccountCollectCancel;
    // 删除收藏
    public String accountCenterAccountCollectDel;
    //购物车追加
    public String cartAddCart;
    //购物车列表
    public String cartGetCartList;
    //商品SKU
    public String goodsGoodsSku;
    //获取SKU拼接
    public String goodsGetGoodsKeyAttr;
    // 获取SKU信息
    public String goodsGetCatListAttr;
    //检查支付密码
    public String accountCenterCheckPayPassword;
    //初始化支付密码
    public String accountCenterInitPayPassword;
    //VIP升级
    public String accountCenterAccountUpVip;
    //每日签到
    public String accountCenterAccountDaySign;
    //获取付款流水号
    public String accountCenterGetAccountBill;
    //获取账户基础信息
    public String accountCenterGetAccountInfo;
    //修改登录密码
    public String accountCenterUpdatePassword;
    //获取账户升级信息
    public String accountCenterGetAccountUpgradeInfo;
    //修改支付密码
    public String accountCenterUpdatePayPassword;
    //新增地址
    public String accountCenterAccountAddressAdd;
    //编辑地址
    public String accountCenterAccountAddressEdit;
    //删除地址
    public String accountCenterAccountAddressDel;
    //查询地址
    public String accountCenterGetAccountAddressList;
    //是否签到
    public String accountCenterCheckToDaySignState;
    //获取会员积分
    public String accountCenterGetAccountIntegralInfo;
    /**
     * The only field in this block without a description. It sits between the points-balance and
     * bill-detail entries and is read and written through
     * getAccountCenterGetAccountIntegralMonthSignList and its setter.
     */
    public String accountCenterGetAccountIntegralMonthSignList;
    //获取账单详情
    public String accountCenterGetAccountBillInfo;
    //编辑会员资料
    public String accountCenterUpdateAccountInfo;
    //用户注册
    public String accountRegister;
    //用户登录
    public String accountLogin;
    //获取图片验证码
    public String accountGetPictureCode;
    //重置密码
    public String accountResetPassword;
    //重置密码获取 账户信息
    public String accountResetPasswordAccountExist;
    //获取重置密码短信
    public String accountResetPassWordSendSmsCode;
    //验证重置密码短信
    public String accountCheckResetPassWordSmsCode;
    //校验注册短信验证码
    public String accountCheckRegisterSmsCode;
    //获取注册短信验证码
    public String accountRegisterSendSmsCode;
    //校验注册账号
    public String accountCheckRegisterAccount;
    //获取省份列表
    public String areaListProvince;
    //获取下级区域
    public String areaListSubArea;
    //插入字典表数据
    public String dictTableInsertData;
    //初始化所有字典左右值记录
    public String dictTableInitData;
    //商品详情
    public String goodsDetail;
    //获取上传令牌
    public String ossGetToken;
    //获取手机验证码
    public String smsLogGetMobileSmsCode;
    //商品分类树
    public String adminTree;
    //首页顶部
    public String indexIndexTop;
    //首页分类商品
    public String indexIndexCatGoods;
    //首页猜你喜欢
    public String indexIndexGuessYouLike;
    //商品分类列表
    public String goodsGoodsCat;
    //商品子分类
    public String goodsGetGoodsCatByPid;

    /**
     * From this field down to indexCustomizedPageShare, no field carries its own description.
     * Where one exists it is on the getter instead, as for the shake and custom-page entries.
     */
    public String indexVersion;

    public String indexShare;

    /**
     * Separate from indexShare and the other share entries. Each share value is its own field, so
     * filling one leaves the others untouched.
     */
    public String newsNewsShare;

    /**
     * Independent of the other order entries. Reading it before anything assigns it gives null,
     * and no accessor here substitutes a default.
     */
    public String orderCheckOrderState;

    /**
     * Kept apart from orderOrderBalancePay. The two are distinct fields with distinct accessors,
     * so a value set for one is never visible through the other.
     */
    public String orderPayOrder;

    /**
     * Shares its naming pattern with couponUsableGoodsCouponList but not its storage. The usable
     * and unavailable entries are set and read independently.
     */
    public String couponUnavailableGoodsCouponList;

    /**
     * The name mixes the index-share group with the inter prefix of the points entries, but the
     * class links it to neither; it is a standalone value like the rest.
     */
    public String indexShareGetInter;

    public String shakeWinShake;

    /**
     * The two shake entries are plain strings with no relation enforced between them. The only
     * description is the one on the shakeWinShake getter.
     */
    public String shakeShakeDetail;

    /**
     * Read through getIndexGetCustomizedPage, whose comment describes it. The share value for the
     * same page is the separate indexCustomizedPageShare field.
     */
    public String indexGetCustomizedPage;

    public String indexShakeShare;

    /**
     * Last of the undocumented field group, described on getIndexCustomizedPageShare. From here
     * on, fields and accessors are interleaved rather than grouped.
     */
    public String indexCustomizedPageShare;
    /*
       分享 摇一摇 页
     */
    public String getIndexShakeShare() {
        // Hands back the stored reference unchanged. Callers see null when nothing was assigned
        // and must handle that themselves, since no fallback value is applied.
        return indexShakeShare;
    }

    public void setIndexShakeShare(String indexShakeShare) {
        // Overwrites without any check: a null argument clears the value, and with repeated calls
        // the last one wins. No synchronization guards the write, so an instance shared between
        // threads needs outside publication for readers to see it.
        this.indexShakeShare = indexShakeShare;
    }

    /*
        分享 自定义页
     */
    public String getIndexCustomizedPageShare() {
        return indexCustomizedPageShare;
    }

    public void setIndexCustomizedPageShare(String indexCustomizedPageShare) {
        this.indexCustomizedPageShare = indexCustomizedPageShare;
    }

    /*
        获取自定义模块
     */
    public String getIndexGetCustomizedPage() {
        // Returns the same field that direct access to the public indexGetCustomizedPage reads, so
        // code mixing field access and getters sees one value.
        return indexGetCustomizedPage;
    }

    public void setIndexGetCustomizedPage(String indexGetCustomizedPage) {
        this.indexGetCustomizedPage = indexGetCustomizedPage;
    }

    /*
        摇一摇中奖
     */
    public String getShakeWinShake() {
        return shakeWinShake;
    }

    public void setShakeWinShake(String shakeWinShake) {
        // Setting this value does not touch shakeShakeDetail or indexShakeShare; the class keeps
        // no link between the shake-related entries.
        this.shakeWinShake = shakeWinShake;
    }

    public String getShakeShakeDetail() {
        return shakeShakeDetail;
    }

    public void setShakeShakeDetail(String shakeShakeDetail) {
        this.shakeShakeDetail = shakeShakeDetail;
    }

    public String getIndexShareGetInter() {
        return indexShareGetInter;
    }

    public void setIndexShareGetInter(String indexShareGetInter) {
        this.indexShareGetInter = indexShareGetInter;
    }

    public String getCouponUnavailableGoodsCouponList() {
        // Paired only by name with getCouponUsableGoodsCouponList further down; each getter reads
        // its own field.
        return couponUnavailableGoodsCouponList;
    }

    public void setCouponUnavailableGoodsCouponList(String couponUnavailableGoodsCouponList) {
        this.couponUnavailableGoodsCouponList = couponUnavailableGoodsCouponList;
    }

    public String getOrderCheckOrderState() {
        return orderCheckOrderState;
    }

    public void setOrderCheckOrderState(String orderCheckOrderState) {
        // Stores the argument as given. There is no trimming, no format check and no comparison
        // with the other order entries.
        this.orderCheckOrderState = orderCheckOrderState;
    }

    public String getOrderPayOrder() {
        return orderPayOrder;
    }

    public void setOrderPayOrder(String orderPayOrder) {
        this.orderPayOrder = orderPayOrder;
    }

    public String getNewsNewsShare() {
        return newsNewsShare;
    }

    public void setNewsNewsShare(String newsNewsShare) {
        // Returns nothing, so setter calls cannot be chained builder-style; each assignment is a
        // separate statement.
        this.newsNewsShare = newsNewsShare;
    }

    public String getIndexVersion() {
        return indexVersion;
    }

    public void setIndexVersion(String indexVersion) {
        this.indexVersion = indexVersion;
    }

    //获取重置支付密码短信
    public String accountCenterResetPayWordSendSmsCode;
    //验证重置支付密码短信
    public String accountCenterCheckResetPayPwdSmsCode;

    /**
     * Reads a field that is declared further down. Java resolves class members wherever they
     * appear in the source, so this ordering changes nothing at run time. With the send-code and
     * check-code entries just above, this forms the pay-password reset set. The class holds it as
     * three unrelated strings and enforces no order between sending, checking and resetting.
     */
    public String getAccountCenterResetPayPwd() {
        return accountCenterResetPayPwd;
    }

    public void setAccountCenterResetPayPwd(String accountCenterResetPayPwd) {
        this.accountCenterResetPayPwd = accountCenterResetPayPwd;
    }

    //重置支付密码
    public String accountCenterResetPayPwd;

    public String getAccountCenterCheckResetPayPwdSmsCode() {
        // Reads the check-code entry of the pay-password reset set. This is a different field from
        // accountCheckResetPassWordSmsCode, which the field comments tie to the plain password
        // reset, so the two must not be swapped.
        return accountCenterCheckResetPayPwdSmsCode;
    }

    public void setAccountCenterCheckResetPayPwdSmsCode(String accountCenterCheckResetPayPwdSmsCode) {
        this.accountCenterCheckResetPayPwdSmsCode = accountCenterCheckResetPayPwdSmsCode;
    }

    public String getIndexShare() {
        return indexShare;
    }

    public void setIndexShare(String indexShare) {
        this.indexShare = indexShare;
    }

    /**
     * Has no description and is declared among the accessors rather than with the other fields.
     * Its bean property name follows the field spelling exactly, so getAccountRegiserPro and
     * setAccountRegiserPro must keep that spelling to stay paired.
     */
    public String accountRegiserPro;

    public String getAccountRegiserPro() {
        return accountRegiserPro;
    }

    public void setAccountRegiserPro(String accountRegiserPro) {
        this.accountRegiserPro = accountRegiserPro;
    }

    /**
     * The accessor name follows this field's own spelling exactly. A getter or setter named after
     * a neighbouring field would not be recognised as this property's accessor.
     */
    public String getAccountCenterResetPayWordSendSmsCode() {
        return accountCenterResetPayWordSendSmsCode;
    }

    public void setAccountCenterResetPayWordSendSmsCode(String accountCenterResetPayWordSendSmsCode) {
        this.accountCenterResetPayWordSendSmsCode = accountCenterResetPayWordSendSmsCode;
    }

    /**
     * Defined ahead of its field, which is declared just below. The three help entries mirror the
     * news list, by-category list and detail entries in shape but are stored separately, so help
     * and news values never mix.
     */
    public String getNewsHelpListByCatId() {
        return newsHelpListByCatId;
    }

    public void setNewsHelpListByCatId(String newsHelpListByCatId) {
        this.newsHelpListByCatId = newsHelpListByCatId;
    }

    //获取帮助列表By类别
    public String newsHelpListByCatId;

    public String getNewsHelpDetail() {
        return newsHelpDetail;
    }

    public void setNewsHelpDetail(String newsHelpDetail) {
        this.newsHelpDetail = newsHelpDetail;
    }

    //获取帮助详情
    public String newsHelpDetail;

    public String getNewsHelpList() {
        return newsHelpList;
    }

    public void setNewsHelpList(String newsHelpList) {
        this.newsHelpList = newsHelpList;
    }

    //获取帮助列表
    public String newsHelpList;

    /**
     * From here down, the accessors serve the fields declared at the top. Each is a direct read or
     * write of one field with no side effects, so adding an entry means a field plus a getter and
     * setter named the same way.
     */
    public String getAccountCenterFeedBack() {
        return accountCenterFeedBack;
    }

    public void setAccountCenterFeedBack(String accountCenterFeedBack) {
        this.accountCenterFeedBack = accountCenterFeedBack;
    }

    /**
     * Distinct from the withdraw-bill and bill-info entries; each money-related value is its own
     * field.
     */
    public String getAccountCenterAccountProfitList() {
        return accountCenterAccountProfitList;
    }

    public void setAccountCenterAccountProfitList(String accountCenterAccountProfitList) {
        this.accountCenterAccountProfitList = accountCenterAccountProfitList;
    }

    /**
     * orderExpressInfo and orderOrderExpressInfo are two different fields. The field comments
     * describe one as a link and the other as the information itself, and this getter reads only
     * the former.
     */
    public String getOrderExpressInfo() {
        return orderExpressInfo;
    }

    public void setOrderExpressInfo(String orderExpressInfo) {
        this.orderExpressInfo = orderExpressInfo;
    }

    /**
     * The five points entries (exchange description, goods list, goods detail, exchange, record)
     * are independent; setting one leaves the other four as they were.
     */
    public String getInterInterExDetail() {
        return interInterExDetail;
    }

    public void setInterInterExDetail(String interInterExDetail) {
        this.interInterExDetail = interInterExDetail;
    }

    public String getInterInterGoodsList() {
        return interInterGoodsList;
    }

    public void setInterInterGoodsList(String interInterGoodsList) {
        this.interInterGoodsList = interInterGoodsList;
    }

    public String getInterInterGoodsDetail() {
        return interInterGoodsDetail;
    }

    public void setInterInterGoodsDetail(String interInterGoodsDetail) {
        this.interInterGoodsDetail = interInterGoodsDetail;
    }

    public String getInterInterExchange() {
        return interInterExchange;
    }

    public void setInterInterExchange(String interInterExchange) {
        this.interInterExchange = interInterExchange;
    }

    public String getInterInterRecord() {
        return interInterRecord;
    }

    public void setInterInterRecord(String interInterRecord) {
        this.interInterRecord = interInterRecord;
    }

    public String getNewsNewsList() {
        return newsNewsList;
    }

    public void setNewsNewsList(String newsNewsList) {
        this.newsNewsList = newsNewsList;
    }

    /**
     * Reads the by-category variant. The plain newsNewsList entry is a separate field, so filling
     * one does not make the other usable.
     */
    public String getNewsNewsListByCatId() {
        return newsNewsListByCatId;
    }

    public void setNewsNewsListByCatId(String newsNewsListByCatId) {
        this.newsNewsListByCatId = newsNewsListByCatId;
    }

    public String getNewsNewsDetail() {
        return newsNewsDetail;
    }

    public void setNewsNewsDetail(String newsNewsDetail) {
        this.newsNewsDetail = newsNewsDetail;
    }

    public String getIndexMsgCount() {
        return indexMsgCount;
    }

    public void setIndexMsgCount(String indexMsgCount) {
        this.indexMsgCount = indexMsgCount;
    }

    /**
     * The refund and after-sales entries are all separate fields: cancel refund, refund info,
     * return shipment, refund list, refund apply, goods-return apply and after-sales apply. The
     * class links none of them to any order state.
     */
    public String getOrderCancelRefundOrder() {
        return orderCancelRefundOrder;
    }

    public void setOrderCancelRefundOrder(String orderCancelRefundOrder) {
        this.orderCancelRefundOrder = orderCancelRefundOrder;
    }

    public String getOrderSelectOrderRefundInfo() {
        return orderSelectOrderRefundInfo;
    }

    public void setOrderSelectOrderRefundInfo(String orderSelectOrderRefundInfo) {
        this.orderSelectOrderRefundInfo = orderSelectOrderRefundInfo;
    }

    public String getOrderOrderRefundGoodsExpress() {
        return orderOrderRefundGoodsExpress;
    }

    public void setOrderOrderRefundGoodsExpress(String orderOrderRefundGoodsExpress) {
        this.orderOrderRefundGoodsExpress = orderOrderRefundGoodsExpress;
    }

    /**
     * Unlike its neighbours, this entry has no group prefix in its name; otherwise it is an
     * ordinary field with a plain getter and setter.
     */
    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public String getOrderOrderRefundList() {
        return orderOrderRefundList;
    }

    public void setOrderOrderRefundList(String orderOrderRefundList) {
        this.orderOrderRefundList = orderOrderRefundList;
    }

    /**
     * The withdraw-bill accessors come before the withdraw-apply ones, the reverse of the field
     * order. Accessor order in the source has no effect.
     */
    public String getAccountCenterAccountWithdrawBill() {
        return accountCenterAccountWithdrawBill;
    }

    public void setAccountCenterAccountWithdrawBill(String accountCenterAccountWithdrawBill) {
        this.accountCenterAccountWithdrawBill = accountCenterAccountWithdrawBill;
    }

    public String getAccountCenterAccountWithdrawApply() {
        return accountCenterAccountWithdrawApply;
    }

    public void setAccountCenterAccountWithdrawApply(String accountCenterAccountWithdrawApply) {
        this.accountCenterAccountWithdrawApply = accountCenterAccountWithdrawApply;
    }

    /**
     * Reads the second express entry, not the link entry behind getOrderExpressInfo.
     */
    public String getOrderOrderExpressInfo() {
        return orderOrderExpressInfo;
    }

    public void setOrderOrderExpressInfo(String orderOrderExpressInfo) {
        this.orderOrderExpressInfo = orderOrderExpressInfo;
    }

    public String getAccountCenterAccountIntegralLogList() {
        return accountCenterAccountIntegralLogList;
    }

    public void setAccountCenterAccountIntegralLogList(String accountCenterAccountIntegralLogList) {
        this.accountCenterAccountIntegralLogList = accountCenterAccountIntegralLogList;
    }

    public String getOrderOrderDetails() {
        return orderOrderDetails;
    }

    public void setOrderOrderDetails(String orderOrderDetails) {
        this.orderOrderDetails = orderOrderDetails;
    }

    public String getOrderOrderConfirmReceiptGoods() {
        return orderOrderConfirmReceiptGoods;
    }

    public void setOrderOrderConfirmReceiptGoods(String orderOrderConfirmReceiptGoods) {
        this.orderOrderConfirmReceiptGoods = orderOrderConfirmReceiptGoods;
    }

    public String getOrderOrderRefundApply() {
        return orderOrderRefundApply;
    }

    public void setOrderOrderRefundApply(String orderOrderRefundApply) {
        this.orderOrderRefundApply = orderOrderRefundApply;
    }

    public String getOrderOrderRefundGoodsApply() {
        return orderOrderRefundGoodsApply;
    }

    public void setOrderOrderRefundGoodsApply(String orderOrderRefundGoodsApply) {
        this.orderOrderRefundGoodsApply = orderOrderRefundGoodsApply;
    }

    public String getOrderOrderAfterSalesApply() {
        return orderOrderAfterSalesApply;
    }

    public void setOrderOrderAfterSalesApply(String orderOrderAfterSalesApply) {
        this.orderOrderAfterSalesApply = orderOrderAfterSalesApply;
    }

    /**
     * Cancelling an order and cancelling a refund use different fields: orderCancelOrder here and
     * orderCancelRefundOrder above.
     */
    public String getOrderCancelOrder() {
        return orderCancelOrder;
    }

    public void setOrderCancelOrder(String orderCancelOrder) {
        this.orderCancelOrder = orderCancelOrder;
    }

    public String getOrderOrderList() {
        return orderOrderList;
    }

    public void setOrderOrderList(String orderOrderList) {
        this.orderOrderList = orderOrderList;
    }

    /**
     * The message entries come in list and detail pairs for personal and system messages. That
     * makes four fields in all, each set and read on its own.
     */
    public String getAccountCenterMymsgList() {
        return accountCenterMymsgList;
    }

    public void setAccountCenterMymsgList(String accountCenterMymsgList) {
        this.accountCenterMymsgList = accountCenterMymsgList;
    }

    public String getAccountCenterMymsgDetail() {
        return accountCenterMymsgDetail;
    }

    public void setAccountCenterMymsgDetail(String accountCenterMymsgDetail) {
        this.accountCenterMymsgDetail = accountCenterMymsgDetail;
    }

    public String getAccountCenterSysmsgList() {
        return accountCenterSysmsgList;
    }

    public void setAccountCenterSysmsgList(String accountCenterSysmsgList) {
        this.accountCenterSysmsgList = accountCenterSysmsgList;
    }

    public String getAccountCenterSysmsgDetail() {
        return accountCenterSysmsgDetail;
    }

    public void setAccountCenterSysmsgDetail(String accountCenterSysmsgDetail) {
        this.accountCenterSysmsgDetail = accountCenterSysmsgDetail;
    }

    /**
     * Balance payment and orderPayOrder are held apart, and this class does not decide which one
     * applies.
     */
    public String getOrderOrderBalancePay() {
        return orderOrderBalancePay;
    }

    public void setOrderOrderBalancePay(String orderOrderBalancePay) {
        this.orderOrderBalancePay = orderOrderBalancePay;
    }

    public String getOrderSubmitOrder() {
        return orderSubmitOrder;
    }

    public void setOrderSubmitOrder(String orderSubmitOrder) {
        this.orderSubmitOrder = orderSubmitOrder;
    }

    public String getCouponUsableGoodsCouponList() {
        return couponUsableGoodsCouponList;
    }

    public void setCouponUsableGoodsCouponList(String couponUsableGoodsCouponList) {
        this.couponUsableGoodsCouponList = couponUsableGoodsCouponList;
    }

    /**
     * Receiving a coupon, listing a goods item's coupons, listing usable ones and listing the
     * user's coupons are four separate entries; none is derived from another.
     */
    public String getCouponReceiveCoupon() {
        return couponReceiveCoupon;
    }

    public void setCouponReceiveCoupon(String couponReceiveCoupon) {
        this.couponReceiveCoupon = couponReceiveCoupon;
    }

    public String getCouponGetGoodsCouponList() {
        return couponGetGoodsCouponList;
    }

    public void setCouponGetGoodsCouponList(String couponGetGoodsCouponList) {
        this.couponGetGoodsCouponList = couponGetGoodsCouponList;
    }

    /**
     * Holds the freight entry as a stored string only; no freight calculation happens in this
     * class.
     */
    public String getOrderCountTransExp() {
        return orderCountTransExp;
    }

    public void setOrderCountTransExp(String orderCountTransExp) {
        this.orderCountTransExp = orderCountTransExp;
    }

    public String getGoodsSearchList() {
        return goodsSearchList;
    }

    public void setGoodsSearchList(String goodsSearchList) {
        this.goodsSearchList = goodsSearchList;
    }

    public String getAccountCenterGetAccountCouponList() {
        return accountCenterGetAccountCouponList;
    }

    public void setAccountCenterGetAccountCouponList(String accountCenterGetAccountCouponList) {
        this.accountCenterGetAccountCouponList = accountCenterGetAccountCouponList;
    }

    /**
     * The four cart entries (add, list, edit, delete) are independent. The class keeps no cart
     * state, only these strings.
     */
    public String getCartDelCart() {
        return cartDelCart;
    }

    public void setCartDelCart(String cartDelCart) {
        this.cartDelCart = cartDelCart;
    }

    public String getCartEditCart() {
        return cartEditCart;
    }

    public void setCartEditCart(String cartEditCart) {
        this.cartEditCart = cartEditCart;
    }

    public String getAccountCenterGetAccountCollectList() {
        return accountCenterGetAccountCollectList;
    }

    public void setAccountCenterGetAccountCollectList(String accountCenterGetAccountCollectList) {
        this.accountCenterGetAccountCollectList = accountCenterGetAccountCollectList;
    }

    /**
     * Add, cancel and delete for collected goods are three separate fields, kept apart from the
     * collect-list entry.
     */
    public String getAccountCenterAccountCollectAdd() {
        return accountCenterAccountCollectAdd;
    }

    public void setAccountCenterAccountCollectAdd(String accountCenterAccountCollectAdd) {
        this.accountCenterAccountCollectAdd = accountCenterAccountCollectAdd;
    }

    public String getAccountCenterAccountCollectCancel() {
        return accountCenterAccountCollectCancel;
    }

    public void setAccountCenterAccountCollectCancel(String accountCenterAccountCollectCancel) {
        this.accountCenterAccountCollectCancel = accountCenterAccountCollectCancel;
    }

    public String getAccountCenterAccountCollectDel() {
        return accountCenterAccountCollectDel;
    }

    public void setAccountCenterAccountCollectDel(String accountCenterAccountCollectDel) {
        this.accountCenterAccountCollectDel = accountCenterAccountCollectDel;
    }

    public String getCartAddCart() {
        return cartAddCart;
    }

    public void setCartAddCart(String cartAddCart) {
        this.cartAddCart = cartAddCart;
    }

    public String getCartGetCartList() {
        return cartGetCartList;
    }

    public void setCartGetCartList(String cartGetCartList) {
        this.cartGetCartList = cartGetCartList;
    }

    /**
     * The three SKU-related goods entries are stored separately. getGoodsGetCatListAttr reads the
     * one whose field comment speaks of SKU information, despite its category-style name.
     */
    public String getGoodsGoodsSku() {
        return goodsGoodsSku;
    }

    public void setGoodsGoodsSku(String goodsGoodsSku) {
        this.goodsGoodsSku = goodsGoodsSku;
    }

    public String getGoodsGetGoodsKeyAttr() {
        return goodsGetGoodsKeyAttr;
    }

    public void setGoodsGetGoodsKeyAttr(String goodsGetGoodsKeyAttr) {
        this.goodsGetGoodsKeyAttr = goodsGetGoodsKeyAttr;
    }

    public String getGoodsGetCatListAttr() {
        return goodsGetCatListAttr;
    }

    public void setGoodsGetCatListAttr(String goodsGetCatListAttr) {
        this.goodsGetCatListAttr = goodsGetCatListAttr;
    }

    /**
     * The pay-password check, init and update entries are distinct from the reset set further up;
     * a value stored for one is not seen by the others.
     */
    public String getAccountCenterCheckPayPassword() {
        return accountCenterCheckPayPassword;
    }

    public void setAccountCenterCheckPayPassword(String accountCenterCheckPayPassword) {
        this.accountCenterCheckPayPassword = accountCenterCheckPayPassword;
    }

    public String getAccountCenterInitPayPassword() {
        return accountCenterInitPayPassword;
    }

    public void setAccountCenterInitPayPassword(String accountCenterInitPayPassword) {
        this.accountCenterInitPayPassword = accountCenterInitPayPassword;
    }

    public String getAccountCenterAccountUpVip() {
        return accountCenterAccountUpVip;
    }

    public void setAccountCenterAccountUpVip(String accountCenterAccountUpVip) {
        this.accountCenterAccountUpVip = accountCenterAccountUpVip;
    }

    public String getAccountCenterAccountDaySign() {
        return accountCenterAccountDaySign;
    }

    public void setAccountCenterAccountDaySign(String accountCenterAccountDaySign) {
        this.accountCenterAccountDaySign = accountCenterAccountDaySign;
    }

    /**
     * accountCenterGetAccountBill and accountCenterGetAccountBillInfo are two fields, and this
     * getter reads the former only.
     */
    public String getAccountCenterGetAccountBill() {
        return accountCenterGetAccountBill;
    }

    public void setAccountCenterGetAccountBill(String accountCenterGetAccountBill) {
        this.accountCenterGetAccountBill = accountCenterGetAccountBill;
    }

    public String getAccountCenterGetAccountInfo() {
        return accountCenterGetAccountInfo;
    }

    public void setAccountCenterGetAccountInfo(String accountCenterGetAccountInfo) {
        this.accountCenterGetAccountInfo = accountCenterGetAccountInfo;
    }

    public String getAccountCenterUpdatePassword() {
        return accountCenterUpdatePassword;
    }

    public void setAccountCenterUpdatePassword(String accountCenterUpdatePassword) {
        this.accountCenterUpdatePassword = accountCenterUpdatePassword;
    }

    public String getAccountCenterGetAccountUpgradeInfo() {
        return accountCenterGetAccountUpgradeInfo;
    }

    public void setAccountCenterGetAccountUpgradeInfo(String accountCenterGetAccountUpgradeInfo) {
        this.accountCenterGetAccountUpgradeInfo = accountCenterGetAccountUpgradeInfo;
    }

    public String getAccountCenterUpdatePayPassword() {
        return accountCenterUpdatePayPassword;
    }

    public void setAccountCenterUpdatePayPassword(String accountCenterUpdatePayPassword) {
        this.accountCenterUpdatePayPassword = accountCenterUpdatePayPassword;
    }

    public String getAccountCenterAccountAddressAdd() {
        return accountCenterAccountAddressAdd;
    }

    public void setAccountCenterAccountAddressAdd(String accountCenterAccountAddressAdd) {
        this.accountCenterAccountAddressAdd = accountCenterAccountAddressAdd;
    }

    public String getAccountCenterAccountAddressEdit() {
        return accountCenterAccountAddressEdit;
    }

    public void setAccountCenterAccountAddressEdit(String accountCenterAccountAddressEdit) {
        this.accountCenterAccountAddressEdit = accountCenterAccountAddressEdit;
    }

    public String getAccountCenterAccountAddressDel() {
        return accountCenterAccountAddressDel;
    }

    public void setAccountCenterAccountAddressDel(String accountCenterAccountAddressDel) {
        this.accountCenterAccountAddressDel = accountCenterAccountAddressDel;
    }

    public String getAccountCenterGetAccountAddressList() {
        return accountCenterGetAccountAddressList;
    }

    public void setAccountCenterGetAccountAddressList(String accountCenterGetAccountAddressList) {
        this.accountCenterGetAccountAddressList = accountCenterGetAccountAddressList;
    }

    /**
     * Checking today's sign state and the daily sign action use different fields: this one and
     * accountCenterAccountDaySign.
     */
    public String getAccountCenterCheckToDaySignState() {
        return accountCenterCheckToDaySignState;
    }

    public void setAccountCenterCheckToDaySignState(String accountCenterCheckToDaySignState) {
        this.accountCenterCheckToDaySignState = accountCenterCheckToDaySignState;
    }

    public String getAccountCenterGetAccountIntegralInfo() {
        return accountCenterGetAccountIntegralInfo;
    }

    public void setAccountCenterGetAccountIntegralInfo(String accountCenterGetAccountIntegralInfo) {
        this.accountCenterGetAccountIntegralInfo = accountCenterGetAccountIntegralInfo;
    }

    /**
     * Reads the one account-center field that is declared without a description comment.
     */
    public String getAccountCenterGetAccountIntegralMonthSignList() {
        return accountCenterGetAccountIntegralMonthSignList;
    }

    public void setAccountCenterGetAccountIntegralMonthSignList(String accountCenterGetAccountIntegralMonthSignList) {
        this.accountCenterGetAccountIntegralMonthSignList = accountCenterGetAccountIntegralMonthSignList;
    }

    public String getAccountCenterGetAccountBillInfo() {
        return accountCenterGetAccountBillInfo;
    }

    public void setAccountCenterGetAccountBillInfo(String accountCenterGetAccountBillInfo) {
        this.accountCenterGetAccountBillInfo = accountCenterGetAccountBillInfo;
    }

    public String getAccountCenterUpdateAccountInfo() {
        return accountCenterUpdateAccountInfo;
    }

    public void setAccountCenterUpdateAccountInfo(String accountCenterUpdateAccountInfo) {
        this.accountCenterUpdateAccountInfo = accountCenterUpdateAccountInfo;
    }

    /**
     * The account entries from here cover registration, login, picture code and password reset.
     * Each has a plain getter and setter, and none depends on another having been set first.
     */
    public String getAccountRegister() {
        return accountRegister;
    }

    public void setAccountRegister(String accountRegister) {
        this.accountRegister = accountRegister;
    }

    public String getAccountLogin() {
        return accountLogin;
    }

    public void setAccountLogin(String accountLogin) {
        this.accountLogin = accountLogin;
    }

    public String getAccountGetPictureCode() {
        return accountGetPictureCode;
    }

    public void setAccountGetPictureCode(String accountGetPictureCode) {
        this.accountGetPictureCode = accountGetPictureCode;
    }

    public String getAccountResetPassword() {
        return accountResetPassword;
    }

    public void setAccountResetPassword(String accountResetPassword) {
        this.accountResetPassword = accountResetPassword;
    }

    public String getAccountResetPasswordAccountExist() {
        return accountResetPasswordAccountExist;
    }

    public void setAccountResetPasswordAccountExist(String accountResetPasswordAccountExist) {
        this.accountResetPasswordAccountExist = accountResetPasswordAccountExist;
    }

    public String getAccountResetPassWordSendSmsCode() {
        return accountResetPassWordSendSmsCode;
    }

    public void setAccountResetPassWordSendSmsCode(String accountResetPassWordSendSmsCode) {
        this.accountResetPassWordSendSmsCode = accountResetPassWordSendSmsCode;
    }

    public String getAccountCheckResetPassWordSmsCode() {
        return accountCheckResetPassWordSmsCode;
    }

    public void setAccountCheckResetPassWordSmsCode(String accountCheckResetPassWordSmsCode) {
        this.accountCheckResetPassWordSmsCode = accountCheckResetPassWordSmsCode;
    }

    public String getAccountCheckRegisterSmsCode() {
        return accountCheckRegisterSmsCode;
    }

    public void setAccountCheckRegisterSmsCode(String accountCheckRegisterSmsCode) {
        this.accountCheckRegisterSmsCode = accountCheckRegisterSmsCode;
    }

    public String getAccountRegisterSendSmsCode() {
        return accountRegisterSendSmsCode;
    }

    public void setAccountRegisterSendSmsCode(String accountRegisterSendSmsCode) {
        this.accountRegisterSendSmsCode = accountRegisterSendSmsCode;
    }

    public String getAccountCheckRegisterAccount() {
        return accountCheckRegisterAccount;
    }

    public void setAccountCheckRegisterAccount(String accountCheckRegisterAccount) {
        this.accountCheckRegisterAccount = accountCheckRegisterAccount;
    }

    /**
     * Province list and sub-area list are separate entries; the class holds no area data itself.
     */
    public String getAreaListProvince() {
        return areaListProvince;
    }

    public void setAreaListProvince(String areaListProvince) {
        this.areaListProvince = areaListProvince;
    }

    public String getAreaListSubArea() {
        return areaListSubArea;
    }

    public void setAreaListSubArea(String areaListSubArea) {
        this.areaListSubArea = areaListSubArea;
    }

    /**
     * The two dictionary-table entries are stored like the other values, and nothing here limits
     * when they may be read or set.
     */
    public String getDictTableInsertData() {
        return dictTableInsertData;
    }

    public void setDictTableInsertData(String dictTableInsertData) {
        this.dictTableInsertData = dictTableInsertData;
    }

    public String getDictTableInitData() {
        return dictTableInitData;
    }

    public void setDictTableInitData(String dictTableInitData) {
        this.dictTableInitData = dictTableInitData;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getOssGetToken() {
        return ossGetToken;
    }

    public void setOssGetToken(String ossGetToken) {
        this.ossGetToken = ossGetToken;
    }

    public String getSmsLogGetMobileSmsCode() {
        return smsLogGetMobileSmsCode;
    }

    public void setSmsLogGetMobileSmsCode(String smsLogGetMobileSmsCode) {
        this.smsLogGetMobileSmsCode = smsLogGetMobileSmsCode;
    }

    /**
     * adminTree keeps its name as declared even though it sits with the goods-category entries;
     * its accessors follow that name exactly.
     */
    public String getAdminTree() {
        return adminTree;
    }

    public void setAdminTree(String adminTree) {
        this.adminTree = adminTree;
    }

    public String getIndexIndexTop() {
        return indexIndexTop;
    }

    public void setIndexIndexTop(String indexIndexTop) {
        this.indexIndexTop = indexIndexTop;
    }

    public String getIndexIndexCatGoods() {
        return indexIndexCatGoods;
    }

    public void setIndexIndexCatGoods(String indexIndexCatGoods) {
        this.indexIndexCatGoods = indexIndexCatGoods;
    }

    public String getIndexIndexGuessYouLike() {
        return indexIndexGuessYouLike;
    }

    public void setIndexIndexGuessYouLike(String indexIndexGuessYouLike) {
        this.indexIndexGuessYouLike = indexIndexGuessYouLike;
    }

    public String getGoodsGoodsCat() {
        return goodsGoodsCat;
    }

    public void setGoodsGoodsCat(String goodsGoodsCat) {
        this.goodsGoodsCat = goodsGoodsCat;
    }

    /**
     * Last accessor pair. The class has no equals, hashCode or toString overrides, so two
     * instances holding the same strings still compare unequal, because Object.equals compares
     * references.
     */
    public String getGoodsGetGoodsCatByPid() {
        return goodsGetGoodsCatByPid;
    }

    public void setGoodsGetGoodsCatByPid(String goodsGetGoodsCatByPid) {
        this.goodsGetGoodsCatByPid = goodsGetGoodsCatByPid;
    }
}
