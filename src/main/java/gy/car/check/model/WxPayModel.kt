/*
 * Flat Gson payment response; absent text fields stay null, while timestamp is numeric and
 * defaults to zero.
 */
package gy.car.check.model

import com.google.gson.annotations.SerializedName

class WxPayModel {
    var appid: String? = null
    var noncestr: String? = null
    @SerializedName("package")
    var packageX: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var sign: String? = null
    var timestamp: Int = 0
}
