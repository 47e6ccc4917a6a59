/*
 * Five string fields describing one slide, each defaulting to empty text.
 */
package gy.car.check.model

class BannerModel {
    var slide_id:String = ""
    var slide_name:String = ""
    var slide_des:String = ""
    var slide_pic:String = ""
    var slide_url:String = ""
}
