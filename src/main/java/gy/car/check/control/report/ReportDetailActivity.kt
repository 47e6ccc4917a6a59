/*
 * Runs the purchase screen for a report on one vehicle: it shows the vehicle, loads the user's
 * coupons and balance, prices the order, lets the user pick a coupon and a payment method, and
 * submits the order. Data moves in a chain of callbacks: initViews asks UserListener for the user,
 * get_user_info stores it and requests the price, and price_result stores the price and picks the
 * default payment method. The pay button builds a PayModel from the stored price and hands it to
 * ReportListener.addReport. A successful order, or a successful wallet payment, reaches skip,
 * which opens the payment result screen. The fields user, price, pay_position, no_ye and coupon_id
 * are shared state, and price_result depends on user having been stored first.
 */
package gy.car.check.control.report

import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tsy.sdk.pay.alipay.Alipay
import com.tsy.sdk.pay.weixin.WXPay
import com.umeng.analytics.MobclickAgent

import gy.car.check.R
import gy.car.check.base.App
import gy.car.check.base.BaseActivity
import gy.car.check.control.coupon.CouponActivity
import gy.car.check.control.main.MainActivity
import gy.car.check.control.main_frag.IUserFrag
import gy.car.check.control.main_frag.UserListener
import gy.car.check.control.user_frag.MoneyPayActivity
import gy.car.check.control.user_frag.PayResultActivity
import gy.car.check.model.AliPayModel
import gy.car.check.model.CouponModel
import gy.car.check.model.PayModel
import gy.car.check.model.PriceModel
import gy.car.check.model.ReportModel
import gy.car.check.model.UserModel
import gy.car.check.model.VinModel
import gy.car.check.model.WxPayModel
import gy.car.check.model.urls

import java.util.ArrayList

import net.tsz.afinal.view.MenuView
import net.tsz.afinal.view.TitleBar

/**
 * Serves as the callback target for both IReport and IUserFrag, so listener results arrive through
 * the overridden methods below.
 */
class ReportDetailActivity : BaseActivity(), IReport, IUserFrag {

    override fun img_result(url: String) {
    }

