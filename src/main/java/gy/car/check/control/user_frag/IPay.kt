/*
 * Callbacks through which the recharge flow receives its menu entries and the WeChat or Alipay
 * order data.
 */
package gy.car.check.control.user_frag

import gy.car.check.base.IBear
import gy.car.check.model.AliPayModel
import gy.car.check.model.MenuModel
import gy.car.check.model.WxPayModel

import java.util.ArrayList

interface IPay : IBear {
    fun menu_list(list: ArrayList<MenuModel>)
    fun wx_pay_result(model: WxPayModel)
    fun ali_pay_result(model: AliPayModel<String>)
}
