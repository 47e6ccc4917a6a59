/*
 * Plain holder of a vehicle's configuration text. Every field starts as an empty string rather
 * than null.
 */
package gy.car.check.model

/**
 * A vehicle's configuration.
 */
class VisitModel {
    var manufacturer = ""
    var brand = ""
    var cartype = ""
    var name = ""
    var yeartype = ""
    var environmentalstandards = ""
    var comfuelconsumption = ""
    var engine = ""
    var gearbox = ""
    var drivemode = ""
    var carbody = ""
    var fronttiresize = ""
    var reartiresize = ""
}
