/*
 * Login view callbacks for verification-code and login outcomes, extending IBear.
 */
package gy.mf.info.control.login

import gy.car.check.base.IBear

interface ILogin : IBear {

    fun code_result(result: Boolean)

    fun login_result(result: Boolean)

}
