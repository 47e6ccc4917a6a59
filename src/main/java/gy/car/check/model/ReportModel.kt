/*
 * Report record with an integer id and report_status, plus vin, brand and other strings.
 */
package gy.car.check.model

class ReportModel {
    var id = 0
    var vin = ""
    var remark = ""
    var brand = ""
    var msg = ""
    var addtime = ""
    var report_status = 0
    var logo = ""
}
