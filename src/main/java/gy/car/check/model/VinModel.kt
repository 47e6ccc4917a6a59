/*
 * Serializable vehicle record with vin, brand and logo strings and an integer vid.
 */
package gy.car.check.model

import java.io.Serializable

class VinModel : Serializable {
    var vin: String = ""
    var brand: String = ""
    var logo: String = ""
    var  vid:Int = 0
}
