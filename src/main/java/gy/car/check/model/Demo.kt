/*
 * Generic envelope with integer flags, an optional DataBean, an optional ResultBean holding slide
 * entries, and a msg typed by T.
 */
package gy.car.check.model

class Demo<T> {
    var islocked: Int = 0
    var loginstatus: Int = 0

    var data: DataBean? = null

    var flag: Int = 0

    var result: ResultBean? = null

    var msg: T? = null

    class DataBean {

        var prepage: String? = null

    }

    class ResultBean {

        /**
         * Stays null until assigned, so readers must null-check before iterating.
         */
        var list: List<ListBean>? = null

        class ListBean {

            var slide_name: String? = null

            var slide_id: String? = null

            var slide_des: String? = null

            var slide_pic: String? = null

            var slide_url: String? = null
        }
    }

}
