/*
 * OkGo callback that adds the cached session and a device type to every request, then turns the
 * response body into the type named by the subclass's generic argument. convertSuccess reads that
 * argument by reflection, so T must be fixed by a subclass to a parameterized type. A Void inner
 * argument is parsed as SimpleResponse. TotalModel replies are returned for codes 200 and 0, and
 * the cached user is cleared when loginstatus is -4. Other codes throw. string2MD5 is a standalone
 * hex MD5 helper.
 */
package wai.gr.cla.callback

import com.google.gson.stream.JsonReader
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.request.BaseRequest
import gy.car.check.callback.Convert
import gy.car.check.callback.SimpleResponse
import gy.car.check.model.TotalModel
import gy.car.check.model.keys
import gy.car.check.method.Utils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.security.MessageDigest
import okhttp3.Response

/**
 * 将返回的数据解析成 TotalModel 或 SimpleResponse
 */
abstract class JsonCallback<T> : AbsCallback<T>() {

    override fun onBefore(request: BaseRequest<*>?) {
        super.onBefore(request)
        // Every request carries ping_session from the cache and devicetype 2. The request is
        // assumed to be non-null.
        request!!.params("ping_session", Utils.getCache(keys.session)).params("devicetype", "2")
    }

    fun string2MD5(inStr: String): String {
        val md5: MessageDigest?
        try {
            md5 = MessageDigest.getInstance("MD5")
        } catch (e: Exception) {
            println(e.toString())
            e.printStackTrace()
            return ""
        }
        val charArray = inStr.toCharArray()
        // Each char is cut to its low byte, so only characters up to 255 hash as their real bytes.
        val byteArray = ByteArray(charArray.size) { charArray[it].toByte() }
        val md5Bytes = md5!!.digest(byteArray)
        val hexValue = StringBuffer()
        for (byt in md5Bytes) {
            // Masking with 255 turns a signed byte such as -1 into 255, which prints as ff.
            val `val` = byt.toInt() and 255
            // Pads small values, so 10 becomes 0a and the result is always 32 hex characters.
            if (`val` < 16) hexValue.append("0")
            hexValue.append(Integer.toHexString(`val`))
        }
        return hexValue.toString()
    }

    @Throws(Exception::class)
    override fun convertSuccess(response: Response): T {

        // For object : JsonCallback<TotalModel<Foo>>(), params[0] is TotalModel<Foo>, rawType is
        // TotalModel and typeArgument is Foo.
        val genType = javaClass.genericSuperclass
        val params = (genType as ParameterizedType).actualTypeArguments
        val type = params[0]
        if (type !is ParameterizedType) throw IllegalStateException("没有填写泛型参数")
        val rawType = type.rawType
        val typeArgument = type.actualTypeArguments[0]

        val jsonReader = JsonReader(response.body()!!.charStream())

        // A Void argument, as in X<Void>, means the body is read as SimpleResponse and then
        // converted.
        if (typeArgument == Void::class.java) {

            // The response is closed whether or not the body parses.
            val simpleResponse = response.use { Convert.fromJson<SimpleResponse>(jsonReader, SimpleResponse::class.java) }
            @Suppress("UNCHECKED_CAST")
            return simpleResponse.toLzyResponse() as T

        } else if (rawType == TotalModel::class.java) {

            val result = response.use { Convert.fromJson<TotalModel<*>>(jsonReader, type) }
            @Suppress("UNCHECKED_CAST")
            when (result.code) {
            //这里的code是服务器返回的状态码，用来判断当前请求返回的信息是否正确
                200 -> {

                    // A loginstatus of -4 wipes the cached user_id and session, but the result is
                    // still returned.
                    if (result.loginstatus == -4) {
                        Utils.putCache(keys.user_id, "")
                        Utils.putCache(keys.session, "")
                    }
                    return result as T
                }
                0 -> {

                    if (result.loginstatus == -4) {
                        Utils.putCache(keys.user_id, "")
                        Utils.putCache(keys.session, "")
                    }
                    return result as T
                }
                // These codes, and any code not listed, become exceptions instead of results.
                104 -> throw IllegalStateException("用户授权信息无效")
                105 -> throw IllegalStateException("用户收取信息已过期")
                106 -> throw IllegalStateException("用户账户被禁用")
                300 -> throw IllegalStateException("其他乱七八糟的等")
                else -> throw IllegalStateException(result.msg)
            }

        } else {
            //基类异常
            response.close()
            // The response is closed before throwing, because this branch never reads the body.
            throw IllegalStateException("基类错误无法解析!")
        }
    }

}
