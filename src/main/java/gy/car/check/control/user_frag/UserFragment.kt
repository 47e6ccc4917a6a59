/*
 * Shows the user's profile screen, with avatar, phone, balance and coupon count, and sends taps on
 * its items to related activities. The fragment implements IUserFrag, so a UserListener built with
 * this fragment hands its result back through get_user_info. A fetch starts on every onResume and
 * on each swipe-to-refresh. onCreateView must run before get_user_info, because that callback
 * reads the view fields with !!. The customer-service item first initialises the Meiqia SDK, then
 * conversationWrapper checks storage permission, and onRequestPermissionsResult picks the flow
 * back up once permission is granted.
 */
package gy.car.check.control.user_frag

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.meiqia.meiqiasdk.util.MQUtils

import gy.car.check.R
import gy.car.check.control.coupon.UserCouponActivity
import gy.car.check.control.feed_back.AdviseFeedBackActivity
import gy.car.check.control.invitefriend.InviteFriendActivity
import gy.car.check.control.login.LoginActivity
import gy.car.check.control.main.MainActivity
import gy.car.check.control.main_frag.IUserFrag
import gy.car.check.control.main_frag.UserListener
import gy.car.check.control.overage.UserMoneyActivity
import gy.car.check.control.set.NoticeActivity
import gy.car.check.control.set.PersonalInfoActivity
import gy.car.check.control.set.SetActivity
import gy.car.check.method.Utils
import gy.car.check.model.UserModel
import gy.car.check.model.keys

import jp.wasabeef.glide.transformations.CropCircleTransformation

import net.tsz.afinal.view.MenuView

class UserFragment : Fragment(), IUserFrag {
    override fun add_result(result: Boolean) {

    }

    /**
     * Last profile received, sent as the "user" extra to SetActivity and as the "model" extra to
     * PersonalInfoActivity; it stays null until a non-null profile arrives.
     */
    var user: UserModel? = null
    override fun img_result(url: String) {

    }

    override fun no_intent() {
    }

    override fun error_msg(msg: String) {
    }

    /**
     * View references set in onCreateView and filled in by get_user_info.
     */
    var user_iv_header: ImageView? = null
    var user_tv_name: TextView? = null
    var user_money: TextView? = null
    var user_coupons: TextView? = null
    var main_srl: SwipeRefreshLayout? = null

    /**
     * A null user resets every field to placeholders: the default avatar, the not-logged-in label,
     * and zero for balance and coupons. That branch does not clear this.user, so an earlier
     * profile is still kept for the settings and avatar taps.
     */
    override fun get_user_info(user: UserModel?) {
        if (user != null) {
            this.user = user
            // Loads the head image cropped to a circle and falls back to the default avatar if the
            // load fails.
            Glide.with(this).load(user.headimg).bitmapTransform(CropCircleTransformation(context)).error(R.mipmap.pl_avatar).into(user_iv_header)
            user_tv_name!!.text = user.phone
            // A null or empty balance string is shown as "0" rather than left blank.
            if (TextUtils.isEmpty(user.use_money)) {
                user_money!!.text = "0"
            } else {
                user_money!!.text = user.use_money
            }
            user_coupons!!.text = user.coupons.toString()
        } else {
            Glide.with(this).load("").error(R.mipmap.pl_avatar).into(user_iv_header)
            user_tv_name!!.text = "未登录"
            user_money!!.text = "0"
            user_coupons!!.text = "0"
        }
        // Runs in both branches, so the swipe spinner stops whenever this callback arrives,
        // whether or not a user was found.
        main_srl!!.isRefreshing = false
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_user, container, false)

        user_iv_header = view.findViewById(R.id.user_iv_header) as ImageView
        user_tv_name = view.findViewById(R.id.user_tv_name) as TextView
        user_money = view.findViewById(R.id.user_money) as TextView
        user_coupons = view.findViewById(R.id.user_coupons) as TextView
        main_srl = view.findViewById(R.id.main_srl) as SwipeRefreshLayout


        val yijian = view.findViewById(R.id.user_mv_yijian) as MenuView
        val iv_set = view.findViewById<View>(R.id.iv_set)
        val iv_message = view.findViewById<View>(R.id.iv_message)
        val ye_ll = view.findViewById<View>(R.id.ye_ll)
        val yh_ll = view.findViewById<View>(R.id.yh_ll)

        val user_mv_huancun = view.findViewById<View>(R.id.user_mv_huancun)
        val user_mv_dy = view.findViewById<View>(R.id.user_mv_dy)


        // Initialise the Meiqia customer service SDK, then open the conversation
        yijian.setOnClickListener {
            // The SDK is initialised again on each tap; the conversation opens only from
            // onSuccess, and a failure just shows a toast.
            MQConfig.init(MainActivity.context, "YOUR_MEIQIA_APP_KEY", object : OnInitCallback {
                override fun onSuccess(clientId: String) {
                    conversationWrapper()
                }

                override fun onFailure(code: Int, message: String) {
                    Toast.makeText(MainActivity.context, "初始化失败", Toast.LENGTH_SHORT).show()
                }
            })

        }
        user_mv_huancun.setOnClickListener {
            startActivity(Intent(MainActivity.context, InviteFriendActivity::class.java))
        }
        user_mv_dy.setOnClickListener {
            startActivity(Intent(MainActivity.context, AdviseFeedBackActivity::class.java))
        }
        ye_ll.setOnClickListener {
            startActivity(Intent(MainActivity.context, UserMoneyActivity::class.java))
        }
        yh_ll.setOnClickListener {
            startActivity(Intent(MainActivity.context, UserCouponActivity::class.java))
        }
        iv_set.setOnClickListener {
            // An empty cached user_id counts as logged out, so the login screen opens for a result
            // instead of settings; the avatar tap below uses the same check.
            if (TextUtils.isEmpty(Utils.getCache(keys.user_id))) {
                startActivityForResult(Intent(MainActivity.context, LoginActivity::class.java), 1)
            } else {
                startActivity(Intent(MainActivity.context, SetActivity::class.java).putExtra("user", user))
            }
        }
        user_iv_header!!.setOnClickListener {
            if (TextUtils.isEmpty(Utils.getCache(keys.user_id))) {
                startActivityForResult(Intent(MainActivity.context, LoginActivity::class.java), 1)
            } else {
                startActivity(Intent(MainActivity.context, PersonalInfoActivity::class.java).putExtra("model", user))
            }
        }
        iv_message.setOnClickListener {
            startActivityForResult(Intent(MainActivity.context, NoticeActivity::class.java), 77)
        }

        main_srl!!.setOnRefreshListener {
            // Each refresh builds a new UserListener bound to this fragment, and its answer comes
            // back through get_user_info, which ends the spinner.
            UserListener(this).get_userInfo()
        }


        return view
    }


    override fun onResume() {
        super.onResume()
        // Fetching on every resume means returning from login, settings or profile screens shows
        // current data.
        UserListener(this).get_userInfo()
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                // Request code 1 matches the storage request made in conversationWrapper. An empty
                // results array, as when the request is interrupted, counts as denied and shows
                // the SDK's no-permission message.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    conversationWrapper()
                } else {
                    MQUtils.show(MainActivity.context, R.string.mq_sdcard_no_permission)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Storage write permission must be held before the chat opens. Without it the permission is
     * requested, and this method is called again from onRequestPermissionsResult once it is
     * granted, so the chat opens only after approval.
     */
    private fun conversationWrapper() {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(permission), 1)
        } else {
            // 启动会话界面
            val intent = MQIntentBuilder(MainActivity.context!!).build()
            startActivity(intent)
        }
    }

}
