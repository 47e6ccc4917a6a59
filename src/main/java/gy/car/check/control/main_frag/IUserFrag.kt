/*
 * User-tab callbacks: those from IBear plus nullable user info, an add result and an image URL.
 */
package gy.car.check.control.main_frag

import gy.car.check.base.IBear
import gy.car.check.model.UserModel

interface IUserFrag: IBear {
    fun get_user_info(user: UserModel?)
    fun add_result(result: Boolean)
    fun img_result(url: String)
}
