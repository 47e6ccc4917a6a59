/*
 * Shows a splash layout without the navigation bar. After three seconds it opens MainActivity with
 * a fade, then finishes, so Back does not return here.
 */
package gy.car.check.control

import android.content.Intent
import android.os.Handler
import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.control.main.MainActivity

class LoadingActivity : BaseActivity() {

    override fun initViews() {
        setContentView(R.layout.activity_loading)

    }

    override fun initEvent() {
        hideSystemNavigationBar()
        Handler().postDelayed({
            startActivity(Intent(this@LoadingActivity, MainActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }, 3000)
    }
}
