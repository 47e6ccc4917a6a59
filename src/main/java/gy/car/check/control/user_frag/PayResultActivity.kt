/*
 * Shows a result screen whose layout depends on the boolean "is_pay" extra. Every exit (title
 * back, the three buttons, system back) goes through back_finish. back_finish closes earlier
 * screens through their static main references, and sets result 3 only after a payment.
 */
package gy.car.check.control.user_frag

import android.content.Intent
import android.view.View

import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.control.overage.UserMoneyActivity
import gy.car.check.control.report.ReportDetailActivity

import kotlinx.android.synthetic.main.activity_pay_result.*

import net.tsz.afinal.view.TitleBar

//支付成功等相关页面接口
class PayResultActivity : BaseActivity() {
    /**
     * Defaults to false unless the intent says otherwise or set_pay changes it; the click handlers
     * read it when clicked, so they see the value set later in initViews.
     */
    private var is_pay=false
    override fun initViews() {
        setContentView(R.layout.activity_pay_result)
        toolbar.setLeftClick(object :TitleBar.LeftClick{
            override fun onClick() {
                back_finish()
            }
        })
        close_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                back_finish()
            }
        })
        see_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                back_finish()
            }
        })
        close_pay_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // This button is visible only when is_pay is false, so this exit never sets result
                // 3.
                back_finish()
                startActivity(Intent(this@PayResultActivity,UserMoneyActivity::class.java))
            }
        })
        is_pay=intent.getBooleanExtra("is_pay",false)
        if (is_pay){
            pay_ll.visibility=View.VISIBLE
            close_pay_btn.visibility=View.GONE
            tv.text="支付成功"
        }else{
            pay_ll.visibility=View.GONE
            close_pay_btn.visibility=View.VISIBLE
        }
    }
    fun back_finish(){
        MoneyPayActivity.main?.finish()
        // After a payment ReportDetailActivity is left open; otherwise it is closed too.
        if (!is_pay){
            ReportDetailActivity.main?.finish()
        }
        if (is_pay){
            setResult(3)
        }
        finish()
    }
    override fun initEvent() {
    }

    fun is_pay():Boolean{
        return is_pay
    }
    fun set_pay(pay:Boolean){
        is_pay=pay
    }
    override fun onBackPressed() {
        // back_finish has already called finish() before the default back handling runs.
        back_finish()
        super.onBackPressed()
    }
}
