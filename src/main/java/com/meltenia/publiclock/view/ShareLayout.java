/*
 * Builds an icon-with-label item. The constructor reads an image resource id and a text resource
 * id from XML attributes, then inflates share_layout into this LinearLayout and puts both
 * resources into its ImageView and TextView. The ids are applied only once, during construction,
 * and no setter changes them later.
 */
package com.meltenia.publiclock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenia.publicLock.R;

public class ShareLayout extends LinearLayout {

    int imgResId;
    int textResId;

    ImageView mImageView;
    TextView mTextView;

    public ShareLayout(Context context) {
        this(context,null);
    }

    public ShareLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShareLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShareLayout, defStyle, 0);
        // The fallback is the field's current value, which is still 0 here, so an absent attribute
        // leaves the id at 0 and passes it unchanged to the setters in initView.
        imgResId=array.getResourceId(R.styleable.ShareLayout_sharelayout_img,imgResId);
        textResId=array.getResourceId(R.styleable.ShareLayout_sharelayout_text,textResId);
        array.recycle();
        // Runs after the attributes are read, because initView needs both ids already filled in.
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.share_layout,this,true);
        mImageView = findViewById(R.id.share_img);
        mTextView = findViewById(R.id.share_text);
        mImageView.setImageResource(imgResId);
        mTextView.setText(textResId);
    }
}
