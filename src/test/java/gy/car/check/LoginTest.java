/*
 * Tests LoginActivity reached from the home screen's search while logged out. One path opens the
 * agreement page, asks for an SMS code, watches the 60-second countdown and logs in. The other
 * checks that empty fields are refused without a request and a wrong code leaves the user logged
 * out. Backend.smsCode supplies the code the backend issued for a phone, and Utils.INSTANCE's
 * cache is read to see whether a login happened.
 */
package gy.car.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import gy.car.check.control.WebActivity;
import gy.car.check.control.login.LoginActivity;
import gy.car.check.control.main.MainActivity;
import gy.car.check.method.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2: logging in with an SMS code, asked for by the home screen's search while logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void codeIsSentCountedDownAndLogsIn() throws Exception {
        MainActivity main = Backend.startMain();
        main.findViewById(R.id.search_btn).performClick();
        LoginActivity login = Backend.next(main, LoginActivity.class);

        // The agreement row opens WebActivity, whose url extra must be the R.string.xy address.
        login.findViewById(R.id.xy_ll).performClick();
        Intent web = shadowOf(login).peekNextStartedActivity();
        assertEquals(login.getString(R.string.xy), web.getStringExtra("url"));
        Backend.next(login, WebActivity.class);

        String phone = "13800000001";
        ((EditText) login.findViewById(R.id.tel_et)).setText(phone);
        TextView getCode = (TextView) login.findViewById(R.id.get_code_tv);
        // A second tap before the first tick restarts the one countdown; the first one's timer stops
        // (the end of the test waits for every timer of the app's to stop).
        getCode.performClick();
        getCode.performClick();
        // "60s" shows that the countdown started, and "59s" that the first tick ran.
        Backend.waitFor(() -> "60s".equals(getCode.getText().toString()));
        // The button stays unclickable while the countdown runs.
        assertFalse(getCode.isClickable());
        Backend.waitFor(() -> "59s".equals(getCode.getText().toString()));
        ((EditText) login.findViewById(R.id.code_et)).setText(Backend.smsCode(phone));
        login.findViewById(R.id.login_btn).performClick();
        // A successful login finishes the login screen.
        Backend.waitFor(login::isFinishing);
        // The cached user_id must equal the id the backend logged when it created the user for
        // this phone.
        assertEquals(Backend.lastLog("USER id=(\\d+) phone=" + phone), Utils.INSTANCE.getCache("user_id"));
        assertFalse(Utils.INSTANCE.getCache("session").isEmpty());
    }

    @Test
    public void emptyFieldsAndAWrongCodeAreRefused() throws Exception {
        MainActivity main = Backend.startMain();
        main.findViewById(R.id.search_btn).performClick();
        LoginActivity login = Backend.next(main, LoginActivity.class);
        // The newest SMS log line is captured first, so the equal value at the end proves that
        // none of the refused taps sent an SMS.
        String before = Backend.lastLog("(SMS .*)");

        login.findViewById(R.id.get_code_tv).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // Login checks the phone field first too, so it shows the same empty-phone toast.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.tel_et)).setText("13800000002");
        login.findViewById(R.id.login_btn).performClick();
        // With a phone but no code, the code check refuses.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertEquals(before, Backend.lastLog("(SMS .*)"));

        ((EditText) login.findViewById(R.id.code_et)).setText("1234567");
        login.findViewById(R.id.login_btn).performClick();
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open, leaves no session cached and starts nothing.
        assertFalse(login.isFinishing());
        assertEquals("", Utils.INSTANCE.getCache("session"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
