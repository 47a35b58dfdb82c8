/*
 * Response listing a lock's unlock credentials: its data groups four lists, for cards, accredit
 * entries, passwords and fingerprints. Each element holds a label and, except for Isaccredit, an
 * id, all as strings, plus its own boolean flag with a default. Any list not filled in stays null,
 * so each getter needs a null check before iterating.
 */
package com.meltenia.publiclock.bean;

import java.util.List;

public class UnlockList extends RequestCode{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The four lists are independent; one can be null or empty while the others hold entries.
         */
        private List<Cardlabel> card_label;
        private List<Isaccredit> is_accredit;
        private List<Pwdlabe> pwd_label;
        private List<Fingerprintlabel> fingerprint_label;


        public List<Cardlabel> getCard_label() {
            return card_label;
        }

        public void setCard_label(List<Cardlabel> card_label) {
            this.card_label = card_label;
        }

        public List<Isaccredit> getIs_accredit() {
            return is_accredit;
        }

        public void setIs_accredit(List<Isaccredit> is_accredit) {
            this.is_accredit = is_accredit;
        }

        public List<Pwdlabe> getPwd_label() {
            return pwd_label;
        }

        public void setPwd_label(List<Pwdlabe> pwd_label) {
            this.pwd_label = pwd_label;
        }

        public List<Fingerprintlabel> getFingerprint_label() {
            return fingerprint_label;
        }

        public void setFingerprint_label(List<Fingerprintlabel> fingerprint_label) {
            this.fingerprint_label = fingerprint_label;
        }

        /**
         * Holds a single string and no id, unlike the other three element types.
         */
        public static class Isaccredit {

            String accredit;

            public String getAccredit() {
                return accredit;
            }

            public void setAccredit(String accredit) {
                this.accredit = accredit;
            }
        }

        public static class Cardlabel {
            /**
             * Starts false and changes only through setLook.
             */
            boolean isLook;
            String card_label;
            String card_id;

            public boolean isLook() {
                return isLook;
            }

            public void setLook(boolean look) {
                isLook = look;
            }

            public String getCard_label() {
                return card_label;
            }

            public void setCard_label(String card_label) {
                this.card_label = card_label;
            }

            public String getCard_id() {
                return card_id;
            }

            public void setCard_id(String card_id) {
                this.card_id = card_id;
            }
        }

        public static class Pwdlabe {
            /**
             * Starts true, unlike the flags on Cardlabel and Fingerprintlabel, so a Pwdlabe counts
             * as registered until setRegister(false) is called.
             */
            boolean isRegister = true;
            /**
             * Ids are strings here while DeletePwd takes an int pwdID, so building one from an
             * entry needs a conversion such as Integer.parseInt, which throws
             * NumberFormatException on non-numeric text.
             */
            String pwd_id;
            String pwd_label;

            public boolean isRegister() {
                return isRegister;
            }

            public void setRegister(boolean register) {
                isRegister = register;
            }

            public String getPwd_id() {
                return pwd_id;
            }

            public void setPwd_id(String pwd_id) {
                this.pwd_id = pwd_id;
            }

            public String getPwd_label() {
                return pwd_label;
            }

            public void setPwd_label(String pwd_label) {
                this.pwd_label = pwd_label;
            }
        }

        public static class Fingerprintlabel {
            /**
             * Starts false until setSticky(true) is called.
             */
            boolean isSticky = false;
            String fingerprint_label;
            /**
             * Also a string id; the same int conversion applies before passing it to DeletePwd.
             */
            String fingerprint_id;

            public boolean isSticky() {
                return isSticky;
            }

            public void setSticky(boolean sticky) {
                isSticky = sticky;
            }

            public String getFingerprint_label() {
                return fingerprint_label;
            }

            public void setFingerprint_label(String fingerprint_label) {
                this.fingerprint_label = fingerprint_label;
            }

            public String getFingerprint_id() {
                return fingerprint_id;
            }

            public void setFingerprint_id(String fingerprint_id) {
                this.fingerprint_id = fingerprint_id;
            }
        }
    }
}
