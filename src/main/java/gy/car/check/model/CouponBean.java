/*
 * Read-only shape of a coupon list answer: result holds the page counters and the rows, each row
 * keeping its status, scale, title and end time as strings. With no setters or constructors, its
 * fields are only filled by reflection.
 */
package gy.car.check.model;

import java.util.List;

/**
 * The coupon list answer (Coupon/getList).
 */
public class CouponBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Page counters are strings, so any paging arithmetic on them needs parsing first.
         */
        private String page;
        private String epage;
        private List<CouponListBean> list;

        public String getPage() {
            return page;
        }

        public String getEpage() {
            return epage;
        }

        public List<CouponListBean> getList() {
            return list;
        }

        public static class CouponListBean {
            private String status;
            private String scale;
            private String title;
            private String endtime;

            public String getStatus() {
                return status;
            }

            public String getScale() {
                return scale;
            }

            public String getTitle() {
                return title;
            }

            public String getEndtime() {
                return endtime;
            }
        }
    }
}
