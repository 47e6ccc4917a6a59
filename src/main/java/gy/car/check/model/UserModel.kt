/*
 * Serializable user record, so an instance can be written through Java serialization; numeric
 * fields start at zero and strings empty.
 */
package gy.car.check.model

import java.io.Serializable

class UserModel : Serializable {
    var user_id = 0
    var phone = ""
    var realname = ""
    var headimg = ""
    var address = ""
    var status = 0
    var orders = 0
    var coupons = 0
    var invitecode = ""
    var invite_user = ""
    var use_money  = ""

}
