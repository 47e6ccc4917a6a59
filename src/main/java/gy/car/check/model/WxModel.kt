/*
 * Holds an order number and an optional nested block of payment-signing fields that Gson fills
 * from JSON.
 */
package gy.car.check.model

import com.google.gson.annotations.SerializedName

class WxModel {
    class wx {
        var appid: String = ""
        var partnerid: String = ""
        /**
         * JSON key package is a Kotlin keyword.
         */
        @SerializedName("package")
        var packageX: String = ""
        var noncestr: String = ""
        var timestamp: String = ""
        var sign: String = ""
    }

    var query_string: wx? = null
    var order_no: String = ""
}