    override fun wx_pay_result(model: WxPayModel?) {
        // Serializes the whole WxPayModel to JSON, the form WXPay.doPay takes, and initializes
        // WXPay with App.wx_api before every payment.
        val json = Gson().toJson(model)
        WXPay.init(this, App.wx_api)
        WXPay.getInstance().doPay(json, object : WXPay.WXPayResultCallBack {
            override fun onSuccess() {
                Toast.makeText(application, "支付成功", Toast.LENGTH_SHORT).show()
                skip()
            }

            override fun onError(error_code: Int) {
                // Only codes 1 to 3 show a message; any other error code shows nothing.
                when (error_code) {
                    1 -> Toast.makeText(application, "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show()
                    2 -> Toast.makeText(application, "参数错误", Toast.LENGTH_SHORT).show()
                    3 -> Toast.makeText(application, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onCancel() {
                Toast.makeText(application, "支付取消", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun ali_pay_result(model: AliPayModel<String>) {
        // The payment is built from query_string alone and starts only when doPay is called at the
        // end of the expression.
        Alipay(this,
               model.query_string,
               object : Alipay.AlipayResultCallBack {
                   override fun onSuccess() {
                       Toast.makeText(application, "支付成功", Toast.LENGTH_SHORT).show()
                       skip()
                   }

                   // onDealing only shows a notice, so the result screen opens on onSuccess alone.
                   override fun onDealing() {
                       Toast.makeText(application, "支付处理中...", Toast.LENGTH_SHORT).show()
                   }

                   override fun onError(error_code: Int) {
                       when (error_code) {
                           1 -> Toast.makeText(application, "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show()
                           2 -> Toast.makeText(application, "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show()
                           3 -> Toast.makeText(application, "支付失败:网络连接错误", Toast.LENGTH_SHORT).show()
                           else -> Toast.makeText(application, "支付错误", Toast.LENGTH_SHORT).show()
                       }
                   }

                   override fun onCancel() {
                       Toast.makeText(application, "支付取消", Toast.LENGTH_SHORT).show()
                   }
               }).doPay()
    }

    fun skip() {
        // Uses request code 1, the same as the coupon picker; onActivityResult branches on result
        // codes, not on this request code.
        startActivityForResult(Intent(this, PayResultActivity::class.java)
                .putExtra("is_pay", true), 1)

    }

    companion object {
        /**
         * Holds the most recently created instance, set in initViews and cleared when it is
         * destroyed.
         */
        var main: ReportDetailActivity? = null
    }

    var model: VinModel? = null
    var price: PriceModel? = null
    var user: UserModel? = null
    /**
     * True while the balance is too low or not yet known; a tap on the balance row then opens
     * top-up instead of selecting the row, and only price_result changes the flag.
     */
    var no_ye = true
    var pay_position = 2 //1:余额  2:微信 3:支付宝

    override fun initEvent() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_report_detail)
        main = this
        // The launching intent must carry a VinModel under "model", because the non-null cast
        // throws before anything is shown.
        model = intent.getSerializableExtra("model") as VinModel
        Glide.with(this)
                .load(urls.total + model!!.logo)
                .error(R.mipmap.ic_launcher)
                .into(findViewById(R.id.type_iv) as ImageView)
        (findViewById(R.id.type_vin_tv) as TextView).text = "VIN:" + model!!.vin
        (findViewById(R.id.type_name_tv) as TextView).text = model!!.brand
        // Starts the load chain: the user arrives in get_user_info, which then requests the price.
        UserListener(this).get_userInfo()
        (findViewById(R.id.toolbar) as TitleBar).setLeftClick(object : TitleBar.LeftClick {
            override fun onClick() {
                finish()
            }
        })
        //优惠券选择-------------------------------------------------------------------------
        (findViewById(R.id.yvq_mv) as MenuView).setOnClickListener {
            // Does nothing until get_user_info has stored the user.
            if ((user?.coupons ?: 0) > 0)
                startActivityForResult(Intent(this, CouponActivity::class.java)
                        .putExtra("have_return", true), 1)

        }
        //余额支付选选择--------------------------------------------------------------------------------------
        (findViewById(R.id.ye_pay_mv) as MenuView).setOnClickListener {
            if (no_ye) {
                // Opens top-up under request code 2, and whatever comes back is handled only by
                // its result code below.
                startActivityForResult(Intent(this, MoneyPayActivity::class.java), 2)
            } else {
                // Unchecks the row matching the old pay_position before the new row is checked, so
                // only the new choice shows as checked.
                remove_click()
                (findViewById(R.id.ye_pay_mv) as MenuView).setRight_rb_checked(true)
                pay_position = 1
            }
        }
        //微信支付选择------------------------------------------------------------------------------
        (findViewById(R.id.wx_pay_mv) as MenuView).setOnClickListener {
            remove_click()
            (findViewById(R.id.wx_pay_mv) as MenuView).setRight_rb_checked(true)
            pay_position = 2
        }
        //支付宝支付选择--------------------------------------------------------------------------

        (findViewById(R.id.bao_pay_mv) as MenuView).setOnClickListener {
            remove_click()
            (findViewById(R.id.bao_pay_mv) as MenuView).setRight_rb_checked(true)
            pay_position = 3
        }
        (findViewById(R.id.pay_money_tv) as Button).setOnClickListener {
            //           返回  vin,金额，优惠券，原价，优惠券ID， 支付方式
            // Does nothing until price_result has stored the price.
            if (price == null) return@setOnClickListener
            // Every amount comes from the stored price as the server returned it; nothing is
            // recomputed here.
            val pay = PayModel()
            pay.vin = model!!.vin
            pay.money = price!!.money
            pay.coupon = price!!.coupon
            pay.original = price!!.original
            // coupon_id stays empty until a coupon is picked, and in that case the PayModel is
            // sent without one.
            if (!TextUtils.isEmpty(coupon_id))
                pay.coupon_id = coupon_id.toInt()

            MobclickAgent.onEvent(MainActivity.context, "cv_payment")
            // Maps pay_position to ptype as 1 to 2, 2 to 0 and 3 to 1; for example, choosing
            // WeChat sends ptype 0, and any other position submits nothing.
            when (pay_position) {
                1   //余额
                -> {
                    pay.ptype = 2
                    ReportListener(this).addReport(pay)
                }
                2   //微信
                -> {
                    pay.ptype = 0
                    ReportListener(this).addReport(pay)
                }
                3   //支付宝
                -> {
                    pay.ptype = 1

                    ReportListener(this).addReport(pay)
                }
            }


        }
    }

    override fun get_user_info(user: UserModel?) {
        // A failed request leaves the screen without user, coupons or price.
        if (user == null) return
        this.user = user
        if (user.coupons > 0) {
            (findViewById(R.id.yvq_mv) as MenuView).setRight_tv(user.coupons.toString() + "张优惠券可用")
        } else {
            (findViewById(R.id.yvq_mv) as MenuView).setRight_tv("无可用优惠券")
        }
        // An empty coupon id prices the order without a coupon; onActivityResult repeats the call
        // with the picked id.
        ReportListener(this).getPrice("")
    }


    /**
     * coupon_id holds the id string returned by CouponActivity, and coupon_title is its title plus
     * the suffix shown on the coupon row.
     */
    var coupon_id = ""
    var coupon_title = ""
    override fun price_result(priceModel: PriceModel?) {
        if (priceModel != null) {
            price = priceModel
            (findViewById(R.id.bg_mv) as MenuView).setRight_tv("￥" + priceModel.original)
            (findViewById(R.id.yh_mv) as MenuView).setRight_tv("-￥" + priceModel.coupon)
            (findViewById(R.id.yh_money_tv) as TextView).text = "￥" + priceModel.coupon
            (findViewById(R.id.pay_money_tv) as Button).text = "支付￥" + priceModel.money
            (findViewById(R.id.true_pay_mv) as MenuView).setRight_tv("￥" + priceModel.money)
            // The balance is offered only when use_money is non-empty and not below the price, so
            // an equal amount is enough. For example, use_money "39.90" against money "39.9"
            // selects the balance and checks it by default. The option checked before is unchecked.
            remove_click()
            // user!! holds here because the price is requested only from get_user_info, after a
            // non-null user is stored, or after a coupon pick that a stored user makes possible.
            if (!TextUtils.isEmpty(user!!.use_money) && !(user!!.use_money.toDouble() < priceModel.money.toDouble())) {
                pay_position = 1
                (findViewById(R.id.ye_pay_mv) as MenuView).setLeft_tv("可用余额￥" + user!!.use_money)
                (findViewById(R.id.ye_pay_mv) as MenuView).setRight_rb_checked(true)
                (findViewById(R.id.ye_pay_mv) as MenuView).setStr_have_right_iv(false)
                (findViewById(R.id.ye_pay_mv) as MenuView).setShowRB(true)

                no_ye = false
            } else {
                (findViewById(R.id.ye_pay_mv) as MenuView).setShowRB(false)
                (findViewById(R.id.ye_pay_mv) as MenuView).setRight_tv("去充值")
                (findViewById(R.id.ye_pay_mv) as MenuView).setRight_tv_color(resources.getColor(R.color.colorPrimary))
                (findViewById(R.id.ye_pay_mv) as MenuView).setLeft_tv("余额不足")
                (findViewById(R.id.ye_pay_mv) as MenuView).setStr_have_right_iv(true)

                no_ye = true
                // With too little balance, WeChat becomes the default method and is checked.
                pay_position = 2
                (findViewById(R.id.wx_pay_mv) as MenuView).setRight_rb_checked(true)
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of 1 is a coupon pick whose data must carry coupon_id, and a result of 3 closes
        // this screen with result 66 for its caller.
        when (resultCode) {
            1 -> {
                coupon_id = data!!.getStringExtra("coupon_id")
                coupon_title = data.getStringExtra("coupon_title") + "优惠券"
                (findViewById(R.id.yvq_mv) as MenuView).setRight_tv(coupon_title)
                (findViewById(R.id.yvq_mv) as MenuView).setRight_tv_color(resources.getColor(R.color.colorPrimary))
                // Reprices with the picked coupon, and price_result then refreshes the amounts and
                // resets the default payment method.
                ReportListener(this).getPrice(coupon_id)
            }

            3 -> {
                setResult(66)
                finish()
            }
        }

    }

    override fun coupon_result(list: ArrayList<CouponModel>?) {
    }

    override fun report_list(list: ArrayList<ReportModel>?) {
    }

    override fun add_result(result: Boolean) {
        // A false result leaves the screen unchanged so the user can try again.
        if (result) {
            skip()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops an older instance, when destroyed, from clearing a newer one
        // that initViews has stored.
        if (main === this) main = null
    }

    fun remove_click() {
        // Any pay_position other than 1 or 2 unchecks the third row.
        when (pay_position) {
            1 -> (findViewById(R.id.ye_pay_mv) as MenuView).setRight_rb_checked(false)
            2 -> (findViewById(R.id.wx_pay_mv) as MenuView).setRight_rb_checked(false)
            else -> (findViewById(R.id.bao_pay_mv) as MenuView).setRight_rb_checked(false)
        }
    }
}
