/*
 * Builds a POST request for the read or delete endpoint, carrying the mid of each selected notice.
 * The outcome goes to the INotice receiver given in the constructor. Both methods work the same
 * way and differ only in the URL and the callback they invoke.
 */
package gy.car.check.control.set

import com.lzy.okgo.OkGo
import com.lzy.okgo.request.PostRequest

import gy.car.check.callback.JsonCallback
import gy.car.check.model.NoticeModel
import gy.car.check.model.TotalModel
import gy.car.check.model.urls

import okhttp3.Call
import okhttp3.Response

class NoticeListener(var inotice: INotice) {

    fun setRead(array: MutableList<NoticeModel>) {

        val request: PostRequest = OkGo.post(urls.setRead)
        // Keys use the item's index in the full list, not a running count. Selecting items 0 and 2
        // sends ids[0] and ids[2]. If nothing is selected, the request is posted with no ids.
        for (i in array.indices) {
            if (array[i].isSelete) {
                request.params("ids[" + i + "]", array[i].mid)
            }
        }
        request.execute(object : JsonCallback<TotalModel<String>>() {

            override fun onSuccess(t: TotalModel<String>?, call: Call?, response: Response?) {
                // Forwards the server's flag and msg unchanged. The activity treats a flag of 1 as
                // success.
                inotice.NoticeReadResult(t!!.flag, t.msg)
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                super.onError(call, response, e)
                // Failures are reported as result 0 with the exception message, "" when it has none.
                inotice.no_intent()
                inotice.NoticeReadResult(0, e?.message ?: "")
            }
        })
    }

    fun delMsg(array: MutableList<NoticeModel>) {
        val request: PostRequest = OkGo.post(urls.delMsg)
        for (i in array.indices) {
            if (array[i].isSelete) {
                request.params("ids[" + i + "]", array[i].mid)
            }
        }
        request.execute(object : JsonCallback<TotalModel<String>>() {
            override fun onSuccess(t: TotalModel<String>?, call: Call?, response: Response?) {
                inotice.NoticeDelResult(t!!.flag, t.msg)
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                super.onError(call, response, e)
                // no_intent is called on the receiver before the failure is reported through
                // NoticeDelResult.
                inotice.no_intent()
                inotice.NoticeDelResult(0, e?.message ?: "")
            }
        })
    }
}
