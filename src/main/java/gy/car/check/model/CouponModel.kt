/*
 * Coupon record with an integer id and status, plus scale and three time strings.
 */
package gy.car.check.model

class CouponModel {
    var id = 0
    var status = 0
    var scale = ""
    var addtime = ""
    var endtime = ""
    var usetime = ""
}
