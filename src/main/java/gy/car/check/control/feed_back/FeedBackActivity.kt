package gy.car.check.control.feed_back

import android.text.TextUtils
import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.control.main_frag.FeedBackListener
import gy.car.check.control.main_frag.IFeed
import kotlinx.android.synthetic.main.activity_feed_back.*
import net.tsz.afinal.view.TitleBar

class FeedBackActivity : BaseActivity(), IFeed {


    /**
     * The activity closes only when result is true; otherwise it stays open with the text kept and
     * the right button usable again.
     */
    override fun add_result(result: Boolean) {
        toolbar.setRightCanClick(true)
        if (result) {
            finish()
        }
    }

    override fun no_intent() {
        super.no_intent()
        toolbar.setRightCanClick(true)
    }

    override fun initViews() {
        setContentView(R.layout.activity_feed_back)

        toolbar.setLeftClick(object : TitleBar.LeftClick {
            override fun onClick() {
                finish()
            }
        })

    }

    override fun initEvent() {
        toolbar.setRightClick(object : TitleBar.RightClick {
            override fun onClick() {
                // The trimmed text is what gets sent, so input made only of spaces counts as
                // empty.
                val value = ask_et.text.toString().trim()

                if (TextUtils.isEmpty(value)) {
                    toast("请输入一些内容")
                } else {
                    // The right button is made non-clickable while the request runs, so repeated
                    // taps cannot submit the same text twice.
                    toolbar.setRightCanClick(false)
                    FeedBackListener(this@FeedBackActivity).add_feed_back(value)

                }
            }
        })
    }

}
