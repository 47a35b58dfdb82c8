/*
 * Fetches unlock records and user labels for the message list and turns each page of records into
 * a flat list of date headers and record rows. Responses are handled on the main thread, and a
 * token-conflict code calls loginClash and stops. The page number chooses the view callback: below
 * 1 goes to getRecord or refreshFailed, anything higher to refreshList or loadMoreFailed, and a
 * null or empty page goes to noMoreList. mTime carries the last date seen across pages and is
 * reset only by setTime.
 */
package com.meltenia.publiclock.fragment.msglist;

import android.content.Context;
import android.util.Log;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.AllUser;
import com.meltenia.publiclock.bean.MessageMultipleItem;
import com.meltenia.publiclock.bean.UnlockRecord;
import com.meltenia.publiclock.bean.postbean.GetunLock;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class MessagePresenter extends BasePresenter<MessageContract.MessageView> implements MessageContract.MessageModel {

    /**
     * Date of the last header added; it starts as a literal that is not a date, so after a reset
     * the first record normally opens a header.
     */
    private String mTime ="当前时间";
    /**
     * Reused for every response and cleared first; the view receives this same list instance each
     * time.
     */
    List<MessageMultipleItem> items = new ArrayList<>();

    public MessagePresenter( Context context) {
        super(context);
    }

    /**
     * 获取开锁记录
     */
    @Override
    public void getunLockRecord(String userid, final int currPage, int contentType, String condition) {

        RequestBody body = Utils.getBody(new GetunLock( userid, currPage, contentType, condition));

        mService.getUnlockRecord(mApplication.access_Token,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<UnlockRecord>() {
                    @Override
                    public void onNext(UnlockRecord record) {
                        super.onNext(record);
                        if (record.getCode() == ErrorCode.TOKEN_CONFILICT) {
                            loginClash();
                            return;
                        }
                        items.clear();

                        List<UnlockRecord.MessageCenterEntity> list = record.getData();
                            if (list != null && list.size() > 0) {
                                Log.d("MessageFragment", "time:" + mTime);
                                for (int i = 0; i < list.size(); i++) {
                                    // A row whose date contains mTime follows the current header;
                                    // a new date updates mTime and adds a header before the row.
                                    // Records dated A, A, B with mTime already A give row, row,
                                    // header B, row.
                                    if (getUnlockDate(list.get(i).getUnlock_time()).contains(mTime)) {
                                        MessageMultipleItem item = new MessageMultipleItem(list.get(i));
                                        items.add(item);
                                    } else {
                                        mTime = getUnlockDate(list.get(i).getUnlock_time());
                                        MessageMultipleItem header = new MessageMultipleItem(true, getUnlockDate(list.get(i).getUnlock_time()));
                                        items.add(header);
                                        MessageMultipleItem item = new MessageMultipleItem(list.get(i));
                                        items.add(item);
                                    }
                                }

                                // This is the same threshold the fragment uses: page 0 replaces
                                // the shown list, and page 1 or higher appends to it.
                                if (currPage < 1) {
                                    mRootview.getRecord(items);
                                } else {
                                    mRootview.refreshList(items);
                                }

                            } else {
                                mRootview.noMoreList();
                            }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Failures are routed by page so the matching indicator closes; for later
                        // pages the fragment also steps its page back.
                        if (currPage < 1) {
                            mRootview.refreshFailed();
                        } else {
                            mRootview.loadMoreFailed();
                        }
                    }
                });
    }

    /**
     * 返回所有用户标签
     * @param userid
     */
    @Override
    public void getAllUser(String userid) {
        mService.getAllNums(mApplication.access_Token,userid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<AllUser>() {
                    @Override
                    public void onNext(AllUser allUser) {
                        super.onNext(allUser);
                        if (allUser.getCode() == ErrorCode.TOKEN_CONFILICT) {
                            loginClash();
                            return;
                        }
                        mRootview.getAllUser(allUser);
                    }
                });
    }

    /**
     * 重置时限
     */
    public void setTime() {
        // Called before each page-0 query, so its first record gets a header even when it shares
        // the last date of the previous list.
        this.mTime = "当前时间";
    }

    public String getUnlockDate(String date){
        // Keeps the text before the first space, the date part of a date-and-time value; a value
        // with no space comes back whole.
        return date.split(" ")[0];
    }
}
