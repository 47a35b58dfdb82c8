/*
 * Shows the service agreement in a WebView that loads a fixed page address, under a title bar
 * whose back button closes the screen. No presenter is created, and the status bar is styled
 * through setStatusBarUI after the base setup.
 */
package com.meltenia.publiclock.activity.loginapp.agreement;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.base.BasePresenter;

/**
 * @Class: 服务协议界面
 */
public class AgreementActivity extends BaseActivity {

    private static final String LOAD_URL = "http://docs.lockvendor.example/file/agreement/service-agreement.html";

    @BindView(R.id.no_back_title)
    TextView mTitleTxt;

    @BindView(R.id.agreement_webview)
    WebView mWebView;

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        setStatusBarUI();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_agreement;
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns null because this screen makes no requests of its own.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleTxt.setText(R.string.agreement);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(LOAD_URL);
    }

    @OnClick(R.id.title_back)
    void onClick(){
        // Back only finishes the activity; there is no state to save.
        finish();
    }
}
