/*
 * Holds the parsed country list, where each entry pairs a country code and name with a phone code,
 * all as strings. Unlike the reply beans it does not extend RequestCode, so it carries no code or
 * msg.
 */
package com.meltenia.publiclock.bean;

import java.util.List;

/**
 * Country list read from assets/country.json.
 */
public class Country {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String countryCode;
        private String countryName;
        /**
         * A string rather than a number, so the value is kept exactly as written in the source
         * text.
         */
        private String phoneCode;

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        public void setPhoneCode(String phoneCode) {
            this.phoneCode = phoneCode;
        }
    }
}
