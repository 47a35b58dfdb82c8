/*
 * Declares empty model and view contracts for the about-us screen on top of the shared base
 * interfaces.
 */
package com.meltenia.publiclock.fragment.mine.presenter;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;

public interface AboutusContract {
    interface AboutusModel extends IModel{
    }

    interface AboutusView extends IView {
    }
}
