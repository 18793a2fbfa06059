/*
 * Models a paged list of brands. BrandBean carries the paging data, such as the first and last
 * flags, the totals, the page size and the page number. Its content list holds ContentBean
 * entries.
 */
package com.brasarix.wangshang.bean;

import java.util.List;

public class BrandListBean {

    public BrandBean brandList;
    public String baseurl;

    public static class BrandBean {
        public boolean last;
        public int totalPages;
        public int totalElements;
        public int size;
        /**
         * sort and the brand's comment are typed Object, so their shape is left to whatever parses
         * them.
         */
        public Object sort;
        public boolean first;
        public int numberOfElements;
        public int number;
        public List<ContentBean> content;
    }

    public static class ContentBean {
        public long addTime;
        public String brandName;
        public int brandNo;
        public int categoryId;
        public String checkTime;
        public String modifyTime;
        public Object comment;
        public String modifyUserId;
        public long id;
        public long createUserId;
        public String imageUrl;
        public String checkUserId;
        public int status;
        public String baseurl;
    }


}
