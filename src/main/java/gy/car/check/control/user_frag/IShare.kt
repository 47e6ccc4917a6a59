/*
 * Callbacks that deliver a share URL and a possibly null user list.
 */
package gy.car.check.control.user_frag

import gy.car.check.base.IBear
import gy.car.check.model.UserModel

interface IShare : IBear {
    fun get_share_url(value:String)
    fun get_share_list(list: List<UserModel>?)
}
