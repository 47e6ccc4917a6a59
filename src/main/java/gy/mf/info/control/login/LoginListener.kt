/*
 * Sends login-related POST requests with OkGo and reports their outcomes back through the ILogin
 * given to the constructor. send_code asks the server to send a code to a phone number, but only a
 * network failure reaches the view, as no_intent followed by code_result(false). login posts the
 * phone number and code and parses the reply into TotalModel. When flag is 1 it stores the
 * returned user_id and ping_session in the cache, and in every parsed case it forwards the
 * server's msg.
 */
package gy.mf.info.control.login

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import gy.car.check.callback.JsonCallback
import gy.car.check.method.Utils
import gy.car.check.model.BannerModel
import gy.car.check.model.ResultModel
import gy.car.check.model.TotalModel
import gy.car.check.model.keys
import gy.car.check.model.urls
import okhttp3.Call
import okhttp3.Response

class LoginListener(var iLogin: ILogin) {

    fun send_code(tel: String) {

        OkGo.post(urls.get_code)
                .params("phone", tel)
                .params("beta", "0")
                .execute(object : StringCallback() {
                    // The reply body is ignored, so code_result(true) is never sent from here.
                    override fun onSuccess(model: String, call: Call?, response: Response?) {

                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        iLogin.no_intent()
                        iLogin.code_result(false)
                    }
                })

    }

    fun login(tel: String, pwd: String) {

        OkGo.post(urls.login)
                .params("phone", tel)
                .params("phone_valicode", pwd)
                .execute(object : JsonCallback<TotalModel<ResultModel<BannerModel>>>() {
                    override fun onSuccess(model: TotalModel<ResultModel<BannerModel>>, call: Call?, response: Response?) {
                        // A flag of 1 means success, and result must then be non-null for the !!
                        // calls below.
                        if (model.flag == 1) {
                            iLogin.login_result(true)
                            Utils.putCache(keys.user_id, model.result!!.user_id)
                            Utils.putCache(keys.session, model.result!!.ping_session)
                        } else iLogin.login_result(false)
                        // This runs on both branches, so the server's message is shown after
                        // success as well as after failure.
                        iLogin.error_msg(model.msg)
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        iLogin.no_intent()
                    }
                })

    }

}
