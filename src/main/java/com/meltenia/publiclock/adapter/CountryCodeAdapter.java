/*
 * Lists countries grouped into sections: header items show their section title, and the other
 * items show a country's name and phone code, with the base class choosing which callback to call
 * for each item.
 */
package com.meltenia.publiclock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.bean.Country;
import com.meltenia.publiclock.bean.CountryMultipItem;

import java.util.List;

public class CountryCodeAdapter extends BaseSectionQuickAdapter<CountryMultipItem,BaseViewHolder>{

    public CountryCodeAdapter(int layoutResId, int sectionHeadResId, @Nullable List<CountryMultipItem> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CountryMultipItem item) {
        helper.setText(R.id.text_head, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryMultipItem item) {
        // item.t holds the country for non-header items; the row layout must contain both text
        // IDs.
        Country.DataBean country=item.t;
        helper.setText(R.id.item_about_txt_left,country.getCountryName());
        helper.setText(R.id.item_about_txt_right,country.getPhoneCode());

    }
}
