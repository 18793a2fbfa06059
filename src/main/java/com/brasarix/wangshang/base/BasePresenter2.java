/*
 * Minimal presenter base that only holds a view typed to BaseView2; nothing here assigns it.
 */
package com.brasarix.wangshang.base;

public class BasePresenter2<V extends BaseView2> {
    protected V view;
}
