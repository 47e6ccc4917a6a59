/*
 * Recharge screen: initEvent asks PayListener for the recharge menu, and menu_list stores a menu
 * list and fills up to four amount tiles. The user highlights one tile, tracked as the 1-based
 * position, and picks a payment method, tracked as pay_position (1 WeChat, 2 Alipay). The pay
 * button sends the chosen entry's id to PayListener. The IPay callbacks wx_pay_result and
 * ali_pay_result hand order data to the matching payment SDK, toast its outcome and, on success,
 * open PayResultActivity.
 */
package gy.car.check.control.user_frag

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.tsy.sdk.pay.alipay.Alipay
import com.tsy.sdk.pay.weixin.WXPay
import com.umeng.analytics.MobclickAgent

import gy.car.check.R
import gy.car.check.base.App
import gy.car.check.base.BaseActivity
import gy.car.check.base.findViewById
import gy.car.check.control.login.LoginActivity
import gy.car.check.control.main.MainActivity
import gy.car.check.method.Utils
import gy.car.check.model.AliPayModel
import gy.car.check.model.MenuModel
import gy.car.check.model.WxPayModel
import gy.car.check.model.keys

import java.util.ArrayList

import net.tsz.afinal.view.MenuView
import net.tsz.afinal.view.TitleBar

/**
 * 余额充值页面
 */
