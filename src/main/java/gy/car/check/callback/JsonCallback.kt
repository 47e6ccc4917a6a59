/*
 * Base OkGo callback that decorates each request and parses the JSON reply into the subclass's
 * type argument. onBefore adds the cached session and a device type parameter, then shows a dialog
 * with a spinning icon; onAfter dismisses that dialog. convertSuccess reads T from the subclass's
 * generic superclass, so subclasses need a concrete parameterized type such as TotalModel<Foo>. It
 * throws on server error codes.
 */
package gy.car.check.callback

import android.app.Dialog
import android.text.TextUtils
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.google.gson.stream.JsonReader
import com.kaopiz.kprogresshud.KProgressHUD
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.request.BaseRequest
import gy.car.check.R
import gy.car.check.control.main.MainActivity
import gy.car.check.method.Utils
import gy.car.check.model.TotalModel
import gy.car.check.model.keys
import java.lang.reflect.ParameterizedType
import java.security.MessageDigest
import okhttp3.Response

abstract class JsonCallback<T> : AbsCallback<T>() {
    var dialog: Dialog? = null;
    var kp_dialog: KProgressHUD? = null;

    override fun onBefore(request: BaseRequest<*>?) {
        super.onBefore(request)
        // The session parameter is sent only when a non-empty session is cached. devicetype is
        // sent on every request.
        var session = Utils.getCache(keys.session);
        if (!TextUtils.isEmpty(session))
            request!!.params("ping_session", session)
        request!!.params("devicetype", "2")
        var imageView = ImageView(MainActivity.context);
        imageView.setImageResource(R.mipmap.icon_cv_loading);
        var circle_anim = AnimationUtils.loadAnimation(MainActivity.context, R.anim.anim_round_rotate);
        var interpolator = LinearInterpolator();  //设置匀速旋转
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            imageView.startAnimation(circle_anim);  //开始动画
        }
        // The dialog is built on MainActivity.context, which must be set before any request
        // starts.
        dialog = Dialog(MainActivity.context, R.style.CustomProgressDialog);
        dialog!!.setContentView(imageView);
        dialog!!.show();
        kp_dialog=KProgressHUD.create(MainActivity.context).setCustomView(imageView)
                .setCancellable(true)
    }

    /**
     * Returns the lowercase hex MD5 of the input, or an empty string if no MD5 digest can be
     * obtained.
     */
    fun string2MD5(inStr: String): String {
        var md5: MessageDigest? = null
        try {
            md5 = MessageDigest.getInstance("MD5")
        } catch (e: Exception) {
            println(e.toString())
            e.printStackTrace()
            return ""
        }

        val byteArray = inStr.toCharArray()

        val md5Bytes = ByteArray(byteArray.size)
        // toByte keeps only the low 8 bits of each char, so for ASCII input this equals hashing
        // the string's bytes.
        for (i in byteArray.indices) {
            md5Bytes[i] = byteArray[i].toByte()
        }
        val md5Bytes1 = md5!!.digest(md5Bytes)
        val hexValue = StringBuffer()
        for (i in md5Bytes1.indices) {
            val `val` = md5Bytes1[i].toInt() and 0xff
            // Bytes below 16 get a leading zero so each byte gives two digits. For example, 0x0a
            // becomes "0a", which makes the result 32 characters.
            if (`val` < 16) {
                hexValue.append("0")
            }
            hexValue.append(Integer.toHexString(`val`))
        }
        return hexValue.toString()
    }

    @Throws(Exception::class)
    override fun convertSuccess(response: Response): T {
        //以下代码是通过泛型解析实际参数,泛型必须传
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        // A plain class argument, as in JsonCallback<String>, is not parameterized and ends in the
        // exception at the last else.
        if (type is ParameterizedType) {
            val rawType = type.rawType      //得到泛型里的class类型对象
            val typeArgument = type.actualTypeArguments[0]

            val jsonReader = JsonReader(response.body()!!.charStream())
            // With TotalModel<Void> the body is read as a SimpleResponse and converted, and no
            // status code is checked on this path.
            if (typeArgument == Void::class.java) {//无数据类型,表示没有data数据
                // The response is closed whether or not the body parses.
                val simpleResponse = response.use { Convert.fromJson<SimpleResponse>(jsonReader, SimpleResponse::class.java) }
                return simpleResponse.toLzyResponse() as T
            } else {//有数据类型
                if (rawType == TotalModel::class.java) {
                    val lzyResponse = response.use { Convert.fromJson<TotalModel<*>>(jsonReader, type) }
                    val code = lzyResponse.code
                    // Codes 200 and 0 succeed, and a loginstatus of -4 also clears the cached user
                    // id and session. Codes 104, 105, 106 and 300 throw with fixed messages, and
                    // any other code throws with the server's msg.
                    if (code == 200||code == 0) {
                        if (lzyResponse.loginstatus == -4){
                            Utils.putCache(keys.user_id,"")
                            Utils.putCache(keys.session,"")
                        }
                    } else if (code == 104) {
                        //自定义异常，表示用户授权信息无效
                        throw IllegalStateException("用户授权信息无效")

                    } else if (code == 105) {
                        //自定义异常，表示用户收取信息已过期
                        throw IllegalStateException("用户收取信息已过期")
                    } else if (code == 106) {
                        //自定义异常，表示用户账户被禁用
                        throw IllegalStateException("用户账户被禁用")
                    } else if (code == 300) {
                        //自定义异常，表示其他乱七八糟的等
                        throw IllegalStateException("其他乱七八糟的等")

                    } else {
                        throw IllegalStateException(lzyResponse.msg)
                    }
                    return lzyResponse as T

                } else {
                    // Any other parameterized type, such as List<Foo>, is not parsed; the response
                    // is closed before throwing.
                    response.close()
                    throw IllegalStateException("基类错误无法解析!")
                }
            }
        } else {
            throw IllegalStateException("没有填写泛型参数")
        }
    }

    override fun onAfter(t: T?, e: Exception?) {
        super.onAfter(t, e)
        // This dismisses the dialog created in onBefore, so the two calls must pair.
        dialog!!.dismiss()
    }
}
