/*
 * Home screen fragment that takes a 17-character VIN and opens a report for it, while showing a
 * banner carousel. The VIN is either typed or read from a photo. Views are bound in onCreateView.
 * Each user action or lifecycle event creates a fresh MainListener, which makes the network call
 * and answers back through the IMainFrag methods vin_result and get_banners. A photo reaches
 * img_upload through onActivityResult or send_url, and that chain ends in the same vin_result
 * callback as a typed search. An empty cached user_id sends both the photo and the search actions
 * to login instead.
 */
package gy.car.check.control.main_frag

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerClickListener

import gy.car.check.R
import gy.car.check.base.BaseFragment
import gy.car.check.control.login.LoginActivity
import gy.car.check.control.main.MainActivity
import gy.car.check.control.report.ReportDetailActivity
import gy.car.check.control.set.VinDetailActivity
import gy.car.check.control.user_frag.MoneyPayActivity
import gy.car.check.method.GlideImageLoader
import gy.car.check.method.Utils
import gy.car.check.model.BannerModel
import gy.car.check.model.VinModel
import gy.car.check.model.keys

import java.io.File

import me.iwf.photopicker.PhotoPicker
import me.leefeng.promptlibrary.PromptButton
import me.leefeng.promptlibrary.PromptButtonListener
import me.leefeng.promptlibrary.PromptDialog

import com.tbruyelle.rxpermissions.RxPermissions

import gy.car.check.control.camera.CameraActivity

import rx.functions.Action1

/**
 * Implements IMainFrag so MainListener can report results back here. The view fields stay null
 * until onCreateView runs, and the !! uses below rely on that order.
 */
class MainFragment : BaseFragment(), IMainFrag {

    internal var main_ban: Banner? = null

    var main_srl: SwipeRefreshLayout? = null

    var vin_et: EditText? = null

