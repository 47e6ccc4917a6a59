/*
 * Shows the vehicle information layout; its only behaviour is closing the screen when the title
 * bar's left button is pressed.
 */
package gy.car.check.control.set

import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.base.findViewById

import net.tsz.afinal.view.TitleBar

/**
 * 车辆信息
 */
class VinDetailActivity : BaseActivity() {
    override fun initViews() {
        setContentView(R.layout.activity_vin_detail)
        findViewById<TitleBar>(R.id.toolbar).setLeftClick(object : TitleBar.LeftClick {
            override fun onClick() {
                finish()
            }
        })
    }

    override fun initEvent() {
    }
}
