/*
 * Three string fields, id, money and award_money, each defaulting to empty text.
 */
package gy.car.check.model

class MenuModel{
    var id:String = ""
    var money:String = ""
    var award_money:String = ""
}
