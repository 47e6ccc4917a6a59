/*
 * Application subclass that, at start, stores the application context in a process-wide static
 * field. It then creates the WeChat API with the configured app id, registers that id, and starts
 * Bugly crash reporting. The companion fields are shared state that other code reads.
 */
package gy.car.check.base

import android.app.Application
import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class App : Application() {

    override fun onCreate() {
        super.onCreate();
        context = getApplicationContext();
        api = WXAPIFactory.createWXAPI(this, wx_api, true);
        // The id registered here is the same one passed at creation, so both calls always use
        // wx_api.
        api!!.registerApp(wx_api)

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    companion object {
        var token = "YOUR_TOKEN";

        var context: Context? = null;
        var api:IWXAPI? = null
        var wx_api: String = "YOUR_WX_APP_ID";
        var zfb_api: String = "YOUR_ALIPAY_APP_ID";
    }
}
