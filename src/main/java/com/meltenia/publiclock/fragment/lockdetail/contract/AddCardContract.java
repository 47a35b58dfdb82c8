package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.CardInfo;

/**
 * The view's int callbacks receive the server's result code. Only getCard passes a full CardInfo.
 */
public class AddCardContract {
    public interface AddCardView extends IView{
        void addCardCode(int code);
        void getCard(CardInfo info);
        void deleteCardCode(int code);
        void updateCardCode(int code);
    }
    public interface AddCardModel extends IModel{
        void addCard(int lockId, int userId, int cardId, String cardLabel, String time);
        void getCard(int lockId, int userId, int cardcodeNo);
        void deleteCard(int lockId, int userId, int cardLabelNo);
        /**
         * The card is named here by its old label, a String, while getCard and deleteCard take its
         * int number.
         */
        void updateCard(int lockId, int userId, String oldLabel, String newLabel);
    }
}
