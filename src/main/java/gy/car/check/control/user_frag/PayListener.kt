package gy.car.check.control.user_frag

import com.lzy.okgo.OkGo

import gy.car.check.callback.JsonCallback
import gy.car.check.method.Utils
import gy.car.check.model.AliPayModel
import gy.car.check.model.MenuModel
import gy.car.check.model.ResultModel
import gy.car.check.model.TotalModel
import gy.car.check.model.WxPayModel
import gy.car.check.model.keys
import gy.car.check.model.urls

import okhttp3.Call
import okhttp3.Response

/**
 * Each call sends the cached session and devicetype "2", then reports to iPay. Any network or
 * parse failure ends in no_intent().
 */
class PayListener(var iPay:IPay) {
    //金额列表
    fun rechargeMenu() {
        OkGo.post(urls.rechargeMenu)
                .params("ping_session", Utils.getCache(keys.session))
                .params("devicetype","2")
                .execute(object :JsonCallback<TotalModel<ResultModel<MenuModel>>>(){
                    override fun onSuccess(model: TotalModel<ResultModel<MenuModel>>, call: Call?, response: Response?) {
                        // The list must be an ArrayList at runtime, or this cast throws. Only flag 1
                        // carries a result; otherwise the server's msg is shown.
                        if (model.flag == 1) {
                            iPay.menu_list(model.result!!.list as ArrayList<MenuModel>)
                        } else {
                            iPay.error_msg(model.msg)
                        }
                    }

                    // The base handling runs first. Only after it is the view told the request
                    // failed.
                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        iPay.no_intent()
                    }
                })
    }
    //微信支付
    fun wx_pay(id:String){
        OkGo.post(urls.wechatPay)
                .params("id", id)
                .params("ping_session", Utils.getCache(keys.session))
                .params("devicetype","2")
                .execute(object :JsonCallback<TotalModel<AliPayModel<WxPayModel>>>(){
                    override fun onSuccess(model: TotalModel<AliPayModel<WxPayModel>>, call: Call?, response: Response?) {
                        // Only query_string goes on to the view, and only for flag 1; otherwise the
                        // server's msg is shown.
                        if (model.flag == 1) {
                            iPay.wx_pay_result(model.result!!.query_string!!)
                        } else {
                            iPay.error_msg(model.msg)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        iPay.no_intent()
                    }
                })
    }
    //支付宝支付
    fun bao_pay(id:String){
        OkGo.post(urls.alipayRecharge)
                .params("id", id)
                .params("ping_session", Utils.getCache(keys.session))
                .params("devicetype", "2")
                .execute(object :JsonCallback<TotalModel<AliPayModel<String>>>(){
                    override fun onSuccess(model: TotalModel<AliPayModel<String>>, call: Call?, response: Response?) {
                        // Unlike the WeChat path, the whole AliPayModel is handed over, not a
                        // single field; a flag other than 1 shows the server's msg.
                        if (model.flag == 1) {
                            iPay.ali_pay_result(model.result!!)
                        } else {
                            iPay.error_msg(model.msg)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        iPay.no_intent()
                    }
                })
    }

}
