/*
 * Dialog button handler that posts a logout request to urls.login_out. When the reply has flag 1,
 * it blanks the cached user_id and session, then finishes both the given SetActivity and the
 * activity held in MainActivity.context.
 */
package gy.car.check.control.set

import android.content.DialogInterface

import com.lzy.okgo.OkGo

import gy.car.check.callback.JsonCallback
import gy.car.check.control.main.MainActivity
import gy.car.check.method.Utils
import gy.car.check.model.TotalModel
import gy.car.check.model.keys
import gy.car.check.model.urls

import okhttp3.Call
import okhttp3.Response

internal class LogoutListener(
        private val activity: SetActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        OkGo.post(urls.login_out)
                .execute(object : JsonCallback<TotalModel<String>>() {
                    override fun onSuccess(model: TotalModel<String>, call: Call?, response: Response?) {
                        // Only flag 1 counts as success; any other flag leaves the cache and both
                        // screens as they were.
                        if (model.flag == 1) {
                            Utils.putCache(keys.user_id, "")
                            Utils.putCache(keys.session, "")
                            activity.finish()
                            MainActivity.context!!.finish()
                        }
                        // Runs after the success branch too, so the server's msg is shown in every
                        // case.
                        activity.toast(model.msg)
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        // Runs after the base callback's own error handling.
                        activity.toast("请检查网络连接")
                    }
                })
    }
}
