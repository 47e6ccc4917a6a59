/*
 * Declares the callbacks a report screen receives for its report list, price, coupons, add results
 * and WeChat or Alipay payment data, extending IBear.
 */
package gy.car.check.control.report

import gy.car.check.base.IBear
import gy.car.check.model.AliPayModel
import gy.car.check.model.CouponModel
import gy.car.check.model.PriceModel
import gy.car.check.model.ReportModel
import gy.car.check.model.WxPayModel
import java.util.ArrayList

interface IReport : IBear {
    fun report_list(list: ArrayList<ReportModel>?)
    fun add_result(result: Boolean)
    fun price_result(priceModel: PriceModel?)
    fun coupon_result(list: ArrayList<CouponModel>?)
    fun wx_pay_result(model: WxPayModel?)
    /**
     * Unlike the other callbacks, this parameter is non-null, so an implementation is always
     * handed a model here.
     */
    fun ali_pay_result(model: AliPayModel<String>)
}
