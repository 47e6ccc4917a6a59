/*
 * Holds two strings, prepage and url; TotalModel uses it as its data field.
 */
package gy.car.check.model

class NormalModel {
    var prepage:String = ""
    var url:String = ""
}
