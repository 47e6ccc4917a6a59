/*
 * Payment figures held as strings, with integer ptype and coupon_id defaulting to zero.
 */
package gy.car.check.model

class PayModel {
    var money = ""
    var vin = ""
    var ptype = 0
    var coupon_id = 0
    var coupon = ""
    var original = ""
}
