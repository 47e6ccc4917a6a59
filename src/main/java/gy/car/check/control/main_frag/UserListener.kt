/*
 * Sends user-profile requests through OkGo and reports each outcome to the IUserFrag held in main.
 * Each method starts one asynchronous request, except set_img, which chains two. A TotalModel flag
 * of 1 counts as success. Results reach the view through get_user_info, add_result or img_result,
 * server messages go to error_msg, and transport failures go to no_intent. Nothing tracks requests
 * in flight, so repeated calls can overlap and their callbacks may arrive in any order.
 */
package gy.car.check.control.main_frag

import com.lzy.okgo.OkGo
import gy.car.check.callback.JsonCallback
import gy.car.check.model.BannerModel
import gy.car.check.model.ResultModel
import gy.car.check.model.TotalModel
import gy.car.check.model.UserModel
import gy.car.check.model.urls
import java.io.File
import okhttp3.Call
import okhttp3.Response

class UserListener(iMain: IUserFrag) {
    /**
     * The only state; every callback below reads it when the response arrives, so reassigning it
     * redirects replies to requests already sent.
     */
    var main: IUserFrag = iMain
    fun get_userInfo(){
        OkGo.get(urls.getUserInfo)
                .execute(object : JsonCallback<TotalModel<UserModel>>() {
                    override fun onSuccess(model: TotalModel<UserModel>, call: Call?, response: Response?) {
                        if (model.flag==1){
                            // The view gets model.result as parsed, which may itself be null.
                            main.get_user_info(model.result)
                        }else{
                            // A non-1 flag still produces a get_user_info call, with null, before
                            // the message, so the view receives a user value on both success and
                            // rejection.
                            main.get_user_info(null)
                            main.error_msg(model.msg)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        main.no_intent()
                        // The transport-failure path also ends with get_user_info(null), after
                        // no_intent, so it matches the rejected case.
                        main.get_user_info(null)
                    }
                })
    }

    fun set_real_name(realname:String){
        OkGo.get(urls.setRealname).params("realname",realname)
                .execute(object : JsonCallback<TotalModel<String>>() {
                    override fun onSuccess(model: TotalModel<String>, call: Call?, response: Response?) {
                        if (model.flag==1){
                            // add_result carries only whether flag equals 1; the view learns
                            // nothing about which field was saved.
                            main.add_result(true)
                        }else{
                            main.add_result(false)
                        }
                        // The server message is shown after both success and failure, so the view
                        // gets two callbacks per reply.
                        main.error_msg(model.msg)
                    }
                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        // A transport failure calls only no_intent; add_result is never called, so
                        // a view waiting on add_result gets no answer.
                        main.no_intent()
                    }
                })
    }

    fun set_address(address: String) {
        OkGo.get(urls.setAddress)
                .params("address", address)
                .execute(object : JsonCallback<TotalModel<String>>() {
                    override fun onSuccess(model: TotalModel<String>, call: Call?, response: Response?) {
                        if (model.flag == 1) {
                            main.add_result(true)
                        } else {
                            main.add_result(false)
                        }
                        main.error_msg(model.msg)
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        main.no_intent()
                    }
                })
    }

    fun set_img(file: File) {
        // Two steps: the multipart upload returns a stored URL, then setHeadimg records it. The
        // view only hears img_result after both succeed; a failed step shows its message or
        // no_intent.
        OkGo.post(urls.swfupload).isMultipart(true)
                .params("file", file)
                .execute(object : JsonCallback<TotalModel<ResultModel<BannerModel>>>() {
                    override fun onSuccess(model: TotalModel<ResultModel<BannerModel>>, call: Call?, response: Response?) {
                        if (model.flag == 1) {
                            // The non-null assertion throws if the server reports flag 1 but sends
                            // no result object.
                            val url = model.result!!.url
                            OkGo.get(urls.setHeadimg).params("headimg", url).execute(object : JsonCallback<TotalModel<String>>() {
                                override fun onSuccess(model: TotalModel<String>, call: Call?, response: Response?) {
                                    if (model.flag == 1) {
                                        // The URL passed to the view is the one from the upload
                                        // step; the second reply's result is not read.
                                        main.img_result(url)
                                    }
                                    main.error_msg(model.msg)
                                }

                                override fun onError(call: Call?, response: Response?, e: Exception?) {
                                    super.onError(call, response, e)
                                    main.no_intent()
                                }
                            })
                        } else {
                            main.error_msg(model.msg)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        main.no_intent()
                    }
                })
    }

    fun change_tel(tel: String, code: String) {
        // Sends the new number as phone and the code as phone_valicode, then reports through
        // add_result and error_msg the same way as set_address.
        OkGo.get(urls.changePhone)
                .params("phone",tel)
                .params("phone_valicode", code)
                .execute(object : JsonCallback<TotalModel<String>>() {
                    override fun onSuccess(model: TotalModel<String>, call: Call?, response: Response?) {
                        if (model.flag==1){
                            main.add_result(true)
                        }else{
                            main.add_result(false)
                        }
                        main.error_msg(model.msg)
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        main.no_intent()
                    }
                })
    }
}
