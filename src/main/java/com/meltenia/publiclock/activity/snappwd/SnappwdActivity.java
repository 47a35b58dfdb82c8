/*
 * Creates a time-limited eight-digit password for one lock and lets the user share or copy it. The
 * lock id arrives in the launching Intent, and the user picks a start hour. The presenter then
 * fetches the lock's admin password. generatePwd combines the decrypted password, the chosen year,
 * month, day and hour, and a CRC of the lock_mcu bytes into an 18-byte block, and the CRC of that
 * block becomes the code. The year, month, day and hour fields are shared by the picker callback,
 * the byte layout and the shown messages, so they must hold the chosen time when the response
 * arrives.
 */
package com.meltenia.publiclock.activity.snappwd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jaeger.library.StatusBarUtil;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.bean.AdaminPwd;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.DataConvertUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;

public class SnappwdActivity extends BaseActivity<SnapPwdPresenter> implements SnapPwdContract.SnapPwdView {
    private static final String TAG = "SnappwdActivity";
    /**
     * Intent extra key under which the caller puts the lock id; initData reads it through
     * getExtras, so the launching Intent needs extras.
     */
    public static final String SNAP_PWD_LOCK_ID = "lock_id";
    @BindView(R.id.title_back)
    Button mBack;
    @BindView(R.id.no_back_title)
    TextView mTitle;
    @BindView(R.id.snap_pwd_usetime)
    TextView useTime;
    @BindView(R.id.share_layout)
    RelativeLayout shareLayout;
    @BindView(R.id.snap_pwd_edit)
    EditText mEditText;
    @BindView(R.id.snap_layout)
    RelativeLayout snapLayout;
    @BindView(R.id.generate_snappwd)
    Button generateBtn;
    @BindView(R.id.snap_pwd_time)
    RelativeLayout time_layout;
    @BindView(R.id.canuse_layout)
    RelativeLayout canUse_layout;
    @BindView(R.id.canuse_text)
    TextView canUse;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable backBg;
    @BindColor(R.color.title_bar_blue)
    int titleBarColor;
    @BindView(R.id.title_bar_layout)
    RelativeLayout  titleBarLayout;

    @BindString(R.string.snap_pwd)
    String title;
    @BindString(R.string.can_use_num)
    String canUseNum;
    @BindString(R.string.ok)
    String ok;
    @BindString(R.string.cancel)
    String cancel;
    @BindString(R.string.select_time)
    String selectTime;

