/*
 * Edits one profile text field, chosen by the "title" extra, which also sets the page title, the
 * label and the input hint. On save, the trimmed input goes through UserListener to the setter
 * that matches that title. When add_result reports true, the screen closes and hands the value
 * back.
 */
package gy.car.check.control.set

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.base.findViewById
import gy.car.check.control.main_frag.IUserFrag
import gy.car.check.control.main_frag.UserListener
import gy.car.check.model.UserModel

import net.tsz.afinal.view.TitleBar

/**
 * 设置单字
 */
class SetWordActivity : BaseActivity(), IUserFrag {
    var word = ""
    var value = ""

    override fun get_user_info(user: UserModel?) {
    }

    override fun add_result(result: Boolean) {
        if (result) {
            // Returns result code 1 with the trimmed input under "name"; on a false result nothing
            // happens and the screen stays open.
            setResult(1, Intent().putExtra("name", value))
            finish()
        }
    }

    override fun img_result(url: String) {
    }

    override fun initViews() {
        setContentView(R.layout.activity_set_word)
        // The title extra must be present, since !! throws otherwise; it also decides which setter
        // the save button calls.
        word = intent.getStringExtra("title")!!
        //设置页标题
        findViewById<TitleBar>(R.id.title_bar).setCentertv("设置" + word)
        //标题
        findViewById<TextView>(R.id.title_tv).text = word
        //输入框提示
        findViewById<EditText>(R.id.val_et).hint = "输入" + word
        //返回点击
        finishThis(findViewById<TitleBar>(R.id.title_bar))
    }

    override fun initEvent() {
        findViewById<Button>(R.id.save_btn).setOnClickListener {
            value = findViewById<EditText>(R.id.val_et).text.toString().trim()//输入框
            // Only "姓名" and "地区" send a request; with any other title, saving does nothing.
            when (word) {
                "姓名" -> UserListener(this).set_real_name(realname = value)
                "地区" -> UserListener(this).set_address(address = value)
            }
        }
    }
}
