/*
 * Read-only shape of a balance details answer: result holds three account figures, the page
 * counters and a list of entries. With no setters or constructors, its fields are only filled by
 * reflection.
 */
package gy.car.check.model;

import java.util.List;

/**
 * The balance details answer (Recharge/rechargelists).
 */
public class OverageBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Every amount here and in the rows is a string, so sums, comparisons or formatting need
         * parsing first.
         */
        private String account;
        private String cash_account;
        private String award_account;
        /**
         * Page counters are strings as well, so they too must be parsed before any paging
         * arithmetic.
         */
        private String page;
        private String epage;
        private List<ListBean> list;

        public String getAccount() {
            return account;
        }

        public String getCash_account() {
            return cash_account;
        }

        public String getAward_account() {
            return award_account;
        }

        public String getPage() {
            return page;
        }

        public String getEpage() {
            return epage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One entry of the list, with its type, status, amounts, message, pay type and time all as
         * strings.
         */
        public static class ListBean {
            private String type;
            private String status;
            private String award_money;
            private String msg;
            private String pay_type;
            private String money;
            private String addtime;

            public String getType() {
                return type;
            }

            public String getStatus() {
                return status;
            }

            public String getAward_money() {
                return award_money;
            }

            public String getMsg() {
                return msg;
            }

            public String getPay_type() {
                return pay_type;
            }

            public String getMoney() {
                return money;
            }

            public String getAddtime() {
                return addtime;
            }
        }
    }
}
