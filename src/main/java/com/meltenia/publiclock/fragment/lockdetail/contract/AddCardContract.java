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
        void addCard(int lockId, int cardType, int serialCode, String cardLabel, String info);
        void getCard(int lockId, int userId, int cardcodeNo);
        void deleteCard(int lockId, int userId, int cardLabelNo);
        /**
         * The card label number is a String here but an int in getCard and deleteCard, so callers
         * convert it before updating.
         */
        void updateCard(int lockId, int userId, String cardLabelNo, String cardLabel);
    }
}
