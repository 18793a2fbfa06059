/*
 * Holds one month's balance statement as parsed from the server: summary amounts kept as strings,
 * and one page of entries whose isLastPage flag tells the caller whether to ask for more.
 */
package com.brasarix.wangshang.bean;

import java.util.ArrayList;

/**
 * 余额流水（按月）：当月收支汇总和分页的流水列表
 */
public class TBalanceLogInfo {

    /** 上月结余 */
    public String lastMonthTotalAmount;
    /** 本月支出 */
    public String expenditure;
    /** 本月收入 */
    public String income;
    /** 本月结余 */
    public String thisMonthTotalAmount;

    /** 当前页的流水 */
    public LogPage list;

    /**
     * Pairs the entries of one page with the flag that ends paging.
     */
    public static class LogPage {
        public ArrayList<TBalanceLog> list;
        /** 是否已是最后一页 */
        public boolean isLastPage;
    }

    /**
     * 一条流水
     */
    public static class TBalanceLog {
        /** 说明，如"零钱提现"、"支付宝充值" */
        public String remark;
        /** 创建时间 */
        public String gmtCreate;
        /** 金额（元），带正负号 */
        public String amount;
        /** 转账对方的用户 id，非转账时为空 */
        public String toUserId;
        /** 对方头像，baseUrl + imgageUrl */
        public String baseUrl;
        public String imgageUrl;
    }
}
