/*
 * Pairs a model that asks for a ShareCode by int id with a view that receives the returned
 * ShareCode.
 */
package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.ShareCode;

public class SharelockContract {
    public interface SharelockView extends IView{
        void getShareCode(ShareCode shareCode);
    }
    public interface SharelockModel extends IModel{
        void getShareCode(int id);
    }
}
