/*
 * The user picks a picture in the album, onActivityResult decodes it to a bitmap and hands it to
 * CodeUtils to find a QR code, and handleResult splits the QR text into a share code and a lock
 * member id. The presenter sends these to the server and answers through addAuthBack, which closes
 * the screen on success. The inherited isShowPic flag is set before leaving for the album and
 * cleared when the result comes back.
 */
package com.meltenia.publiclock.activity.qrcode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.ToastUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;

/**
 * Accepts a lock shared by its admin (SharelockFragment). The QR text is SHARE_PREFIX followed by
 * Base64(AES("<shareCode>_<lockUserId>")). There is no live camera here: the code is read from a
 * picture chosen in the album. On success the added lock is posted to MainActivity.getLock.
 */
public class ScanCodeActivity extends BaseActivity<ScanCodePresenter> implements ScanCodeContract.ScanCodeView {
    private static final String TAG = "ScanCodeActivity";
    /**
     * Only results carrying this code are handled in onActivityResult; any other result goes to
     * the superclass alone.
     */
    private static final int REQUEST_ALBUM = 1;
    /** What SharelockFragment puts in front of the encrypted share text. */
    private static final String SHARE_PREFIX = "http://qr.example&";

    @Override
    public ScanCodePresenter createPresenter() {
        return new ScanCodePresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_scan_code;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.scan_back, R.id.scan_album})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_back:
                finish();
                break;
            case R.id.scan_album:
                openAlbum();
                break;
            default:
                break;
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Leaving for the album must not count as leaving the app (no gesture check on return).
        isShowPic = true;
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            isShowPic = false;
            ToastUtils.showShortToast("未找到相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM) {
            return;
        }
        // Cleared before the result checks, so a cancelled pick resets it too.
        isShowPic = false;
        // A cancelled pick or a reply with no image uri ends here without any toast.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = loadBitmap(data.getData());
        if (bitmap == null) {
            ToastUtils.showShortToast("图片读取失败");
            return;
        }
        CodeUtils.analyzeBitmap(bitmap, new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap picture, String result) {
                handleResult(result);
            }

            @Override
            public void onAnalyzeFailed() {
                ToastUtils.showShortToast("未识别到二维码");
            }
        });
        bitmap.recycle();
    }

    private Bitmap loadBitmap(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void handleResult(String text) {
        Log.d(TAG, "qr text:" + text);
        String plain = null;
        // Text without the prefix leaves plain null, and so does decryption if decryptString
        // returns null; the split check below then rejects it.
        if (text != null && text.startsWith(SHARE_PREFIX)) {
            plain = AESUtils.decryptString(text.substring(SHARE_PREFIX.length()));
        }
        // The share code comes first; the lock member id follows the last '_'.
        int split = plain == null ? -1 : plain.lastIndexOf('_');
        // For plain "ab12_7" split is 4, giving share code "ab12" and id 7. A split of -1 (no '_'
        // or a null plain) or 0 (empty share code) fails, as does a trailing '_' that leaves no
        // id; the split <= 0 test short-circuits before plain.length() can be reached with a null
        // plain.
        if (split <= 0 || split == plain.length() - 1) {
            ToastUtils.showShortToast("无效的二维码");
            return;
        }
        int lockUserId;
        try {
            // A non-numeric id such as "ab12_x" lands in the catch and gets the same invalid-code
            // toast.
            lockUserId = Integer.parseInt(plain.substring(split + 1));
        } catch (NumberFormatException e) {
            ToastUtils.showShortToast("无效的二维码");
            return;
        }
        showDialog();
        mPresenter.addAuth(plain.substring(0, split), lockUserId);
    }

    @Override
    public void addAuthBack(int code, LockList.DataBean lock) {
        if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            ToastUtils.showShortToast("门锁添加成功");
            // The lock is marked as added and as scan-added before it goes out on the default
            // EventBus; a null lock skips the post, but the screen still closes.
            if (lock != null) {
                lock.setAdd_or_delete(LockList.DataBean.ADD_LOCK);
                lock.setScanAdd(true);
                EventBus.getDefault().post(lock);
            }
            finish();
        } else {
            // On failure the screen stays open, so another picture can be chosen.
            ToastUtils.showShortToast("门锁添加失败");
        }
    }
}
