package gy.car.check.base

/**
 * BaseActivity and BaseFragment both show these as toasts.
 */
interface IBear {
    /**
     * 没有网络请求的默认处理
     */
    fun no_intent()

    /**
     * 默认Toast错误
     *
     * @param msg
     */
    fun error_msg(msg: String)
}
