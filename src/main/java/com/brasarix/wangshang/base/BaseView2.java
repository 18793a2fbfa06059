/*
 * Contract a view implements for its presenter: show or hide progress, and receive success or
 * failure results tagged with a source string.
 */
package com.brasarix.wangshang.base;

public interface BaseView2<T> {

    /**
     * 显示进度
     * @param loadingText
     */
    void showLoading( String loadingText);

    /**
     * 隐藏进度
     */
    void hideLoading  ();

    void onSuccess (String from, T data);

    void onFailure (String from, String code, String error);

}
