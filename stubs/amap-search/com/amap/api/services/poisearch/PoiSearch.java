/*
 * Runs one keyword query per searchPOIAsyn and reports it only through onPoiSearched; nothing here
 * calls onPoiItemSearched, which the SDK uses to answer searchPOIIdAsyn, a lookup by place id that
 * this stub lacks.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SearchServer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the search SDK's PoiSearch (com.amap.api.services.poisearch): places by keyword
 * (GET /v3/place/text, keywords, types, city, offset = page size, page from 1), asked of the
 * service through {@link SearchServer}; the listener gets the result, which holds the query it
 * answers, on the main thread.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        private final String query;
        private final String category;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void searchPOIAsyn() {
        final Query asked = query;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keywords", asked.getQueryString());
        params.put("types", asked.getCategory());
        params.put("city", asked.getCity());
        params.put("offset", String.valueOf(asked.getPageSize()));
        params.put("page", String.valueOf(asked.getPageNum()));
        SearchServer.ask("/v3/place/text", params, answer -> SearchServer.pois(answer.optJSONArray("pois")),
                (pois, code) -> {
                    if (listener != null) {
                        listener.onPoiSearched(pois == null ? null : new PoiResult(asked, pois), code);
                    }
                });
    }
}
