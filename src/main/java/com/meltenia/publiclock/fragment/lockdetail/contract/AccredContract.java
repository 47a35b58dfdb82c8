/*
 * Pairs an accreditation model, which fetches or deletes an Accred for a lock and user, with a
 * view that receives the Accred or a status code.
 */
package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.Accred;

public class AccredContract {
    public interface AccredView extends IView{
        void getAccred(Accred accred);
        void deleteAccred(int code);
    }
    public interface AccredModel extends IModel{
        void getAccred(int lockId,int userId);
        void deleteAccred(int lockId,int flag,int userId);
    }
}
