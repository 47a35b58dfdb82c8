/*
 * A presenter with no methods of its own; it only passes the context to BasePresenter.
 */
package com.meltenia.publiclock.fragment.openlock.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;

public class MainFragPresenter extends BasePresenter{

    public MainFragPresenter(Context context) {
        super(context);
    }

}
