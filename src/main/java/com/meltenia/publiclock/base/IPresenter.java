/*
 * Presenter contract covering startup, view attach and lookup, teardown and loginClash.
 */
package com.meltenia.publiclock.base;

public interface IPresenter<T extends IView> {
    void onStart();
    void attachView(T iView);
    T getView();
    void onDestroy();
    void loginClash();
}