    private int mLockId;
    /**
     * Eight-digit code from the last successful generation; it stays null until generatePwd runs.
     */
    private String mTempPwd;
    private Calendar mStartDate;
    /**
     * Chosen time in calendar terms: month is 1 to 12 and hour is 0 to 23. These values feed
     * getPwdData, getMessage and the validity text.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private TimePickerView mTimePicker;

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColorNoTranslucent(this,titleBarColor);
    }

    @Override
    public SnapPwdPresenter createPresenter() {
        return new SnapPwdPresenter(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBarLayout.setBackgroundColor(titleBarColor);
        mBack.setBackground(backBg);
        mTitle.setText(title);
        mTitle.setTextColor(Color.WHITE);
        // A missing key reads as 0 from the Bundle.
        mLockId = getIntent().getExtras().getInt(SNAP_PWD_LOCK_ID);
        // The share buttons stay hidden until a code exists, so the share and copy actions only
        // run after mTempPwd is set.
        shareLayout.setVisibility(View.GONE);
        // getCurrentTime must run first, because initTimePicker builds its range from mStartDate
        // and the current year, month and day.
        getCurrentTime();
        initTimePicker();
    }

    private void getCurrentTime() {
        // Defaults the chosen time to now, so generating without opening the picker uses the
        // current hour.
        mStartDate = Calendar.getInstance();
        year = mStartDate.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added; the byte layout and the messages expect 1
        // to 12.
        month = mStartDate.get(Calendar.MONTH) + 1;
        day = mStartDate.get(Calendar.DAY_OF_MONTH);
        hour = mStartDate.get(Calendar.HOUR_OF_DAY);
        minute = mStartDate.get(Calendar.MINUTE);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        useTime.setText(simpleDateFormat.format(mStartDate.getTime()));
    }

    private void initTimePicker(){
        // The picker allows dates from now up to the same day one year ahead, e.g. a start in year
        // Y allows dates through year Y+1.
        Calendar endDate = Calendar.getInstance();
        // month 为1起始，Calendar 需要0起始
        endDate.set(year+1,month-1,day);
        // The picker shows columns from year to minute without seconds. It is attached to
        // snapLayout and cannot be dismissed by tapping outside.
        mTimePicker = new TimePickerBuilder(SnappwdActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Date's getters count years from 1900 and months from 0, so both are shifted to
                // match getCurrentTime. Only year through hour are stored, since the password
                // block has no minute byte.
                year = date.getYear()+1900;
                Log.d(TAG, "onTimeSelect: " +year);
                month = date.getMonth()+1;
                day = date.getDate();
                hour = date.getHours();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                useTime.setText(simpleDateFormat.format(date.getTime()));
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelText(cancel)
                .setSubmitText(ok)
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText(selectTime)
                .setOutSideCancelable(false)
                .setGravity(Gravity.BOTTOM)
                .setDecorView(snapLayout)
                .setRangDate(mStartDate,endDate)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .build();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_snap_pwd;
    }

    @OnClick({R.id.title_back,R.id.generate_snappwd,R.id.snap_pwd_usetime,R.id.share_msg,
            R.id.share_weixin,R.id.share_qq,R.id.share_copy})
    void onClick(View view){
        switch (view.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.generate_snappwd:
                // The progress dialog opened here is closed in getAdaminPwd when the response
                // reaches the view.
                showDialog();
                mPresenter.getAdaminPwd(mLockId);
                break;
            case R.id.snap_pwd_usetime:
                mTimePicker.show();
                break;
            case R.id.share_msg:
                sendMsg(getMessage());
                break;
            case R.id.share_weixin:
                shareToOther(0,getMessage());
                break;
            case R.id.share_qq:
                shareToOther(1,getMessage());
                break;
            case R.id.share_copy:
                // Copies the bare code, without the validity text that the other share options
                // send.
                copyContent(mTempPwd);
                break;
        }
    }

    /**
     * Builds the share text with a one-hour window starting at the chosen hour, e.g. hour 14 gives
     * 14时~15时.
     */
    private String getMessage() {
        return String.format(Locale.getDefault(),"临时密码:%s,有效时间：%s年%s月%s日 %s时~%s时",
                mTempPwd,year,month,day,hour,hour+1);
    }


