/*
 * Presenter for the about-us screen that adds nothing to its base presenter or to the empty model
 * contract.
 */
package com.meltenia.publiclock.fragment.mine.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;

public class AboutusPresenter extends BasePresenter<AboutusContract.AboutusView>  implements AboutusContract.AboutusModel {

    public AboutusPresenter(Context context) {
        super(context);
    }
}