    /**
     * Holds the last banner list from the server. images keeps the slide_pic of each item in the
     * same order, because the banner view is given plain strings.
     */
    var imgs: ArrayList<BannerModel> = arrayListOf()
    internal var images: ArrayList<String> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fragment_main, container, false)
        val search_btn = v.findViewById<View>(R.id.search_btn)
        val vin_tv = v.findViewById<View>(R.id.vin_tv)
        val vin_iv = v.findViewById<View>(R.id.vin_iv) as ImageView
        main_srl = v.findViewById<View>(R.id.main_srl) as SwipeRefreshLayout
        vin_et = v.findViewById<View>(R.id.vin_et) as EditText
        vin_et!!.clearFocus()
        vin_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // No cached user_id is treated as logged out, so login opens instead of the sheet.
                // It uses request code 1, the same code as the camera, so its result also reaches
                // the code-1 branch of onActivityResult.
                if(TextUtils.isEmpty(Utils.getCache(keys.user_id))){
                    startActivityForResult(Intent(MainActivity.context, LoginActivity::class.java),1)
                }else{
                    val cancel = PromptButton("取消", null)
                    cancel.setTextColor(Color.parseColor("#FF4081"))
                    val promptDialog = PromptDialog(MainActivity.context)
                    // The sheet shows a cancel button and two choices: pick from the gallery or
                    // take a photo.
                    promptDialog.showAlertSheet("请选择", true, cancel,
                            PromptButton("从手机相册选择", object : PromptButtonListener {
                                override fun onClick(promptButton: PromptButton) {
                                    val builder = PhotoPicker.builder()
                                            .setPhotoCount(1) // 设置照片选择最多数目
                                            .setShowCamera(false) // 设置是否显示拍照按钮
                                            .setPreviewEnabled(false) // 设置是否可以预览照片
                                    // Starts the picker from MainActivity's context with
                                    // PhotoPicker.REQUEST_CODE, not through this fragment's
                                    // startActivityForResult.
                                    builder.start(MainActivity.context!!, PhotoPicker.REQUEST_CODE)
                                }
                            }),
                            PromptButton("拍照", object : PromptButtonListener {
                                override fun onClick(promptButton: PromptButton) {
                                    // Camera and storage-write permissions are requested together.
                                    // The single granted flag is true only when every permission
                                    // is granted, and only then does the camera screen open.
                                    RxPermissions.getInstance(MainActivity.context).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Action1<Boolean> {
                                        override fun call(granted: Boolean) {
                                            if (granted) {
                                                // The camera result comes back to onActivityResult.
                                                // There, a RESULT_OK result is read as a Bitmap, and
                                                // result code 77 is read as a file path.
                                                startActivityForResult(Intent(MainActivity.context, CameraActivity::class.java), 1)
                                            } else {
                                                toast("请同意软件的权限，才能继续提供服务")
                                            }
                                        }
                                    })

                                }
                            }))
                }


            }
        })

        search_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(TextUtils.isEmpty(Utils.getCache(keys.user_id))){
                    startActivity(Intent(MainActivity.context, LoginActivity::class.java))
                }else{
                    val vin = vin_et!!.text.toString().trim()
                    // The VIN must be exactly 17 characters after trimming, and the length test
                    // also rejects empty input. A 17-character entry with spaces around it passes,
                    // while 16 or 18 characters show the error toast.
                    if (!TextUtils.isEmpty(vin) && vin.length == 17) {
                        // Records a Umeng analytics event under this id before the search request
                        // is sent.
                        MobclickAgent.onEvent(MainActivity.context, "cv_vinocr")
                        MainListener(this@MainFragment).search_vin(vin)
                    } else {
                        toast("请输入正确的VIN码")
                    }
                }

            }
        })
        main_ban = v.findViewById<View>(R.id.banner) as Banner
        //设置图片加载器
        main_ban!!.setImageLoader(GlideImageLoader())
        // Every banner position opens the same payment screen; the position value is not used.
        main_ban!!.setOnBannerClickListener(object : OnBannerClickListener {
            override fun OnBannerClick(position: Int) {
                startActivityForResult(Intent(MainActivity.context, MoneyPayActivity::class.java), 1)
            }
        })
        vin_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(MainActivity.context, VinDetailActivity::class.java))
            }
        })

        // Pull to refresh reloads only the banners. get_banners turns the spinner off on both
        // success and failure.
        main_srl!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                MainListener(this@MainFragment).get_banner()
            }
        })
        return v
    }

    override fun onResume() {
        super.onResume()
        // Banners are fetched again on every resume, including each return from an activity
        // started here.
        MainListener(this).get_banner()
    }

    override fun vin_result(model: VinModel?) {
        // isAdded skips the navigation when the response arrives after the fragment has been
        // detached.
        if(model != null && isAdded) {
            startActivityForResult(Intent(MainActivity.context, ReportDetailActivity::class.java)
                    .putExtra("model", model), 1)
            // The field is cleared only after a report is found, so a failed lookup keeps the text
            // for correction.
            vin_et!!.setText("")/*清空输入框*/
        }

    }

    /**
     * imgs is null on any failure. The banner then keeps its previous images, but the refresh
     * spinner is still stopped below.
     */
    override fun get_banners(imgs: ArrayList<BannerModel>?) {
        if (imgs != null) {
            this.imgs.clear()
            this.imgs = imgs
            images.clear()
            for (item in imgs){
                images.add(item.slide_pic)
            }
            // main_ban is null if a response arrives before onCreateView has bound the views.
            if (main_ban != null) {
                main_ban!!.setImages(images)
                main_ban!!.start()
            }

        }
        main_srl!!.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 with RESULT_OK is taken as a photo returned as a Bitmap under extra
        // "data". Utils.saveBitmapFile writes it to a file before the upload.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val bitmap = data!!.extras.get("data") as Bitmap
            MainListener(this).img_upload(Utils.saveBitmapFile(bitmap))
        }
        // Result code 77 instead carries a file path string under the same extra. The request code
        // is not checked here, so any screen returning 77 starts an upload.
        if (resultCode == 77) {
            val url = data!!.extras.get("data") as String
            MainListener(this).img_upload(File(url))
        }
    }

    /**
     * Upload entry for a photo path supplied from outside this fragment; it has the same effect as
     * the 77 branch.
     */
    fun send_url(url: String) {
        MainListener(this).img_upload(File(url))
    }
}
