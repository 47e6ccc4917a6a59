/*
 * Shows the user's profile, passed in as a serialized UserModel: the avatar, the phone number in
 * the id row, and two rows that open SetWordActivity for the name or the region. initViews stores
 * the model and initEvent reads it with !!, so initEvent relies on initViews having run first.
 * Both edit rows use request code 1, and the returned result is only passed on to the base class.
 */
package gy.car.check.control.set

import android.content.Intent
import android.widget.ImageView

import com.bumptech.glide.Glide

import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.base.findViewById
import gy.car.check.model.UserModel
import gy.car.check.model.urls

import net.tsz.afinal.view.MenuView

/**
 * 个人信息设置
 */
class UserDetailActivity : BaseActivity() {
    var model: UserModel? = null

    override fun initViews() {
        setContentView(R.layout.activity_user_detail)
        model = intent.getSerializableExtra("model") as UserModel
    }

    override fun initEvent() {
        //头像
        Glide.with(this).load(urls.total + model!!.headimg).error(R.mipmap.ic_launcher).into(findViewById<ImageView>(R.id.user_iv))
        //id
        findViewById<MenuView>(R.id.id_mv).setRight_tv(model!!.phone)
        //姓名
        findViewById<MenuView>(R.id.name_mv).setOnClickListener {
            startActivityForResult(Intent(this, SetWordActivity::class.java).putExtra("title", "姓名"), 1)
        }
        //所在地
        findViewById<MenuView>(R.id.port_mv).setOnClickListener {
            startActivityForResult(Intent(this, SetWordActivity::class.java).putExtra("title", "地区"), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
