/*
 * Generic wrapper whose list of T stays null until assigned, unlike its string fields.
 */
package gy.car.check.model

class ResultModel<T>{
    var user_id:String = ""
    var list:List<T>? = null
    var ping_session:String = ""
    var vin:String = ""
    var url:String = ""
}
