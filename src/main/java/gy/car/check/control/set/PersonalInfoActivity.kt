/*
 * Shows the profile passed in the "model" extra and lets the user pick a new head image or edit
 * the name or area. Each click stores which row was tapped in position. onActivityResult reads
 * position back to decide which text view gets the string returned by SetWordActivity. A picked
 * photo file goes to UserListener(this).set_img. Of the IUserFrag callbacks, only img_result has a
 * body: it loads the returned path as a circular head image.
 */
package gy.car.check.control.set

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.bumptech.glide.Glide

import gy.car.check.R
import gy.car.check.control.main_frag.IUserFrag
import gy.car.check.control.main_frag.UserListener
import gy.car.check.model.UserModel
import gy.car.check.model.urls

import java.io.File

import jp.wasabeef.glide.transformations.CropCircleTransformation

import me.iwf.photopicker.PhotoPicker

import net.tsz.afinal.view.TitleBar

class PersonalInfoActivity : AppCompatActivity(), IUserFrag {

    private var mIvHead: ImageView? = null
    private var mLlChangeHead: LinearLayout? = null
    private var mLlAccount: LinearLayout? = null
    private var mTvName: TextView? = null
    private var mLlName: LinearLayout? = null
    private var mTvArea: TextView? = null
    private var mLlArea: LinearLayout? = null
    private var mTitleBar: TitleBar? = null // 标题栏控件

    internal var tel_tv: TextView? = null

    //Model
    internal var user: UserModel? = null

    /**
     * Last tapped row: 1 means head image, 2 means name, 3 means area. Only 2 and 3 change what
     * onActivityResult does.
     */
    internal var position = 1

    /**
     * This and the next three IUserFrag callbacks are empty, so error, add-result, no-network and
     * user-info reports are ignored here.
     */
    override fun error_msg(msg: String) {
    }

    override fun add_result(result: Boolean) {
    }

    override fun no_intent() {
    }

    override fun get_user_info(user: UserModel?) {
    }

    /**
     * The url is relative and is appended to urls.total before loading. The launcher icon is shown
     * if the load fails.
     */
    override fun img_result(url: String) {
        Glide.with(this).load(urls.total + url).bitmapTransform(CropCircleTransformation(this)).error(R.mipmap.ic_launcher).into(mIvHead!!)
    }

    /**
     * ButterKnife 初始化当前Activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)
        ButterKnife.bind(this)

        // The non-null cast needs a UserModel under "model", which SetActivity supplies; a missing
        // extra makes it throw.
        user=intent.getSerializableExtra("model") as UserModel

        initView()
    }

    private fun initView() {
        mTitleBar = findViewById(R.id.toolbar) as TitleBar
        mIvHead = findViewById(R.id.iv_head) as ImageView
        mLlChangeHead = findViewById(R.id.ll_change_head) as LinearLayout
        mLlAccount = findViewById(R.id.ll_account) as LinearLayout
        mTvName = findViewById(R.id.tv_name) as TextView
        mLlName = findViewById(R.id.ll_name) as LinearLayout
        mTvArea = findViewById(R.id.tv_area) as TextView
        mLlArea = findViewById(R.id.ll_area) as LinearLayout
        tel_tv=findViewById(R.id.tel_tv) as TextView
        // Phone, name and area are shown from the passed model before any edits.
        tel_tv!!.text=user!!.phone

        mTvName!!.text=user!!.realname
        mTvArea!!.text=user!!.address

        mTitleBar!!.setLeftClick(object : TitleBar.LeftClick {
            override fun onClick() {
                finish()
            }
        })


        // Unlike img_result, headimg is loaded exactly as stored, without the urls.total prefix.
        Glide.with(this).load(user!!.headimg).bitmapTransform(CropCircleTransformation(this)).error(R.mipmap.ic_launcher).into(mIvHead!!)
        //选择图片
        mLlChangeHead!!.setOnClickListener {
            position = 1
            // Limited to one photo, so onActivityResult only needs the first selected path.
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setPreviewEnabled(false)
                    .start(this@PersonalInfoActivity, PhotoPicker.REQUEST_CODE)
        }

        //姓名
        mLlName!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                position=2
                // Uses request code 1, but the reply is matched by resultCode 1 and position, not
                // by this request code.
                startActivityForResult(Intent(this@PersonalInfoActivity, SetWordActivity::class.java).putExtra("title", "姓名"),1)
            }

        })
        //地区
        mLlArea!!.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                position=3
                startActivityForResult(Intent(this@PersonalInfoActivity, SetWordActivity::class.java).putExtra("title", "地区"),1)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A reply from SetWordActivity is recognised by resultCode 1 alone. For example, after
        // tapping the area row (position 3), the returned "name" extra goes into mTvArea. With
        // position 1, nothing changes.
        if (resultCode == 1) {//姓名 地区
            val name = data!!.getStringExtra("name")
            when (position) {
                2// 姓名
                -> mTvName!!.text = name
                3// 地区
                -> mTvArea!!.text = name
            }
        }

        // RESULT_OK is -1, so this branch cannot overlap with the resultCode 1 branch above.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                val photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
                // The chosen path is wrapped in a File and handed to a new UserListener bound to
                // this activity.
                UserListener(this).set_img(File(photos[0]))
            }
        }
    }
}
