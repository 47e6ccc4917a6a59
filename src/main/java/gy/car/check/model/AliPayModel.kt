/*
 * Pairs an order_no string with a query_string of caller-chosen type T.
 */
package gy.car.check.model

class AliPayModel<T>{
    var query_string:T? = null
    var order_no:String = ""
}
