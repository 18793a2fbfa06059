package com.brasarix.wangshang.location;

import com.brasarix.wangshang.bean.BusscircleListBean;
import com.brasarix.wangshang.bean.SearchGoodsInfo;

/**
 * 页面之间共享的进程内状态，不做持久化
 */
public class SharedState {

    /** 正在分享的生意圈动态，分享列表页读取后在 onDestroy 清空 */
    public static BusscircleListBean busscircleListBean;

    /** 正在分享的商品，用法同上 */
    public static SearchGoodsInfo searchGoodsInfo;

    /** 分享动态时所在列表的分类（关键字） */
    public static String lastSearchKeyword;

    /** 资料被修改过，"我的"页面下次 onResume 时刷新 */
    public static boolean isBusscircleLoading;

    /** 黑名单被修改过，黑名单页下次 onResume 时重新加载 */
    public static boolean isSearchLoading;

    /** 好友分组被修改过 */
    public static boolean isBusscircleRefreshing;
}
