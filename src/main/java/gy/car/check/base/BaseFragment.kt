/*
 * Base fragment that turns setUserVisibleHint calls into two hooks: onFragmentFirstVisible, fired
 * once per lifetime, and onFragmentVisibleChange, fired on shows and hides. Hints that arrive
 * before the view exists are ignored, and onViewCreated replays them once the root view is kept.
 * onCreate and onDestroy reset the flags. toast and the IBear callbacks share one reused Toast.
 */
package gy.car.check.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast
import gy.car.check.control.main.MainActivity

/**
 * ================================================
 * 框架要求框架中的每个 [Fragment] 都应该实现此类以满足规范
 * ================================================
 */
open class BaseFragment : Fragment(), IBear {
    private var rootView: View? = null
    private var toast: Toast? = null
    /**
     * 是否可见状态
     */
    private var isFragmentVisible: Boolean ?= false

    /**
     * 是否重用view
     */
    private var isReuseView: Boolean? = false
    /**
     * 是否第一次加载
     */
    private var isFirstVisible: Boolean? = false

    protected fun isFragmentVisible(): Boolean? {
        return isFragmentVisible;
    }

    protected fun setFragmentVisible(isFragmentVisible: Boolean?) {
        this.isFragmentVisible = isFragmentVisible;
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (rootView == null) {
            return
        }

        //可见，并且没有加载过
        if (isFirstVisible!! && isVisibleToUser) {
            onFragmentFirstVisible()
            isFirstVisible = false
        }
        // Every visible hint reports true again, even if the fragment is already visible. A hide
        // is reported only after a show. Example: hints true, true, false give first-visible once,
        // then change(true), change(true), change(false).
        if (isVisibleToUser) {
            onFragmentVisibleChange(true)
            isFragmentVisible = true
            return
        }
        if (isFragmentVisible!!) {
            isFragmentVisible = false
            onFragmentVisibleChange(false)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVariable()
    }


    /**
     * 初始化变量
     */
    private fun initVariable() {
        isFirstVisible = true
        isFragmentVisible = false
        rootView = null
        isReuseView = true //默认是使用view复用的
    }

    /**
     * 设置是否使用 view 的复用，默认开启
     */
    protected fun reuseView(isReuse: Boolean) {
        isReuseView = isReuse
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // rootView is set only on the first onViewCreated and cleared only in onDestroy, so later
        // calls keep the first view.
        if (rootView == null) {
            rootView = view
            //如果setUserVisibleHint()在rootView创建前调用时，那么
            //就等到rootView创建完后才回调onFragmentVisibleChange(true)
            //保证onFragmentVisibleChange()的回调发生在rootView
            //创建完成之后，以便支持ui操作
            if (userVisibleHint) {
                if (isFirstVisible!!) {
                    onFragmentFirstVisible()
                    isFirstVisible = false
                }
                onFragmentVisibleChange(true)
                isFragmentVisible = true
            }
        }
        // With reuse on, super receives the first stored view rather than the newly created one.
        // reuseView(false) passes the new view through instead.
        if (isReuseView!!) {
            super.onViewCreated(rootView, savedInstanceState)
        } else {
            super.onViewCreated(view, savedInstanceState)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting here means that if the same instance is created again, onFragmentFirstVisible
        // fires again.
        initVariable()
    }

    /**
     * 当前Fragment是否可见
     */
    protected open fun onFragmentVisibleChange(isVisible: Boolean) {}

    /**
     * 当前Fragment是否第一次可见
     */
    protected open fun onFragmentFirstVisible() {}

    fun toast(mes: String) {
        if (toast == null)
            // The Toast is built on MainActivity.context, so that field must be set before the
            // first toast call.
            toast = Toast.makeText(MainActivity.context, mes, Toast.LENGTH_SHORT);
        else
            toast!!.setText(mes)
        toast?.show()
    }

    override fun no_intent() {
        toast("请检查您的网络连接");
    }

    override fun error_msg(msg: String) {
        toast(msg)
    }
}
