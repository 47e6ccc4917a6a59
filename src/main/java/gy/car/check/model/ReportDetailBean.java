/*
 * Holds a report reply as plain getters and setters with no logic of their own. The top level
 * carries the reply's flag, msg, login status, lock marker and a page value. The nested result
 * carries vehicle details and a list of repair records, each a NormalrepairBean. Every getter
 * returns its field as stored, and the list is returned as the same reference, not copied. Unset
 * fields stay null, or 0 for the int fields.
 */
package gy.car.check.model;

import java.util.List;

/**
 * Callers reach vehicle data by getResult, then reading its fields and walking getNormalrepair;
 * either step can yield null if the reply did not carry that part.
 */
public class ReportDetailBean {

    private DataBean data;

    /**
     * islocked is kept as text, so any check on it must compare strings rather than test a
     * boolean.
     */
    private String islocked;
    private String msg;

    /**
     * loginstatus and flag are the only int fields at this level; an absent value reads as 0, not
     * null.
     */
    private int loginstatus;
    private ResultBean result;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Declared after its accessors; field order in Java does not affect access, so getFlag and
     * setFlag work the same.
     */
    private int flag;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getIslocked() {
        return islocked;
    }

    public void setIslocked(String islocked) {
        this.islocked = islocked;
    }

    public int getLoginstatus() {
        return loginstatus;
    }

    public void setLoginstatus(int loginstatus) {
        this.loginstatus = loginstatus;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * DataBean wraps only prepage, which is stored as text with no parsing.
     */
    public static class DataBean {
        private String prepage;

        public String getPrepage() {
            return prepage;
        }

        public void setPrepage(String prepage) {
            this.prepage = prepage;
        }
    }

    /**
     * ResultBean stores nearly every vehicle value as a String, including counts, mileages and
     * times, so callers must parse them and handle null or non-numeric text themselves.
     */
    public static class ResultBean {

        /**
         * The is_ fields are strings, not booleans; this class does not map them to true or false,
         * so comparisons must use the exact text the reply sends.
         */
        private String is_safe;
        private String manufacturer;
        private String is_component;
        private String is_construct;
        private String is_fire;
        private String is_outside;
        private String is_water;
        private String displacement;
        private String lastmaintaintime;
        private String lastrepairtime;
        private String maintaintimes;
        private String mileageestimate;
        private String mileageeveryyear;
        private String is_mileage;
        private String modelname;
        private String bd_ct_nm_en;
        private String production;
        private String series;
        private String vid;
        /**
         * id and vin have no checks; an empty or missing value is stored as given.
         */
        private String id;
        private String lastmileage;
        private String lastlogtime;
        private String vin;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        /**
         * normalrepair_logs is an int kept separately from normalrepair; nothing here keeps it
         * equal to the list's size, so a caller should not use one in place of the other.
         */
        private int normalrepair_logs;

        /**
         * The list may be null when absent; an empty list and a null list are different cases for
         * a caller looping over it.
         */
        private List<NormalrepairBean> normalrepair;

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getIs_component() {
            return is_component;
        }

        public void setIs_component(String is_component) {
            this.is_component = is_component;
        }

        public String getIs_construct() {
            return is_construct;
        }

        public void setIs_construct(String is_construct) {
            this.is_construct = is_construct;
        }

        public String getIs_fire() {
            return is_fire;
        }

        public void setIs_fire(String is_fire) {
            this.is_fire = is_fire;
        }

        public String getIs_outside() {
            return is_outside;
        }

        public void setIs_outside(String is_outside) {
            this.is_outside = is_outside;
        }

        public String getIs_water() {
            return is_water;
        }

        public void setIs_water(String is_water) {
            this.is_water = is_water;
        }

        public String getDisplacement() {
            return displacement;
        }

        public void setDisplacement(String displacement) {
            this.displacement = displacement;
        }

        public String getLastmaintaintime() {
            return lastmaintaintime;
        }

        public void setLastmaintaintime(String lastmaintaintime) {
            this.lastmaintaintime = lastmaintaintime;
        }

        public String getLastrepairtime() {
            return lastrepairtime;
        }

        public void setLastrepairtime(String lastrepairtime) {
            this.lastrepairtime = lastrepairtime;
        }

        public String getMaintaintimes() {
            return maintaintimes;
        }

        public void setMaintaintimes(String maintaintimes) {
            this.maintaintimes = maintaintimes;
        }

        public String getMileageestimate() {
            return mileageestimate;
        }

        public void setMileageestimate(String mileageestimate) {
            this.mileageestimate = mileageestimate;
        }

        public String getMileageeveryyear() {
            return mileageeveryyear;
        }

        public void setMileageeveryyear(String mileageeveryyear) {
            this.mileageeveryyear = mileageeveryyear;
        }

        public String getIs_mileage() {
            return is_mileage;
        }

        public void setIs_mileage(String is_mileage) {
            this.is_mileage = is_mileage;
        }

        public String getModelname() {
            return modelname;
        }

        public void setModelname(String modelname) {
            this.modelname = modelname;
        }

        public String getProduction() {
            return production;
        }

        public void setProduction(String production) {
            this.production = production;
        }

        public String getSeries() {
            return series;
        }

        public void setSeries(String series) {
            this.series = series;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getIs_safe() {
            return is_safe;
        }

        public void setIs_safe(String is_safe) {
            this.is_safe = is_safe;
        }

        public int getNormalrepair_logs() {
            return normalrepair_logs;
        }

        public void setNormalrepair_logs(int normalrepair_logs) {
            this.normalrepair_logs = normalrepair_logs;
        }

        public String getLastmileage() {
            return lastmileage;
        }

        public void setLastmileage(String lastmileage) {
            this.lastmileage = lastmileage;
        }

        public String getLastlogtime() {
            return lastlogtime;
        }

        public void setLastlogtime(String lastlogtime) {
            this.lastlogtime = lastlogtime;
        }

        public String getBd_ct_nm_en() {
            return bd_ct_nm_en;
        }

        public void setBd_ct_nm_en(String bd_ct_nm_en) {
            this.bd_ct_nm_en = bd_ct_nm_en;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it are seen by every later
         * getNormalrepair call.
         */
        public List<NormalrepairBean> getNormalrepair() {
            return normalrepair;
        }

        /**
         * Stores the given reference directly; later changes to the caller's list show through
         * this bean.
         */
        public void setNormalrepair(List<NormalrepairBean> normalrepair) {
            this.normalrepair = normalrepair;
        }

        /**
         * NormalrepairBean holds one repair record, all as text; mileage and date are not parsed
         * or ordered here, so any sorting is up to the caller.
         */
        public static class NormalrepairBean {
            private String mileage;
            private String date;
            private String content;
            /**
             * The name materal is used as it stands, and getMateral and setMateral follow it.
             */
            private String materal;
            private String type;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getMateral() {
                return materal;
            }

            public void setMateral(String materal) {
                this.materal = materal;
            }

            public String getMileage() {
                return mileage;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            /**
             * type is free text; this class defines no set of allowed values.
             */
            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

}
