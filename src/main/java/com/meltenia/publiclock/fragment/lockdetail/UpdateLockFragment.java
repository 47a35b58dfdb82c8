/*
 * Downloads lock firmware from the activity's mLoadUrl and writes it to the lock over BLE in
 * 128-byte blocks. Clicking start_update saves the file under the app's external Downloads folder,
 * and the download callbacks post messages to mHandler. When the download finishes, getUpaddress
 * asks the lock for a target address. The reply arrives as a byte[] event in onEvent, which loads
 * the file and sends block 0 with writeFirmware. Each acknowledged block advances writePosCount
 * and sends the next one, and the last acknowledgement triggers startUpdate. Every send overwrites
 * mVectors, which onEvent then uses to decode the reply, so only one command is expected to be
 * outstanding at a time.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.util.BleAnswerUtils;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.DownLoadUtils;
import com.meltenia.publiclock.util.InstructionsConstant;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UpdateLockFragment extends BaseFragment {
    private static final String TAG = "UpdateLockFragment";
    /**
     * Message codes for mHandler. DOWNLOADING_PROGRESS drives the same bar during both the
     * download and the block writes.
     */
    public static final int DOWNLOADING_PROGRESS = 0;
    public static final int DOWNLOAD_FINISH = 1;
    public static final int DOWNLOAD_FAILED = 2;
    @BindView(R.id.title_back) Button mBack;
    @BindDrawable(R.drawable.previous_icon_bg) Drawable mBackBg;
    @BindView(R.id.no_back_title) TextView mTitle;
    @BindColor(R.color.title_bar_blue) int blue;
    @BindView(R.id.title_bar_layout) RelativeLayout mTitleBar;
    @BindView(R.id.lock_version) TextView mVersion;
    @BindView(R.id.start_update) Button mButton;
    @BindView(R.id.update_layout) RelativeLayout mLayout;
    @BindView(R.id.update_progress) SeekBar mSeekBar;
    @BindView(R.id.progress_text) TextView mProgress;
    @BindString(R.string.update_lock) String updateLock;
    private LockDetailsActivity mDetailsActivity;
    /**
     * Vectors fetched for the most recently sent command; onEvent decodes every reply with the
     * current value.
     */
    private byte[] mVectors;
    private String mPath;
    /**
     * Lock address for block 0; block n goes to mAddress + n*128.
     */
    private int mAddress;
    /**
     * Index of the next block to send, advanced only after the lock accepts the previous one.
     */
    private int writePosCount;
    /**
     * Whole firmware file, read only once the address reply arrives.
     */
    private byte[] mUpdateBytes;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDetailsActivity = (LockDetailsActivity) activity;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_update_lock;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        mBack.setBackground(mBackBg);
        mTitle.setText(updateLock);
        mTitle.setTextColor(Color.WHITE);
        mTitleBar.setBackgroundColor(blue);
        // A URL containing "http" is taken to mean an update exists; otherwise the newest-version
        // text is shown and the start_update click does nothing.
        if (!mDetailsActivity.mLoadUrl.contains("http")){
            mVersion.setText(R.string.newest_version);
        } else {
            mVersion.setText("有新版本");
        }
        // Registers onEvent to receive the BLE replies that are posted as byte[] events.
        EventBus.getDefault().register(this);
    }

    /**
     * Sends a read-data command with the single payload byte 2; onEvent reads an address only from
     * a reply whose byte 5 is 0x02.
     */
    private void getUpaddress() {
        // The current application command code is stored in the shared constant so onEvent can
        // match the reply by code.
        BleCmdCode.CMD_LOCK_UP_ADDRESS = mApplication.cmdCode;
        mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_LOCK_UP_ADDRESS);
        byte[] cmdData = {2};
        byte[] bytes = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_LOCK_UP_ADDRESS, (byte) InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA, cmdData,
                mApplication.mSecretKey, mVectors);
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, bytes);
    }
    private void writeFirmware(int mAddress) {
        BleCmdCode.CMD_UPDATE_VERSION = mApplication.cmdCode;
        mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_UPDATE_VERSION);
        int blockIndex = writePosCount;
        // The last block holds only the remaining bytes. For a 300-byte file, blocks 0 and 1 are
        // 128 bytes each and block 2 is 300 - 256 = 44 bytes.
        byte[] bytes = new byte[Math.min(128, mUpdateBytes.length - blockIndex * 128)];
        System.arraycopy(mUpdateBytes,blockIndex * 128,
                bytes,0,bytes.length);
        // For example, block 2 with mAddress 0x1000 is written at 0x1000 + 256 = 0x1100.
        int posAddress = mAddress + blockIndex*128;
        byte[] positionAddress = ProtocolUtils.getLittle4Endian(posAddress);
        byte[] command = upgradeByte(positionAddress,bytes);
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, command);
    }

    /**
     * Payload layout: bytes 0-3 hold the address from positionAddress, byte 4 the block length,
     * byte 5 zero, and the data starts at byte 6. A 44-byte block therefore gives a 50-byte
     * payload. A 128-byte block is stored in byte 4 as the bit pattern 0x80.
     */
    private byte[] upgradeByte(byte[] positionAddress, byte[] bytes) {
        byte[] command = new byte[6 + bytes.length];
        command[4] = (byte) bytes.length;
        command[5] = (byte) 0x00;
        System.arraycopy(positionAddress,0,command,0,positionAddress.length);
        System.arraycopy(bytes, 0, command, 6, bytes.length);
        return ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_UPDATE_VERSION, (byte) InstructionsConstant.INSTRUCTIONS_CMD_UPDATE_LOCK_VERSION, command,
                mApplication.mSecretKey, mVectors);
    }

    /**
     * Sent with no payload after the final block is accepted.
     */
    private void startUpdate() {
        BleCmdCode.CMD_START_UPDATE_LOCK = mApplication.cmdCode;
        mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_START_UPDATE_LOCK);
        byte[] bytes = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_START_UPDATE_LOCK, (byte) InstructionsConstant.INSTRUCTIONS_CMD_START_UPDATE_LOCK, null,
                mApplication.mSecretKey, mVectors);
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, bytes);
    }

    @OnClick({R.id.title_back,R.id.start_update})
    void onClick(View view){
        switch (view.getId()){
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            case R.id.start_update:
                //udpate version
                if (!mDetailsActivity.mLoadUrl.contains("http"))
                    break;
                // The file name is the second path segment after "port/". For example,
                // ".../port/x/fw.bin" gives "x/fw.bin", then names[1] = "fw.bin". A URL without
                // "port/" or without a later slash throws ArrayIndexOutOfBoundsException here.
                String[] path  = mDetailsActivity.mLoadUrl.split("port/");
                String name = path[1];
                String[] names = name.split("/");
                mPath = new File(mDetailsActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), names[1]).getPath();
                // Swaps the start button for the progress layout until the download either fails
                // or the writes begin.
                mButton.setVisibility(View.GONE);
                mLayout.setVisibility(View.VISIBLE);
                DownLoadUtils.download(mDetailsActivity.mLoadUrl, mPath, new DownLoadUtils.DownloadListener() {
                    @Override
                    public void onStart() {
                        Log.d(TAG,"onStart: ");
                    }
                    @Override
                    public void onProgress(int progress) {
                        Log.d(TAG,"onProgress: "+ progress);
                        // The download callbacks hand their work to mHandler, so the views are
                        // updated on the thread that created the fragment rather than on the
                        // callback's thread.
                        Message message = mHandler.obtainMessage();
                        message.what = DOWNLOADING_PROGRESS;
                        message.arg1 = progress;
                        mHandler.sendMessage(message);
                    }
                    @Override
                    public void onFinish(String path) {
                        Log.d(TAG,"onFinish: ");
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                    }
                    @Override
                    public void onFail(String errorInfo) {
                        Log.d(TAG,"onFail: ");
                        mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                    }
                }
                );
                break;
        }
    }
    @Subscribe
    public void onEvent(byte[] bytes){
        // Replies are routed by command code, compared against the codes stored when each command
        // was sent.
        int code = BleAnswerUtils.getCmdCode(bytes);
        if (code == BleCmdCode.CMD_LOCK_UP_ADDRESS){
            // 获取下一次接收固件的地址
            byte[] byteData = BleAnswerUtils.answerDataTransmission(bytes, mApplication.mSecretKey, mVectors);
            // Only a reply flagged 0x02 in byte 5 carries the next address, in bytes 6-9.
            if (byteData[5] == 0x02){
                byte[] nextAddress = new byte[4];
                System.arraycopy(byteData,6, nextAddress,0,nextAddress.length);
                Log.d(TAG,"upAddress:"+ Arrays.toString(nextAddress));
                mAddress = ProtocolUtils.byteArrayToInt(nextAddress);
                mUpdateBytes = Utils.File2byte(new File(mPath));
                writeFirmware(mAddress);
            }

        } else if (code == BleCmdCode.CMD_UPDATE_VERSION){
            //开始升级
            byte[] byteData = BleAnswerUtils.answerDataTransmission(bytes, mApplication.mSecretKey, mVectors);
            // Byte 4 equal to zero means the block was accepted. Any other value sends nothing
            // further, so the sequence stops there.
            if (byteData[4] == 0x00) {
                writePosCount++;
                // Ceiling division gives the block count: (300 + 127) / 128 = 3. After the third
                // acknowledgement writePosCount is 3, so startUpdate runs instead of another
                // write.
                if (writePosCount < (mUpdateBytes.length + 127) / 128) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = DOWNLOADING_PROGRESS;
                    // Percent of bytes written so far. After one acknowledged block of a 300-byte
                    // file this is 1*128*100/300 = 42.
                    msg.arg1 = (writePosCount * 128 * 100) / mUpdateBytes.length;
                    mHandler.sendMessage(msg);
                    writeFirmware(mAddress);
                } else {
                    startUpdate();
                }
            }
        } else if (code == BleCmdCode.CMD_START_UPDATE_LOCK){
            //升级中
            byte[] byteData = BleAnswerUtils.answerDataTransmission(bytes, mApplication.mSecretKey, mVectors);
            // A zero status byte in the start-update reply shows the in-progress toast.
            if (byteData[4] == 0x00) {
               ToastUtils.showShortToast("正在升级中");
            }
        }
    }
    /**
     * Runs on the thread that created the fragment. It applies progress, moves from download to
     * BLE writing, or restores the button after a failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING_PROGRESS:
                    int progressNum = msg.arg1;
                    String progress = progressNum + "%";
                    mProgress.setText(progress);
                    mSeekBar.setProgress(progressNum);
                    break;
                // Resets the bar, which now tracks block writes, then starts the BLE phase by
                // asking for the address.
                case DOWNLOAD_FINISH:
                    // 在这里执行设备升级的通信操作(只需保证不和其他功能是同一条线程即可)
                    mProgress.setText("");
                    mSeekBar.setProgress(0);
                    getUpaddress();
                    break;
                // Brings back the start button in red with a retry text; clicking it runs the
                // whole download again.
                case DOWNLOAD_FAILED:
                    mButton.setVisibility(View.VISIBLE);
                    mLayout.setVisibility(View.GONE);
                    mButton.setText("升级失败，请重试！");
                    mButton.setBackgroundResource(R.drawable.delete_red_bg);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * No presenter; all work is done directly through BleService and EventBus.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
