/*
 * Shared base for the app's screens. onCreate binds views, locks portrait orientation, then calls
 * the subclass's initViews and initEvent hooks in that order. IBear's network and error callbacks
 * become a single reused toast. Helpers hide the system bars, wire a title bar's left button to
 * finish, and start the system UI service through su.
 */
package gy.car.check.base

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.app.Activity
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast
import butterknife.ButterKnife
import net.tsz.afinal.view.TitleBar

abstract class BaseActivity : AppCompatActivity(), IBear {
    private var toast: Toast? = null

    fun hideSystemNavigationBar() {
        // From SDK 12 to 18 the decor view is only asked to hide the navigation bar.
        if (Build.VERSION.SDK_INT in 12..18) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_IMMERSIVE or
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ButterKnife.bind(this)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // initViews runs before initEvent, so listeners attached in initEvent can use views
        // prepared in initViews.
        initViews()
        initEvent()
    }

    abstract fun initViews()

    abstract fun initEvent()

    fun toast(mes: String) {
        // One Toast is kept per activity, so a new message replaces the text on screen instead of
        // queuing another toast.
        if (toast == null)
            toast = Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_SHORT);
        else
            toast!!.setText(mes)
        toast?.show()
    }


    fun finishThis(title_bar: TitleBar) {
        title_bar.setLeftClick(object : TitleBar.LeftClick {
            override fun onClick() {
                finish()
            }
        })
    }

    override fun no_intent() {
        toast("请检查您的网络连接")
    }

    override fun error_msg(msg: String) {
        toast(msg)
    }

    companion object {

        fun showBar() {
            try {
                val command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib am startservice -n com.android.systemui/.SystemUIService"
                val envlist = ArrayList<String>()
                // exec with an envp array replaces the child's whole environment, so the current
                // environment is copied as name=value entries to keep it.
                val env = System.getenv()
                for (envName in env.keys) {
                    envlist.add("$envName=${env[envName]}")
                }
                val envp = envlist.toTypedArray()
                // waitFor blocks the calling thread until the su command ends. Any exception,
                // including one from exec, is only printed.
                val proc = Runtime.getRuntime().exec(arrayOf("su", "-c", command), envp)
                proc.waitFor()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}

/**
 * AppCompatActivity (support 25) declares findViewById without a type parameter; this gives the
 * screens the typed form, findViewById<T>(id), that Activity has.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> AppCompatActivity.findViewById(id: Int): T = (this as Activity).findViewById<View>(id) as T