    //发送短信
    private void sendMsg(String message){
        // The smsto: URI with an sms_body extra opens an SMS composer prefilled with the message,
        // and the screen then finishes.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", message);
        startActivity(intent);
        finish();
    }
    //分享到微信/QQ
    private void shareToOther(int sel,String message){
        Intent intent = new Intent();
        ComponentName comp = null;
        // A sel of 0 picks the com.tencent.mm package and any other value picks
        // com.tencent.mobileqq. Each package is checked for installation first; if it is absent,
        // the method shows a toast and returns before startActivity.
        if(sel == 0){
            if(!Utils.isSoftwareInstalled(SnappwdActivity.this,"com.tencent.mm")){
                ToastUtils.showShortToast("请先安装微信客户端");
                return;
            }
            comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
        }else{
            if(!Utils.isSoftwareInstalled(SnappwdActivity.this,"com.tencent.mobileqq")){
                ToastUtils.showShortToast("请先安装QQ客户端");
                return;
            }
            comp = new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
        }

        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        // NEW_TASK starts the target app in its own task; the screen finishes right after handing
        // off the text.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(intent);
        finish();
    }
    //复制到剪切板
    private void copyContent(String content) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", content);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtils.showShortToast("复制成功");
    }

    @Override
    public void getAdaminPwd(AdaminPwd adaminPwd) {
        // The dialog is closed before the switch, so it goes away whatever the code; codes other
        // than the three listed show nothing further.
        dismissDialog();
        switch (adaminPwd.getCode()) {
            case ErrorCode.REQUEST_SUCCESS_CODE:
                generatePwd(adaminPwd);
                break;
            case ErrorCode.NETWORK_ERROR:
            case ErrorCode.NETWORK_ERROR_CODE:
                ToastUtils.showShortToast("网络连接失败,请重试");
                break;
        }
    }

    private void generatePwd(AdaminPwd adaminPwd) {
        // admin_pwd arrives AES-encrypted and is decrypted before its characters go into the
        // block; lock_mcu is passed on as a hex string.
        byte[] data = getPwdData(AESUtils.decryptString(adaminPwd.getData().getAdmin_pwd()),
                adaminPwd.getData().getLock_mcu());
        mTempPwd = getTempPwd(data);
        Log.d(TAG, "getAdaminPwd: " + mTempPwd);
        mEditText.setText(mTempPwd);
        shareLayout.setVisibility(View.VISIBLE);
        // Swaps the form for the result: the time row and the generate button go away, and the
        // share row and validity text appear.
        time_layout.setVisibility(View.INVISIBLE);
        canUse_layout.setVisibility(View.VISIBLE);
        generateBtn.setVisibility(View.GONE);
        // canUseNum is appended to the pattern itself, after the hour range.
        String pwdCanUse = String.format("有效时间:%s年%s月%s日 %s时 ~ %s时"+canUseNum,year,month,day,hour,hour+1);
        canUse.setText(pwdCanUse);
    }

    private String getTempPwd(byte[] data) {
        long crc = CrcCheck(data);
        // The 32-bit CRC is cut to its last eight decimal digits and zero-padded, e.g. 4294967295
        // gives 94967295 and 12345 gives 00012345.
        long num = crc % 100000000;
        DecimalFormat df=new DecimalFormat("00000000");
        return df.format(num);
    }

    /**
     * 校验方式，CRC检验
     */
    private long CrcCheck(byte[] encryptdata) {
        CRC32 crc32 = new CRC32();
        crc32.update(encryptdata);
        long checknum = crc32.getValue();
        // CRC32.getValue returns the complemented result, and XOR with 0xFFFFFFFF flips all 32
        // bits back. The result stays within 0 to 4294967295, so it is never negative; e.g.
        // 0xFFFFFFFF becomes 0.
        checknum = checknum ^ 0xFFFFFFFFL;
        return checknum;
    }

    //adminPwd + 年(距2000年)、月、日、时 + LockId的CRC校验值(4字节小端)
    private byte[] getPwdData(String adminPwd,String lockId) {
        // Layout: bytes 0 to 9 hold the password characters, 10 to 13 hold the year offset, month,
        // day and hour, and 14 to 17 hold the lock CRC. Bytes left unwritten stay 0.
        byte[] data = new byte[18];
        int len = adminPwd.length();
        for (int i = 0; i < len; i++) {
            // Only the low 8 bits of each char are kept, so ASCII digits map to their byte codes,
            // e.g. '7' becomes 0x37.
            data[i] = (byte) (adminPwd.charAt(i) & 0xff);
        }
        // The year is stored as an offset from 2000, so year 2000 + n becomes the byte n.
        data[10] = (byte) ((year - 2000) & 0xff);
        data[11] = (byte) (month & 0xff);
        data[12] = (byte) (day & 0xff);
        data[13] = (byte) (hour & 0xff);

        // lock_mcu is turned from hex text into bytes and then reduced to its CRC.
        long checkLockId = CrcCheck(DataConvertUtils.hexStringToBytes(lockId));

        // The cast keeps all 32 bits of the CRC, which may read as a negative int; only the byte
        // pattern matters here.
        byte[] bytes = ProtocolUtils.getLittle4Endian((int) (checkLockId));
        System.arraycopy(bytes,0,data,14,bytes.length);
        return data;
    }


}
