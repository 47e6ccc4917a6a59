/*
 * Three price strings, original, coupon and money, all defaulting to empty text.
 */
package gy.car.check.model

class PriceModel{
    var original:String = ""
    var coupon:String = ""
    var money:String = ""
}
