/*
 * Fetches the share link and pages of shared users over GET and hands each result to an IShare
 * view. Unlike PayListener, no session or devicetype parameter is sent. A flag other than 1 first
 * gives the view an empty value ("" or null), then the server's msg. A network failure calls only
 * no_intent, so on that path the view gets no data callback.
 */
package gy.car.check.control.user_frag

import com.lzy.okgo.OkGo

import gy.car.check.callback.JsonCallback
import gy.car.check.model.NormalModel
import gy.car.check.model.PageModel
import gy.car.check.model.TotalModel
import gy.car.check.model.UserModel
import gy.car.check.model.urls

import okhttp3.Call
import okhttp3.Response

class ShareListener(var main:IShare) {

    fun get_user_share_url(){
        OkGo.get(urls.shareUrl)
                .execute(object :JsonCallback<TotalModel<NormalModel>>(){
                    override fun onSuccess(model: TotalModel<NormalModel>, call: Call?, response: Response?) {
                        if (model.flag==1){
                            // The url comes from data, not result; a flag of 1 with null data
                            // throws here.
                            main.get_share_url(model.data!!.url)
                        }else{
                            main.get_share_url("")
                            main.error_msg(model.msg)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        main.no_intent()
                    }
                })
    }
    fun get_share_list(page_index:Int){
        OkGo.get(urls.shareList)
                .params("p",page_index)
                .execute(object :JsonCallback<TotalModel<PageModel<UserModel>>>(){
                    override fun onSuccess(model: TotalModel<PageModel<UserModel>>, call: Call?, response: Response?) {
                        if (model.flag==1){
                            main.get_share_list(model.result!!.list)
                        }else{
                            main.get_share_list(null)
                            main.error_msg(model.msg)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        main.no_intent()
                    }
                })
    }
}
