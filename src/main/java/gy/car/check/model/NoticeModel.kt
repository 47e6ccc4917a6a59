/*
 * Notice fields plus an isSelete boolean that starts false for every new instance.
 */
package gy.car.check.model

class NoticeModel {
    var mid:Int = 0
    var type:Int = 0
    var status:Int = 0
    var addtime:String = ""
    var title:String = ""
    var content:String = ""
    var url:String = ""
    var report_type:Int = 0
    var isSelete:Boolean = false
}
