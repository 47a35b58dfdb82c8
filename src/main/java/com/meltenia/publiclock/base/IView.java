/*
 * View contract for loading feedback: a typed message plus finish, start and error signals.
 */
package com.meltenia.publiclock.base;

public interface IView<T> {
    void setMessage(T message);

    void loadFinish();
    void loading();
    void loadError();
}