class MoneyPayActivity : BaseActivity(), IPay {
    companion object {
        /**
         * Set to the current instance in initEvent, so other code can reach the open recharge
         * screen.
         */
        var main:MoneyPayActivity? = null
    }
    /**
     * Entry i fills tile i+1 and makes it visible; entries beyond the fourth are stored but get no
     * tile. A tile reads "充￥" plus money, with "\n送￥" plus award_money added only when award_money
     * is non-null and parses above zero: money 100 with award 20 gives two lines, while award 0
     * gives one.
     */
    override fun menu_list(list: ArrayList<MenuModel>) {
        this.list = list
        for(index in list.indices){
            when(index){
                0->{
                    findViewById<TextView>(R.id.tv1).visibility = View.VISIBLE
                    if(list[0].award_money != null && list[0].award_money.toDouble() > 0){
                        findViewById<TextView>(R.id.tv1).text = "充￥"+list[0].money+"\n送￥"+list[0].award_money
                    }else{
                        findViewById<TextView>(R.id.tv1).text = "充￥"+list[0].money
                    }
                }
                1->{
                    findViewById<TextView>(R.id.tv2).visibility = View.VISIBLE
                    if(list[1].award_money != null && list[1].award_money.toDouble() > 0){
                        findViewById<TextView>(R.id.tv2).text = "充￥"+list[1].money+"\n送￥"+list[1].award_money
                    }else{
                        findViewById<TextView>(R.id.tv2).text = "充￥"+list[1].money
                    }
                }
                2->{
                    findViewById<TextView>(R.id.tv3).visibility = View.VISIBLE
                    if(list[2].award_money != null && list[2].award_money.toDouble() > 0){
                        findViewById<TextView>(R.id.tv3).text = "充￥"+list[2].money+"\n送￥"+list[2].award_money
                    }else{
                        findViewById<TextView>(R.id.tv3).text = "充￥"+list[2].money
                    }
                }
                3->{
                    findViewById<TextView>(R.id.tv4).visibility = View.VISIBLE
                    if(list[3].award_money != null && list[3].award_money.toDouble() > 0){
                        findViewById<TextView>(R.id.tv4).text = "充￥"+list[3].money+"\n送￥"+list[3].award_money
                    }else{
                        findViewById<TextView>(R.id.tv4).text = "充￥"+list[3].money
                    }
                }
            }
        }
    }
    /**
     * Holds the menu from menu_list; the pay button reads entry position-1, so the list must be
     * filled before paying.
     */
    var list = ArrayList<MenuModel>()
    /**
     * 1-based number of the highlighted tile, from 1 to 4; only setCheck with checked true changes
     * it.
     */
    var position = 1
    var pay_position = 1
    override fun wx_pay_result(model: WxPayModel) {
        // The WeChat order is turned into a JSON string because doPay takes the order as text.
        val json_str = Gson().toJson(model)
        WXPay.init(this, App.wx_api)
        //要调用下面的方法
        WXPay.getInstance().doPay(json_str, object : WXPay.WXPayResultCallBack {
            override fun onSuccess() {
                //支付成功后的回调
                Toast.makeText(application, "支付成功", Toast.LENGTH_SHORT).show()
                skip()
            }

            override fun onError(error_code: Int) {
                //支付失败后的回调
                when (error_code) {
                    1 -> Toast.makeText(application, "未安装微信或微信版本过低", Toast.LENGTH_SHORT).show()
                    2 -> Toast.makeText(application, "参数错误", Toast.LENGTH_SHORT).show()
                    3 -> Toast.makeText(application, "支付失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onCancel() {
                //支付取消后的回调
                Toast.makeText(application, "支付取消", Toast.LENGTH_SHORT).show()
            }
        })

    }

    override fun ali_pay_result(model: AliPayModel<String>) {
        // The query_string is the whole Alipay order; doPay at the end starts the payment.
        Alipay(this, model.query_string, object : Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                //支付成功后的回调
                Toast.makeText(application, "支付成功", Toast.LENGTH_SHORT).show()
                skip()
            }

            override fun onDealing() {
                //处理中的回调（状态待确定）
                Toast.makeText(application, "支付处理中...", Toast.LENGTH_SHORT).show()
            }

            override fun onError(error_code: Int) {
                //支付失败的回调
                when(error_code){
                    1 -> Toast.makeText(application, "支付失败:支付结果解析错误", Toast.LENGTH_SHORT).show()
                    3 -> Toast.makeText(application, "支付失败:网络连接错误", Toast.LENGTH_SHORT).show()
                    2 -> Toast.makeText(application, "支付错误:支付码支付失败", Toast.LENGTH_SHORT).show()
                    else -> Toast.makeText(application, "支付错误", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onCancel() {
                //支付取消的回调
                Toast.makeText(application, "支付取消", Toast.LENGTH_SHORT).show()
            }
        }).doPay()
    }

    override fun initViews() {
        setContentView(R.layout.activity_money_pay)
        // Before the menu arrives, tile 1 is highlighted and WeChat is marked as the payment
        // method.
        setCheck(1, true)
        setPayStyle()
        findViewById<TextView>(R.id.tv1).setOnClickListener {
            // Clearing the old highlight before setting the new one keeps exactly one tile
            // highlighted, since setCheck never clears other tiles on its own.
            setCheck(position, false)
            setCheck(1, true)
        }
        findViewById<TextView>(R.id.tv2).setOnClickListener {
            setCheck(position, false)
            setCheck(2, true)
        }
        findViewById<TextView>(R.id.tv3).setOnClickListener {
            setCheck(position, false)
            setCheck(3, true)
        }
        findViewById<TextView>(R.id.tv4).setOnClickListener {
            setCheck(position, false)
            setCheck(4, true)
        }
        //微信
        findViewById<MenuView>(R.id.wx_pay_mv).setOnClickListener {
            pay_position = 1
            setPayStyle()
        }
        //支付宝
        findViewById<MenuView>(R.id.bao_pay_mv).setOnClickListener {
            pay_position = 2
            setPayStyle()
        }

    }

    fun skip() {
        // Used after either SDK reports success; this screen stays open underneath, and is_pay is
        // passed as false.
        startActivity(Intent(this, PayResultActivity::class.java).putExtra("is_pay", false))
    }

    /**
     * 设置选中状态
     */
    fun setCheck(check_position: Int, checked: Boolean) {
        // Callers pass only 1 to 4; the textView!! below needs one of these branches to have
        // matched.
        var textView: TextView? = null
        when (check_position) {
            1 -> textView = findViewById<TextView>(R.id.tv1)
            2 -> textView = findViewById<TextView>(R.id.tv2)
            3 -> textView = findViewById<TextView>(R.id.tv3)
            4 -> textView = findViewById<TextView>(R.id.tv4)
        }
        if (checked) {
            // Highlighting records the tile as the new position; unhighlighting restores pay_bg
            // and black text but leaves position unchanged.
            this.position = check_position
            textView!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            textView.setTextColor(resources.getColor(R.color.white))
        } else {
            textView!!.background = resources.getDrawable(R.drawable.pay_bg)
            textView.setTextColor(resources.getColor(R.color.black))
        }
    }

    /**
     * 设置支付方式
     */
    fun setPayStyle() {
        // Keeps the two radio buttons in step with pay_position, so only one shows as checked;
        // other values change neither.
        when (pay_position) {
            1 -> {
                findViewById<MenuView>(R.id.wx_pay_mv).setRight_rb_checked(true)
                findViewById<MenuView>(R.id.bao_pay_mv).setRight_rb_checked(false)
            }
            2 -> {
                findViewById<MenuView>(R.id.wx_pay_mv).setRight_rb_checked(false)
                findViewById<MenuView>(R.id.bao_pay_mv).setRight_rb_checked(true)
            }
        }
    }

    override fun initEvent() {
        findViewById<TitleBar>(R.id.title_bar).setLeftClick(object : TitleBar.LeftClick {
            override fun onClick() {
                finish()
            }
        })
        findViewById<Button>(R.id.pay_btn).setOnClickListener {
            // A missing or empty cached user_id counts as logged out and opens LoginActivity with
            // request code 1 instead of paying.
            if (TextUtils.isEmpty(Utils.getCache(keys.user_id))) {
                startActivityForResult(Intent(MainActivity.context, LoginActivity::class.java), 1)
            } else {

                MobclickAgent.onEvent(MainActivity.context, "cv_recharge")

                when (pay_position) {
                    // Because position is 1-based, tile 3 pays for list[2]; that entry's id is
                    // what PayListener receives.
                    1 -> PayListener(this).wx_pay(list[position-1].id)
                    2 -> PayListener(this).bao_pay(list[position-1].id)
                }
            }
        }


        // main is published before the menu request, and the menu then arrives through menu_list.
        main = this
        PayListener(this).rechargeMenu()
    }

}
