/*
 * Pages through locks in a ViewPager, one page per lock, each showing a name, the connection
 * status, a snap password button and an OpenLockView whose text and ring colours follow the lock's
 * open type. Page views are recycled: destroyItem puts them in a cache, and instantiateItem reuses
 * the oldest cached view before inflating a new one. Because getItemPosition reports every page as
 * gone, notifyDataSetChanged after setDataList rebuilds all live pages from the new list. Taps on
 * the button and on the open view become OnPagerClickListener calls with the page position read
 * from the view tag; an open tap first checks Bluetooth.
 */
package com.meltenia.publiclock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.view.OpenLockView;

import java.util.LinkedList;
import java.util.List;

public class LocklistPagerAdapter extends PagerAdapter implements View.OnClickListener, OpenLockView.OnopenClickListener {
    /**
     * Key for the second, keyed tag, which holds the page position alongside the bean stored as
     * the plain tag.
     */
    private static final int TAG_POSITION_KEY = R.id.tag_position_key;
    private static final String TAG = "LocklistPagerAdapter";
    private List<LockList.DataBean> mDataList;
    /**
     * Views handed back by destroyItem, reused first-in, first-out by instantiateItem.
     */
    private LinkedList<View> mViewCache = new LinkedList<>();
    private Context mContext;
    private String disConnect;
    /**
     * 开门失败内圆颜色
     */
    private int mFailedinnercolor;
    /**
     * 开门失败外圆颜色
     */
    private int mFailedouttercolor;
    /**
     * 开门成功内圆颜色
     */
    private int mSuccessinnercolor;
    /**
     * 开门成功外圆颜色
     */
    private int mSuccessouttercolor;
    private OnPagerClickListener mPagerClickListener;

    public LocklistPagerAdapter(Context context, List<LockList.DataBean> list) {
        mContext = context;
        mDataList = list;
        mFailedinnercolor = mContext.getResources().getColor(R.color.f2515d);
        mFailedouttercolor = mContext.getResources().getColor(R.color.f2515d66);
        mSuccessinnercolor = mContext.getResources().getColor(R.color.register_color);
        mSuccessouttercolor = mContext.getResources().getColor(R.color.out_circle_color);
        disConnect = mContext.getString(R.string.lock_disconnect);
    }

    public void setDataList(List<LockList.DataBean> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since both the constructor and setDataList store it without a
        // check.
        return mDataList.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = null;
        // A recycled view keeps its previous content, so the name, status, tags and listeners are
        // all set again below.
        if (mViewCache.size() > 0) {
            view = mViewCache.removeFirst();
        }
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_lock_pager, null);
        }
        Button snapPwd = view.findViewById(R.id.pager_lock_snappwd);
        TextView lockName = view.findViewById(R.id.pager_lock_name);
        TextView lockStatus = view.findViewById(R.id.pager_lock_status);
        OpenLockView open_lock = view.findViewById(R.id.pager_lock_openlock);
        // Position tags let the shared listeners in the onClick methods find which page was
        // tapped.
        snapPwd.setTag(position);
        open_lock.setTag(position);
        snapPwd.setOnClickListener(this);
        open_lock.setClickListener(this);
        LockList.DataBean bean = mDataList.get(position);
        lockName.setText(bean.getLock_name());
        int connectType = bean.getConnectType();
        int open_type = bean.getOpenType();
        //0 未连接 1 已连接
        if (connectType == LockList.DataBean.CONNECTED) {
            lockStatus.setText(R.string.lock_connect);

        } else {
            SpannableStringBuilder req = new SpannableStringBuilder(disConnect);
            int color = mContext.getResources().getColor(R.color.title_bar_blue);
            ForegroundColorSpan blue = new ForegroundColorSpan(color);
            ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
            // Blue covers characters 0 to 3 and red covers 5 to 7 of the disconnect text; the
            // string must be at least 8 characters long or setSpan throws.
            req.setSpan(blue, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            req.setSpan(red, 5, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lockStatus.setText(req);

        }
        setOpenBg(open_lock, open_type);

        // The plain tag holds the bean and the keyed tag holds the position, so both can be read
        // from the page view.
        view.setTag(mDataList.get(position));
        view.setTag(TAG_POSITION_KEY, position);
        container.addView(view);
        return view;
    }

    /**
     * A failed open gets the failure colours; normal, opening and success share the success
     * colours and differ only in text. An unknown type leaves the view as it was, which on a
     * recycled page is the previous lock's look.
     */
    private void setOpenBg(OpenLockView openLock, int type) {
        switch (type) {
            case LockList.DataBean.NOMAL:
                openLock.setOpen_text(R.string.open_lock);
                openLock.setOuter_circle_color(mSuccessouttercolor);
                openLock.setInner_circle_color(mSuccessinnercolor);
                break;
            case LockList.DataBean.OPENING:
                openLock.setOpen_text(R.string.opening);
                openLock.setOuter_circle_color(mSuccessouttercolor);
                openLock.setInner_circle_color(mSuccessinnercolor);
                break;
            case LockList.DataBean.OPEN_FAILED:
                openLock.setOpen_text(R.string.open_failed);
                openLock.setOuter_circle_color(mFailedouttercolor);
                openLock.setInner_circle_color(mFailedinnercolor);
                break;
            case LockList.DataBean.OPEN_SUCCESS:
                openLock.setOpen_text(R.string.open_success);
                openLock.setOuter_circle_color(mSuccessouttercolor);
                openLock.setInner_circle_color(mSuccessinnercolor);
                break;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // Removed pages go back to the cache instead of being dropped.
        mViewCache.add(view);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treating every page as removed makes each notifyDataSetChanged destroy and
        // re-instantiate all pages, so changes to status and open type show up.
        return POSITION_NONE;
    }

    public void setPagerClickListener(OnPagerClickListener pagerClickListener) {
        mPagerClickListener = pagerClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mPagerClickListener != null) {
            int position = (int) v.getTag();
            mPagerClickListener.onSnapClick(position);
        }
    }

    @Override
    public void onClick(OpenLockView openLockView) {
        //判断是否支持并已打开蓝牙
        if (BleService.getInstance(mContext).checkIfSupportBluetooth() && BleService.getInstance(mContext).checkIfSupportBle()) {

            if (BleService.getInstance(mContext).checkIfOpenBluetooth()) {

                int position = (int) openLockView.getTag();

                // Only a lock in the normal state starts an open. The view switches to the opening
                // look at once, while the bean's open type is left unchanged here.
                if (mDataList.get(position).getOpenType() == LockList.DataBean.NOMAL) {

                    openLockView.setOpen_text(R.string.opening);
                    openLockView.setOuter_circle_color(mSuccessouttercolor);
                    openLockView.setInner_circle_color(mSuccessinnercolor);
                    if (mPagerClickListener != null) {
                        mPagerClickListener.onOpenLock(position);

                    }
                } else {
                    //非开锁初始状态 提示系统繁忙

                    ToastUtils.showShortToast("请稍后再试");
                }
            } else {
                ToastUtils.showShortToast("请先打开蓝牙");
            }
        } else {
            ToastUtils.showShortToast("设备不支持蓝牙开锁");
        }


    }

    public interface OnPagerClickListener {
        void onSnapClick(int position);

        void onOpenLock(int position);
    }
}
