/*
 * Shows a WebView that loads the address passed in the intent's "url" extra, once, when the views
 * are set up; no events are wired.
 */
package gy.car.check.control

import android.os.Bundle
import android.webkit.WebView
import gy.car.check.R
import gy.car.check.base.BaseActivity
import gy.car.check.base.findViewById

class WebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        setContentView(R.layout.activity_web)
        val web = findViewById<WebView>(R.id.web)
        web.loadUrl(intent.getStringExtra("url"))
    }

    override fun initEvent() {
    }
}
