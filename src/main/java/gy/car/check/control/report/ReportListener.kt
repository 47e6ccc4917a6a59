/*
 * Fetches coupon prices, coupon and report pages, creates orders and posts report messages through
 * OkGo, and hands each outcome to the IReport held in port. Every request parses its JSON into a
 * TotalModel wrapper through JsonCallback, and flag == 1 is the only value treated as success. A
 * success forwards the result, while any other flag sends a null or false result followed by
 * error_msg(model.msg). A network or parse error calls super.onError, then no_intent, then the
 * null or false result. Requests run asynchronously, so results reach port in whatever order the
 * server answers.
 */
package gy.car.check.control.report

import com.lzy.okgo.OkGo

import gy.car.check.callback.JsonCallback
import gy.car.check.model.AliPayModel
import gy.car.check.model.CouponModel
import gy.car.check.model.PageModel
import gy.car.check.model.PayModel
import gy.car.check.model.PriceModel
import gy.car.check.model.ReportModel
import gy.car.check.model.TotalModel
import gy.car.check.model.WxPayModel
import gy.car.check.model.urls

import okhttp3.Call
import okhttp3.Response

class ReportListener(report: IReport) {

    /**
     * Callbacks read port when they fire, so reassigning it sends the answers of requests still in
     * flight to the new receiver.
     */
    var port: IReport = report

    /**
     * The id goes out as coupon_id, and model.result is passed on without a null check, so
     * price_result can receive null even when the flag is 1.
     */
    fun getPrice(id: String) {
        OkGo.post(urls.getPrice)
                .params("coupon_id", id)
                .execute(object : JsonCallback<TotalModel<PriceModel>>() {
                    override fun onSuccess(model: TotalModel<PriceModel>, call: Call?, response: Response?) {
                        if (model.flag == 1) {
                            port.price_result(model.result)
                        } else {
                            port.price_result(null)
                            // The null result is always sent before the message, so a receiver
                            // sees the cleared state first.
                            port.error_msg(model.msg)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        // super runs first, so JsonCallback's own error handling happens before
                        // port hears of the failure.
                        super.onError(call, response, e)
                        port.no_intent()
                        port.price_result(null)
                    }
                })
    }

    /**
     * type is sent as status and page_index as p, so each call loads one page of coupons.
     */
    fun getCoupons(type: String, page_index: Int) {
        OkGo.post(urls.couponList)
                .params("status", type)
                .params("p", page_index)
                .execute(object : JsonCallback<TotalModel<PageModel<CouponModel>>>() {
                    override fun onSuccess(model: TotalModel<PageModel<CouponModel>>, call: Call?, response: Response?) {
                        if (model.flag == 1) {
                            // Only the page's list is forwarded, and !! throws if a response with
                            // flag 1 carries no result.
                            port.coupon_result(model.result!!.list)
                        } else {
                            port.coupon_result(null)
                            port.error_msg(model.msg)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        port.no_intent()
                        port.coupon_result(null)
                    }
                })
    }

    /**
     * This takes the same page-loading path as getCoupons, but status is an Int and the rows are
     * ReportModel.
     */
    fun getReports(status: Int, page_index: Int) {
        OkGo.post(urls.reportLists)
                .params("status", status)
                .params("p", page_index)
                .execute(object : JsonCallback<TotalModel<PageModel<ReportModel>>>() {
                    override fun onSuccess(model: TotalModel<PageModel<ReportModel>>, call: Call?, response: Response?) {
                        if (model.flag == 1) {
                            port.report_list(model.result!!.list)
                        } else {
                            port.report_list(null)
                            port.error_msg(model.msg)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        port.no_intent()
                        port.report_list(null)
                    }
                })
    }

    /**
     * All six PayModel fields are sent as parameters, and the request is built once and then
     * executed with the callback chosen by ptype.
     */
    fun addReport(model: PayModel) {
        val request = OkGo.post(urls.addOrder)
                .params("vin", model.vin)
                .params("money", model.money)
                .params("coupon", model.coupon)
                .params("original", model.original)
                .params("ptype", model.ptype)
                .params("coupon_id", model.coupon_id)
        // The payment type decides how the server response is parsed and reported
        when (model.ptype) {
            // For ptype 0, the result is parsed as AliPayModel<WxPayModel>, and only its
            // query_string is passed to wx_pay_result.
            0 -> request.execute(object : JsonCallback<TotalModel<AliPayModel<WxPayModel>>>() {
                override fun onSuccess(model: TotalModel<AliPayModel<WxPayModel>>, call: Call?, response: Response?) {
                    if (model.flag == 1) {
                        port.wx_pay_result(model.result!!.query_string)
                    } else {
                        port.wx_pay_result(null)
                        port.error_msg(model.msg)
                    }
                }

                override fun onError(call: Call?, response: Response?, e: Exception?) {
                    super.onError(call, response, e)
                    port.no_intent()
                    port.wx_pay_result(null)
                }
            })
            // ptype 1 forwards the whole parsed result to ali_pay_result; a failure goes to
            // add_result(false).
            1 -> request.execute(object : JsonCallback<TotalModel<AliPayModel<String>>>() {
                override fun onSuccess(model: TotalModel<AliPayModel<String>>, call: Call?, response: Response?) {
                    if (model.flag == 1) {
                        port.ali_pay_result(model.result!!)
                    } else {
                        port.add_result(false)
                        port.error_msg(model.msg)
                    }
                }

                // ali_pay_result takes no null, so a failed order is reported as add_result(false).
                override fun onError(call: Call?, response: Response?, e: Exception?) {
                    super.onError(call, response, e)
                    port.no_intent()
                    port.add_result(false)
                }
            })
            else -> request.execute(object : JsonCallback<TotalModel<AliPayModel<String>>>() {
                override fun onSuccess(model: TotalModel<AliPayModel<String>>, call: Call?, response: Response?) {
                    if (model.flag == 1) {
                        port.add_result(true)
                    } else {
                        port.add_result(false)
                        port.error_msg(model.msg)
                    }
                }

                override fun onError(call: Call?, response: Response?, e: Exception?) {
                    super.onError(call, response, e)
                    port.no_intent()
                    port.add_result(false)
                }
            })
        }
    }

    /**
     * Unlike the other requests, this one uses GET, so id and msg are sent as query parameters.
     */
    fun add_report(id: String, msg: String) {
        OkGo.get(urls.addMsg)
                .params("id", id)
                .params("msg", msg)
                .execute(object : JsonCallback<TotalModel<String>>() {
                    override fun onSuccess(model: TotalModel<String>, call: Call?, response: Response?) {
                        if (model.flag == 1) {
                            port.add_result(true)
                        } else {
                            port.add_result(false)
                        }
                        // error_msg runs on both branches, so the server's message reaches port
                        // whether the add succeeded or not.
                        port.error_msg(model.msg)
                    }

                    // A network error signals no_intent, then add_result(false).
                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        port.no_intent()
                        port.add_result(false)
                    }
                })
    }

}
