/*
 * Read-only shape of a report list answer: an int login status and a list of report rows. A row
 * can be handed to another screen whole, as the Javadoc on it says.
 */
package gy.car.check.model;

import java.io.Serializable;
import java.util.List;

/**
 * The report list answer (list/reportLists).
 */
public class PortBean {

    /**
     * An int, unlike most fields of these answers, so it can be compared directly without parsing.
     */
    private int loginstatus;
    private ResultBean result;

    public int getLoginstatus() {
        return loginstatus;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One report row; passed to the detail screen as a Serializable extra.
         */
        public static class ListBean implements Serializable {
            /**
             * Every field is a String or an int, which keeps the row serializable. A field added
             * with a type that is not serializable would make passing the row in an Intent fail.
             */
            private String id;
            private String vin;
            private String brand;
            private String logo;
            private String remark;
            private String msg;
            private String addtime;
            private int report_status;

            public String getId() {
                return id;
            }

            public String getVin() {
                return vin;
            }

            public String getBrand() {
                return brand;
            }

            public String getLogo() {
                return logo;
            }

            public String getRemark() {
                return remark;
            }

            public String getMsg() {
                return msg;
            }

            public String getAddtime() {
                return addtime;
            }

            public int getReport_status() {
                return report_status;
            }
        }
    }
}
