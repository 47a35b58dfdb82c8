/*
 * Section-list entry for the adapter library: built with a title it is a header row, built with a
 * Country.DataBean it is an item row.
 */
package com.meltenia.publiclock.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CountryMultipItem extends SectionEntity<Country.DataBean> {



    public CountryMultipItem(boolean isHeader, String header) {
        super(isHeader, header);
    }


    public CountryMultipItem(Country.DataBean dataBean) {
        super(dataBean);
    }
}
