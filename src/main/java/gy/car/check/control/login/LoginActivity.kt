/*
 * Runs a phone-and-code login screen: the code button checks the phone number, asks LoginListener
 * for a code and starts a one-second countdown, and the login button checks both fields before
 * passing them to LoginListener. The countdown works in three steps: send resets num and schedules
 * a TimerTask, the task posts messages to handler, and handler updates the button and decrements
 * num until no_internet restores it. The screen closes only when login_result reports success.
 */
package gy.car.check.control.login

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.umeng.analytics.MobclickAgent

import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.control.WebActivity
import gy.mf.info.control.login.ILogin
import gy.mf.info.control.login.LoginListener

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), ILogin {

    override fun initViews() {
        setContentView(R.layout.activity_login)
    }

    override fun initEvent() {
        this.xy_ll.setOnClickListener {
            startActivity(Intent(this@LoginActivity, WebActivity::class.java).putExtra("url", resources.getString(R.string.xy)))
        }
        this.title_bar.setLeftClick { finish() }
        login_btn.setOnClickListener {
            MobclickAgent.onEvent(this, "cv_login")
            val tel = tel_et.text.toString().trim()
            val pwd = code_et.text.toString().trim()
            // Both fields are trimmed first, so input of only spaces counts as empty and shows a
            // toast instead of calling login.
            if (TextUtils.isEmpty(tel)) {
                toast("手机号码不能为空")
            } else if (TextUtils.isEmpty(pwd)) {
                toast("验证码不能为空")
            } else {
                LoginListener(this).login(tel, pwd)
            }
        }
        this.get_code_tv.setOnClickListener {
            val tel = tel_et.text.toString().trim()
            if (TextUtils.isEmpty(tel)) {
                toast("手机号码不能为空")
            } else {
                send(tel)
            }
        }
    }

    // Seconds left in the countdown. The timer thread reads it and handler decrements it.
    var num: Int = 0
    var timer: Timer = Timer()
    var task: TimerTask? = null

    // Restarts the countdown at 60 and requests a code. The old Timer is cancelled, so only one
    // countdown runs, and a new one is needed because a cancelled java.util.Timer cannot schedule
    // again. Ticks start after 1s, then repeat every 1s.
    fun send(tel: String) {
        num = 60
        LoginListener(this).send_code(tel)
        timer.cancel()
        timer = Timer()
        task = object : TimerTask() {
            override fun run() {
                // This runs on the timer thread, so the button is not touched here; each tick is
                // posted to handler instead.
                if (num >= 0) {
                    val message = Message()
                    message.what = 1
                    handler.sendMessage(message)
                }
            }
        }
        timer.schedule(task, 1000, 1000)
    }

    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Trace from num = 60: ticks show 60s down to 1s, leaving num at 0, and the 61st tick
            // reaches no_internet, which stops the timer.
            if (num > 0) {
                get_code_tv.isClickable = false
                get_code_tv.text = num.toString() + "s"
                //倒计时未结束，计数减一
                num--
            } else {
                //否则倒计时已完毕结束所有倒计时
                no_internet()
            }
        }
    }

    override fun code_result(result: Boolean) {
    }

    override fun login_result(result: Boolean) {
        if (result) {
            finish()
        }
    }

    // Ends the countdown: the button becomes clickable again with its resend label, num goes back
    // to 0 and the timer is cancelled, so no more ticks arrive.
    fun no_internet() {
        get_code_tv.isClickable = true
        get_code_tv.text = "重新发送"
        num = 0
        timer.cancel()
    }
}
