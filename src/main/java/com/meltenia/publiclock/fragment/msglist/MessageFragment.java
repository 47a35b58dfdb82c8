/*
 * Shows the unlock-record list under a drop-down filter bar with calendar, lock, user and
 * open-method tabs, and drives paging through the presenter. Every query goes through
 * getunlockRecord, which sends the shared fields start, contentType and condition. Filter picks
 * and pull-to-refresh reset start to zero and call setTime on the presenter so date headers
 * restart, while load-more only raises start. The presenter answers with getRecord for page zero,
 * refreshList for later pages, or noMoreList and the failure callbacks. mLoadType tells those
 * callbacks whether a refresh or a load-more indicator must be closed.
 */
package com.meltenia.publiclock.fragment.msglist;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.adapter.MessageAdapter;
import com.meltenia.publiclock.adapter.MessageCenterAdapter;
import com.meltenia.publiclock.base.BaseAdapter;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.AllUser;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.bean.MessageMultipleItem;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.view.calendar.CustomCalendar;
import com.meltenia.publiclock.view.dropmenu.DropDownMenu;
import com.meltenia.publiclock.view.recycler.EasyRefreshLayout;
import com.meltenia.publiclock.view.recycler.LoadModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MessageFragment extends BaseFragment<MessagePresenter> implements MessageContract.MessageView {

    private static final String TAG = "MessageFragment";
    /**
     * Set in onAttach; the lock names and the presenter's context both come from it, so it must be
     * set before initList or createPresenter use it.
     */
    private MainActivity mMainActivity;
    @BindString(R.string.bottom_msg_list)
    String title;
    @BindArray(R.array.message_center_header)
    String[] headers;
    @BindArray(R.array.message_center_openMethods)
    String[] methods;
    @BindView(R.id.title_text)
    TextView mTitleTxt;
    @BindView(R.id.title_add_layout)
    RelativeLayout mTitleTips;
    @BindView(R.id.msg_list_drop_down_menu)
    DropDownMenu mDropDownMenu;

    //下来菜单显示内容
    private List<View> popupViews = new ArrayList<>();

    /**
     * Lock names for the lock tab; initList clears and refills this same list rather than
     * replacing it, and onHiddenChanged then notifies lockAdapter.
     */
    private List<String> locks = new ArrayList<>();
    /**
     * User labels for the user tab, refilled by getAllUser after each user-tab click and passed to
     * userAdapter through setList.
     */
    private List<String> users = new ArrayList<>();

    private MessageCenterAdapter lockAdapter;
    private MessageCenterAdapter userAdapter;
    private MessageCenterAdapter methodAdapter;
    private MessageAdapter adapter;
    private RecyclerView recycler_message;
    private EasyRefreshLayout easy_refresh_message;

    /**
     * Backing list of adapter: getRecord replaces its contents, refreshList appends to them, and
     * noMoreList empties it unless a load-more is pending.
     */
    private List<MessageMultipleItem> messageMultipleItems = new ArrayList<>();
    //数据类型:    header 0,  calendar 1, lock 2, user 3, method 4
    private int mLoadType ; //1  loadmore reflashType  2   正常刷新条目
    private int contentType = 0 ;
    /**
     * Zero-based; the presenter treats a value below 1 as a first page. Example: a refresh sends
     * 0, two load-mores send 1 and then 2, and an empty page 2 moves it back to 1.
     */
    private int start = 0 ;// 查询页

    /**
     * Paired with contentType: empty for no filter, otherwise a lock name, a user label, the
     * calendar's date string, or the open-method index as text.
     */
    private String condition = "" ;
    private TextView mNoMsg;

    public MessageFragment() {
    }

    /**
     * 获取MainActivity
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view exists, so it only fills locks; it needs mMainActivity from
        // onAttach.
        initList();
        // First load uses page 0, contentType 0 and an empty condition, so all records are asked
        // for and the answer comes through getRecord or noMoreList.
        getunlockRecord();
    }


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_msg_list;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        //设置顶部标题栏消息
        mTitleTips.setVisibility(View.GONE);
        mTitleTxt.setText(title);

        //初始化筛选菜单栏
        initDropDownMenu();
    }

    /**
     * 显示状态变化时重新加载门锁列表
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        initList();
        lockAdapter.notifyDataSetChanged();
    }


    /**
     * 初始化门锁列表
     */
    private void initList() {
        locks.clear();
        // Reads MainActivity's list directly; an empty list leaves the lock tab empty.
        ArrayList<LockList.DataBean> mLockList = mMainActivity.mLockList;
        for (int i = 0; i < mLockList.size(); i++) {
            locks.add(mLockList.get(i).getLock_name());
        }
    }

    /**
     * 初始化菜单栏
     */

    private void initDropDownMenu() {
        //筛选按钮弹出头部视图
        View popupTime = LayoutInflater.from(mMainActivity).inflate(R.layout.custom_calendarview, null, false);

        //筛选条件视图
        {

            // customCalendar is declared further down but must be set here, before addListener
            // attaches its click handler.
            customCalendar = popupTime.findViewById(R.id.custom_calendar);


            // methodAdapter wraps methods, so its positions match the methods array indexes used
            // as the method condition.
            lockAdapter = new MessageCenterAdapter(mMainActivity, locks);
            userAdapter = new MessageCenterAdapter(mMainActivity, users);
            methodAdapter = new MessageCenterAdapter(mMainActivity, Arrays.asList(methods));

            RecyclerView popupLock = new RecyclerView(mMainActivity);
            popupLock.setLayoutManager(new LinearLayoutManager(mMainActivity));
            popupLock.setAdapter(lockAdapter);

            RecyclerView popupUser = new RecyclerView(mMainActivity);
            popupUser.setLayoutManager(new LinearLayoutManager(mMainActivity));
            popupUser.setAdapter(userAdapter);

            RecyclerView popupMethod = new RecyclerView(mMainActivity);
            popupMethod.setLayoutManager(new LinearLayoutManager(mMainActivity));
            popupMethod.setAdapter(methodAdapter);

            // Added in the order calendar, lock, user, method, matching filter types 1 to 4 and
            // one view per header tab.
            popupViews.add(popupTime);
            popupViews.add(popupLock);
            popupViews.add(popupUser);
            popupViews.add(popupMethod);
        }

        //内容视图
        View contentView =LayoutInflater.from(mMainActivity).inflate(R.layout.custom_content_view, null, false);
        {
            easy_refresh_message = contentView.findViewById(R.id.easy_refresh_message);
            recycler_message = contentView.findViewById(R.id.recycler_message);
            mNoMsg = contentView.findViewById(R.id.no_msg_record);
            recycler_message.setLayoutManager(new LinearLayoutManager(mMainActivity));
            // Two layouts, one for record rows and one for date header rows, matching the two
            // kinds of MessageMultipleItem the presenter builds.
            adapter = new MessageAdapter(R.layout.item_message_content, R.layout.item_message_head, messageMultipleItems);

            recycler_message.setAdapter(adapter);
        }

        //添加到界面
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);

        // The listeners use the adapters, calendar and refresh layout created above, so this call
        // has to stay last.
        addListener();
    }

    /**
     * 对子菜单中的内容初始化文本栏,并关闭菜单
     *
     * @param text
     */
    private void clickSettext(String text){
        mDropDownMenu.setTabText(Arrays.asList(headers), text);
        mDropDownMenu.closeMenu();
    }


    /**
     * 获取开门记录
     */
    private void getunlockRecord(){
       // The three shared fields are read when the call is made, so callers set start, contentType
       // and condition first.
       mPresenter.getunLockRecord(String.valueOf(mApplication.user_id),start,contentType,condition);
    }


    private CustomCalendar customCalendar;
    /**
     * 添加侦听
     */
    private void addListener() {
        lockAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String text = locks.get(position);
                clickSettext(text);
                // Choosing a filter restarts at page 0 and resets the presenter's header date, so
                // the new first page opens with a date header.
                start=0;
                contentType = 2;
                condition = text;
                mPresenter.setTime();
                getunlockRecord();
            }
        });

        userAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String text = users.get(position);
                clickSettext(text);
                start=0;
                contentType = 3;
                condition = text;
                mPresenter.setTime();
                getunlockRecord();
            }
        });
        methodAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String text = methods[position];
                clickSettext(text);
                start=0;
                contentType = 4;
                mPresenter.setTime();
                // Unlike the other tabs, the condition is the position in methods rather than its
                // text; picking the second method sends "1" while the tab shows its label.
                condition = String.valueOf(position);
                getunlockRecord();
            }
        });
        customCalendar.setOnClickListener(new CustomCalendar.onClickListener() {
            @Override
            public void onLeftRowClick() {
                // Month arrows only move the calendar; no query is sent until a day is picked.
                customCalendar.monthChange(-1);
            }

            @Override
            public void onRightRowClick() {
                customCalendar.monthChange(1);
            }

            @Override
            public void onDayClick(int Flag, String date) {
                mDropDownMenu.setTabText(Arrays.asList(headers), date);
                mDropDownMenu.closeMenu();
                start = 0 ;
                // A day pick filters by that day, with the date string reported by the calendar as
                // the condition.
                contentType = 1 ;
                condition = date;
                //刷新重置计时
                mPresenter.setTime();
                getunlockRecord();
            }

            @Override
            public void onTitleClick(String Flag, Date date) {
            }
        });

        // Load-more stays off until getRecord receives a non-empty first page and switches to
        // COMMON_MODEL.
        easy_refresh_message.setLoadMoreModel( LoadModel.NONE);
        easy_refresh_message.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {
                mLoadType = LOADMORE_TYPE ;
                // Load-more keeps the current filter and does not call setTime, so a page that
                // continues the last date adds no duplicate header.
                start +=1 ;
                getunlockRecord();
            }

            @Override
            public void onRefreshing() {
                mLoadType = REFRESH_TYPE;
                // Pull-to-refresh clears every filter and tab label and reloads page 0 of all
                // records.
                start = 0 ;
                mPresenter.setTime();
                contentType = 0 ;
                condition = "";
                mDropDownMenu.ResetText(Arrays.asList(headers));
                getunlockRecord();
            }
        });

        mDropDownMenu.setOnUserClickListener(new DropDownMenu.OnUserClickListener() {
            @Override
            public void onUserClick() {
                // User labels are fetched again on every user-tab click; getAllUser then refills
                // users.
                showDialog();
                mPresenter.getAllUser(String.valueOf(mApplication.user_id));
            }
        });
    }

    @Override
    public MessagePresenter createPresenter() {
        // Uses mMainActivity as the context, which is still null before onAttach.
        return new MessagePresenter(mMainActivity);
    }

    @Override
    public void getRecord(List<MessageMultipleItem> list) {
        Log.d(TAG, "getRecord: " + list.size());
        mNoMsg.setVisibility(View.GONE);
        // A non-empty first page turns load-more on, and the shown list is replaced as a whole
        // because this is page 0.
        easy_refresh_message.setLoadMoreModel( LoadModel.COMMON_MODEL);
        messageMultipleItems.clear();
        messageMultipleItems.addAll(list);
        Log.d(TAG, "getRecord: "+ messageMultipleItems.size() );
        adapter.setNewData(messageMultipleItems);
        Log.d(TAG, "getRecord: "+ messageMultipleItems.size() );
        // Only pull-to-refresh sets REFRESH_TYPE, so only then is the indicator closed and the
        // flag cleared.
        if (mLoadType == REFRESH_TYPE) {
            mLoadType = 0;
            easy_refresh_message.refreshComplete();
        }
    }

    @Override
    public void noMoreList() {

        // An empty later page undoes the load-more increment, so the next load-more asks for that
        // page again (start 3 becomes 2). An empty first page keeps 0, resets the header date and
        // shows the no-records view.
        if (start>0){
            start = start - 1 ;
        }else {
            start = 0  ;//保持页号不是负数
            mPresenter.setTime();
            mNoMsg.setVisibility(View.VISIBLE);
        }

        Log.d(TAG, "mLoadType:" + mLoadType);
        // Load-more only reports that there is nothing more; otherwise the list is emptied, a
        // toast says there are no unlock records, and the refresh indicator closes.
        if (mLoadType == LOADMORE_TYPE) {
            easy_refresh_message.loadNothing();
        }else {
            messageMultipleItems.clear();
            adapter.notifyDataSetChanged();
            ToastUtils.showShortToast("没有开锁记录");
            easy_refresh_message.refreshComplete();
        }
    }

    @Override
    public void getAllUser(AllUser allUser) {
            users.clear();
            // Labels replace the previous users in place, in the order the server sends them.
            for (int i = 0; i < allUser.getData().size(); i++) {
                users.add(allUser.getData().get(i).getUser_label());
            }
            userAdapter.setList(users);
    }

    @Override
    public void refreshFailed() {
        // A failed page 0 only closes the refresh indicator; the shown list and start stay as they
        // were.
        easy_refresh_message.refreshComplete();
    }

    @Override
    public void loadMoreFailed() {
        // The page did not arrive, so the next load-more asks for it again.
        start = start - 1 ;
        easy_refresh_message.loadMoreFail();
    }

    @Override
    public void refreshList(List<MessageMultipleItem> items) {
        mNoMsg.setVisibility(View.GONE);
        // Later pages are appended to what is shown; the presenter has already left out the header
        // when the page continues the previous date.
        messageMultipleItems.addAll(items);
        adapter.setNewData(messageMultipleItems);
        if (mLoadType == LOADMORE_TYPE) {
            mLoadType = 0;
            easy_refresh_message.loadMoreComplete();
        }
    }


    /**
     * Values for mLoadType; zero means no gesture is pending.
     */
    public static final int LOADMORE_TYPE = 1;
    public static final int REFRESH_TYPE = 2;
}
