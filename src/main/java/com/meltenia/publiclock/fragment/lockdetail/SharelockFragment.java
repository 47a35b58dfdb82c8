/*
 * Shows and shares a QR code that invites someone to the current lock. onCreate asks the presenter
 * for the lock's share code. getShareCode joins that code with the user id, encrypts the result
 * into a URL and draws it as two QR bitmaps; it saves the smaller one as a JPEG under external
 * storage and shows the larger one. The share button turns the saved file into a Uri and hands it
 * to the app with package com.tencent.mm, and onDestroy deletes the file and recycles both
 * bitmaps.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.ShareCode;
import com.meltenia.publiclock.fragment.lockdetail.contract.SharelockContract;
import com.meltenia.publiclock.fragment.lockdetail.presenter.SharelockPresenter;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;

import java.io.File;

/**
 * 分享门锁
 */

public class SharelockFragment extends BaseFragment<SharelockPresenter> implements SharelockContract.SharelockView {
    public static final String GET_USER_ID = "get_user_id";
    @BindColor(R.color.title_bar_blue)
    int blue;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBar;
    @BindView(R.id.no_back_title)
    TextView title;
    @BindView(R.id.title_back)
    Button mBack;
    @BindView(R.id.qr_code_img)
    ImageView mImageView;
    @BindString(R.string.share_lock)
    String shareLock;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    private static final String TAG = "SharelockFragment";
    private LockDetailsActivity mDetailsActivity;
    private int mLockId;
    private Bitmap mImage, mImgs;
    private File mFile;
    private int mUserId;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_share_lock;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDetailsActivity = (LockDetailsActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the activity's current lock being set before this fragment is created.
        mLockId = mDetailsActivity.mLock.getLock_id();
        // getInt yields 0 if GET_USER_ID was not passed; the value becomes the suffix of the
        // shared code.
        mUserId = getArguments().getInt(GET_USER_ID);
        Log.d(TAG, "onCreate: " + mUserId);
        // Requested at creation; the QR code appears only when getShareCode is called back with a
        // success code.
        mPresenter.getShareCode(mLockId);
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        mBack.setBackground(mBackBg);
        titleBar.setBackgroundColor(blue);
        title.setText(shareLock);
        title.setTextColor(Color.WHITE);
    }

    @Override
    public SharelockPresenter createPresenter() {
        return new SharelockPresenter(mDetailsActivity);
    }

    @Override
    public void getShareCode(ShareCode shareCode) {
        if (shareCode.getCode() == ErrorCode.REQUEST_SUCCESS_CODE) {
            // 邀请码+user_id
            String code = String.format(shareCode.getData() + "_%s", String.valueOf(mUserId));
            Log.d(TAG, "邀请码+userid:" + code);
            // The joined code is AES-encrypted with the fixed CIPHER_KEY and no vectors, and the
            // result is appended to the fixed URL prefix.
            String shareUrl = String.format("http://qr.example&"
                    + AESUtils.encryptStringWithoutVectors(code, AESUtils.CIPHER_KEY.getBytes()));
            // Both bitmaps carry the same URL with no logo: the 100 by 200 one is saved and
            // shared, and the 300 by 300 one is only displayed.
            mImage = CodeUtils.createImage(shareUrl, 100, 200, null);
            mImgs = CodeUtils.createImage(shareUrl, 300, 300, null);
            //保存图片
            mFile = new File(Environment.getExternalStorageDirectory() + "/qrcode", code + ".jpg");
            Log.d(TAG, "图片保存地址:" + mFile.getAbsolutePath());
            Utils.saveBitmap(mImage, Environment.getExternalStorageDirectory() + "/qrcode", code + ".jpg");
            mImageView.setImageBitmap(mImgs);
        } else {
            ToastUtils.showShortToast("请检查网络");
        }
    }

    @OnClick({R.id.share_lock_btn, R.id.title_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_lock_btn:
                // Before a successful share code mFile is null, so no Uri is made and the tap does
                // nothing.
                Uri imgUri = getImgUri();
                if (imgUri != null) {
                    shareImg(imgUri);
                }
                break;
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            default:
                break;
        }
    }

    private Uri getImgUri() {
        Uri imageContentUri = null;
        if (mFile != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageContentUri = Uri.fromFile(mFile);
            } else {
                imageContentUri = Utils.getImageContentUri(mDetailsActivity, mFile);
            }
        }
        return imageContentUri;
    }

    private void shareImg(Uri uri) {
        // Opens the target app's share screen directly by component, with NEW_TASK set and the
        // image passed as EXTRA_STREAM; if that app is missing, only a toast is shown.
        if (Utils.isSoftwareInstalled(mDetailsActivity, "com.tencent.mm")) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.SEND");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(intent);
        } else {
            ToastUtils.showShortToast("请先安装微信客户端");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The saved JPEG lasts only as long as this fragment.
        if (mFile != null && mFile.exists()) {
            mFile.delete();
        }
        // 分享码获取失败时二维码图片未生成
        if (mImage != null) {
            mImage.recycle();
        }
        if (mImgs != null) {
            mImgs.recycle();
        }
    }
}
