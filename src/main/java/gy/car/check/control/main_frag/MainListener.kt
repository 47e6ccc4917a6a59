/*
 * Network layer for the home screen. Each method sends one OkGo request with a JsonCallback and
 * reports only through the IMainFrag given to the constructor. A response counts as success only
 * when its flag is 1. Otherwise the server msg goes to error_msg, and transport failures go to
 * no_intent. The fragment builds a new instance per call, so an instance holds nothing beyond that
 * reference.
 */
package gy.car.check.control.main_frag

import com.lzy.okgo.OkGo
import gy.car.check.callback.JsonCallback
import gy.car.check.model.BannerModel
import gy.car.check.model.ResultModel
import gy.car.check.model.TotalModel
import gy.car.check.model.VinModel
import gy.car.check.model.urls

import java.io.File

import okhttp3.Call
import okhttp3.Response

class MainListener {
    var iMain: IMainFrag

    constructor(iMain: IMainFrag) {
        this.iMain = iMain
    }
    fun get_banner() {
        OkGo.post(urls.get_banner).execute(object : JsonCallback<TotalModel<ResultModel<BannerModel>>>() {
            override fun onSuccess(model: TotalModel<ResultModel<BannerModel>>, call: Call?, response: Response?) {
                // With flag 1, the !! expects result to be set, and the list is cast to ArrayList
                // for the callback.
                if (model.flag == 1) {
                    iMain.get_banners(model.result!!.list as ArrayList<BannerModel>)
                }else{
                    // Null is still sent so the fragment stops its refresh spinner before the
                    // message is shown.
                    iMain.get_banners(null)
                    iMain.error_msg(model.msg)
                }
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                super.onError(call, response, e)
                // no_intent runs first, then get_banners(null), so the spinner also stops on a
                // network error.
                iMain.no_intent()
                iMain.get_banners(null)
            }
        })
    }

    /**
     * On failure vin_result gets null, which the fragment ignores. error_msg then shows the server
     * message.
     */
    fun search_vin(vin: String) {
        // Sends a GET with the vin as a query parameter, unlike the POST calls elsewhere in this
        // class.
        OkGo.get(urls.checkVin).params("vin", vin).execute(object : JsonCallback<TotalModel<VinModel>>() {
            override fun onSuccess(model: TotalModel<VinModel>, call: Call?, response: Response?) {
                if (model.flag == 1){
                    iMain.vin_result(model.result)
                }else{
                    iMain.vin_result(null)
                    iMain.error_msg(model.msg)
                }

            }

            // Only no_intent is reported here. vin_result is not called, so the input keeps its
            // text.
            override fun onError(call: Call?, response: Response?, e: Exception?) {
                super.onError(call, response, e)
                iMain.no_intent()
            }
        })

    }

    /**
     * Three chained requests, each started only when the previous one returns flag 1. First the
     * file is uploaded as multipart, then the returned url is sent to OCR, then the recognized vin
     * goes to search_vin.
     */
    fun img_upload(file: File) {
        // Multipart POST with the image under field name file. The response reuses the banner
        // model type, whose result carries the stored url.
        OkGo.post(urls.swfupload).isMultipart(true).params("file",file)
                .execute(object : JsonCallback<TotalModel<ResultModel<BannerModel>>>() {
                    override fun onSuccess(model: TotalModel<ResultModel<BannerModel>>, call: Call?, response: Response?) {
                        if (model.flag == 1){
                            OkGo.post(urls.picOcr).params("image", model.result!!.url)
                                    .execute(object : JsonCallback<TotalModel<ResultModel<BannerModel>>>() {
                                        override fun onSuccess(model: TotalModel<ResultModel<BannerModel>>, call: Call?, response: Response?) {
                                            if (model.flag == 1){
                                                // The vin from OCR goes straight to search_vin with
                                                // no 17-character check, unlike the typed path in
                                                // the fragment.
                                                search_vin(model.result!!.vin)
                                            }else{
                                                // An OCR failure sends only error_msg; no vin_result
                                                // or banner callback follows.
                                                iMain.error_msg(model.msg)
                                            }

                                        }

                                        override fun onError(call: Call?, response: Response?, e: Exception?) {
                                            super.onError(call, response, e)
                                            iMain.no_intent()
                                        }
                                    })
                        }else{
                            // An upload failure also calls get_banners(null), which in the
                            // fragment just stops the refresh spinner and keeps the current
                            // banners.
                            iMain.get_banners(null)
                            iMain.error_msg(model.msg)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        // A network error at either step reports only no_intent.
                        iMain.no_intent()
                    }
                })

    }
}
