/*
 * Sends feedback text to the server as a GET request with a msg parameter and reports the outcome
 * to the IFeed given in the constructor.
 */
package gy.car.check.control.main_frag

import com.lzy.okgo.OkGo

import gy.car.check.callback.JsonCallback
import gy.car.check.model.TotalModel
import gy.car.check.model.urls

import okhttp3.Call
import okhttp3.Response

class FeedBackListener(iMain: IFeed) {
    var main: IFeed = iMain
    fun add_feed_back(msg: String) {
        OkGo.get(urls.addFeedback)
                .params("msg", msg)
                .execute(object : JsonCallback<TotalModel<String>>() {
                    override fun onSuccess(model: TotalModel<String>, call: Call?, response: Response?) {
                        // A flag of 1 counts as success, and any other value counts as failure. In
                        // both cases the server's msg is then passed to error_msg.
                        if (model.flag == 1) {
                            main.add_result(true)
                        } else {
                            main.add_result(false)
                        }
                        main.error_msg(model.msg)
                    }

                    // When the request fails, add_result is not called, and only no_intent is.
                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        main.no_intent()
                    }
                })
    }
}
