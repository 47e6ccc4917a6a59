/*
 * Settings screen built on BaseActivity's initViews and initEvent. initViews sets the layout and
 * reads the UserModel from the "user" extra, showing its phone on the bind row. initEvent looks up
 * views, so it needs that layout in place first. It wires each row to the agreement web page, the
 * about page, the app market listing, the profile screen or the rebind screen. The exit button
 * asks for confirmation, posts a logout and, on success, clears cached credentials and finishes
 * with result code 77.
 */
package gy.car.check.control.set

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.widget.Button
import android.widget.Toast

import com.lzy.okgo.OkGo

import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.callback.JsonCallback
import gy.car.check.control.WebActivity
import gy.car.check.method.Utils
import gy.car.check.model.TotalModel
import gy.car.check.model.UserModel
import gy.car.check.model.keys
import gy.car.check.model.urls

import net.tsz.afinal.view.MenuView
import net.tsz.afinal.view.TitleBar

import okhttp3.Call
import okhttp3.Response

class SetActivity :BaseActivity() {

    /**
     * Filled in initViews and forwarded to PersonalInfoActivity under "model".
     */
    var user:UserModel?=null


    override fun initViews() {
        setContentView(R.layout.activity_set)
        // The non-null cast throws if the starting intent lacks a UserModel under "user".
        user=intent.getSerializableExtra("user") as UserModel

        (findViewById(R.id.bind_tel_mv) as MenuView).setRight_tv(user!!.phone)

    }

    override fun initEvent() {
        (findViewById(R.id.toolbar) as TitleBar).setLeftClick(object :TitleBar.LeftClick{
            override fun onClick() {
                finish()
            }

        })

        (findViewById(R.id.xy_mv) as MenuView).setOnClickListener {
            // The agreement address comes from the string resource R.string.xy and is passed as
            // the "url" extra.
            startActivity(Intent(this,WebActivity::class.java).putExtra("url",resources.getString(R.string.xy)))
        }
        (findViewById(R.id.about_us_mv) as MenuView).setOnClickListener {
            startActivity(Intent(this,AboutUsActivity::class.java))
        }
        (findViewById(R.id.go_shop_mv) as MenuView).setOnClickListener {
            try {
                val uri = Uri.parse("market://details?id=" + getPackageName())
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }

        (findViewById(R.id.exit_btn) as Button).setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("提示")
            builder.setMessage("确定要退出当前账号吗？")
            // A null listener means Cancel only dismisses the dialog.
            builder.setNegativeButton("取消", null)
            builder.setPositiveButton("确定",object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    OkGo.post(urls.login_out)
                            .execute(object : JsonCallback<TotalModel<String>>() {
                                override fun onSuccess(model: TotalModel<String>, call: Call?, response: Response?) {
                                    // flag 1 is success; any other flag shows the server's msg and
                                    // leaves the user on this screen.
                                    if (model.flag == 1) {
                                        Utils.putCache(keys.user_id, "")
                                        Utils.putCache(keys.session, "")
                                        // Code 77 is returned to the starting activity. Unlike
                                        // LogoutListener, this path does not finish
                                        // MainActivity.context.
                                        setResult(77)
                                        finish()
                                    }else
                                        toast(model.msg)
                                }

                                override fun onError(call: Call?, response: Response?, e: Exception?) {
                                    super.onError(call, response, e)
                                    // Runs after the base callback's error handling, whatever the
                                    // cause of the failure.
                                    toast("请检查网络连接")
                                }
                            })

                }
            })
            builder.show()
        }

        (findViewById(R.id.user_info_mv) as MenuView).setOnClickListener {
            // Forwards the same UserModel under "model", the key PersonalInfoActivity casts on
            // startup.
            startActivity(Intent(this,PersonalInfoActivity::class.java).putExtra("model",user))
        }
        (findViewById(R.id.bind_tel_mv) as MenuView).setOnClickListener {
            // Opened without extras or a request for a result.
            startActivity(Intent(this,ChangeBindActivity::class.java))
        }
    }
}
