/*
 * Tests JsonCallback's handling of the JSON envelope through OkGo against a local HttpServer. The
 * server's single handler stores each request body in sent and answers with whatever string is in
 * answer. call() builds that envelope from a code, a loginstatus and a message, posts through a
 * JsonCallback, and waits until onSuccess or onError records what it heard. The asserts then read
 * the cached login through Utils.INSTANCE before and after a loginstatus of -4.
 */
package gy.car.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import gy.car.check.callback.JsonCallback;
import gy.car.check.method.Utils;
import gy.car.check.model.TotalModel;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JsonCallback's code rules, through the OkGo stand-in, against answers this test's own server
 * makes: 200 and 0 pass, 104, 105, 106, 300 and other codes fail with their messages, loginstatus
 * -4 forgets the cached login, and the session goes out only while it is cached.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest extends AppTest {

    /**
     * The server's handler thread reads answer and writes sent while the test thread does the
     * opposite, hence volatile.
     */
    private volatile String answer;
    private volatile String sent;

    @Test
    public void codesPassOrFailAndLoginStatusMinus4ForgetsTheLogin() throws Exception {
        Backend.startMain();
        // The screens' own first requests are answered first: a logged-out answer forgets the login.
        Backend.settle();
        // Port 0 lets the system pick a free port, and the URL is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            sent = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The HTTP status is always 200, so every outcome below comes from the envelope's code
            // and loginstatus.
            x.sendResponseHeaders(200, body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/t";
        try {
            // The login is seeded straight into the cache, with no login flow.
            Utils.INSTANCE.putCache("user_id", "7");
            Utils.INSTANCE.putCache("session", "s7");
            assertEquals("ok 200 好", call(url, 200, 1, "好"));
            // The body is passed as the assert message, so a failure prints what was sent. Each
            // request carries the cached session as ping_session, plus devicetype=2.
            assertTrue(sent, sent.contains("ping_session=s7") && sent.contains("devicetype=2"));
            assertEquals("ok 0 零", call(url, 0, 1, "零"));
            // Codes 104, 105, 106 and 300 fail with the callback's own fixed messages, whatever
            // msg holds (here "x").
            assertEquals("error 用户授权信息无效", call(url, 104, 1, "x"));
            assertEquals("error 用户收取信息已过期", call(url, 105, 1, "x"));
            assertEquals("error 用户账户被禁用", call(url, 106, 1, "x"));
            assertEquals("error 其他乱七八糟的等", call(url, 300, 1, "x"));
            // Code 500 is not one of those, so its error message is taken from msg.
            assertEquals("error 服务器忙", call(url, 500, 0, "服务器忙"));
            // None of the calls above, with loginstatus 1 or 0, touched the cached login.
            assertEquals("7", Utils.INSTANCE.getCache("user_id"));

            // loginstatus -4 with code 200 still reaches onSuccess, but it empties both user_id
            // and session.
            assertEquals("ok 200 请先登录", call(url, 200, -4, "请先登录"));
            assertEquals("", Utils.INSTANCE.getCache("user_id"));
            assertEquals("", Utils.INSTANCE.getCache("session"));
            // A follow-up request shows that the emptied session is no longer sent at all.
            call(url, 200, 0, "");
            assertFalse(sent, sent.contains("ping_session"));
        } finally {
            server.stop(0);
        }
    }

    /** Answers the next request with that envelope; returns what the callback heard. */
    private String call(String url, int code, int loginstatus, String msg) {
        // msg is inserted without escaping, so it must not contain quotes or backslashes.
        answer = "{\"code\":" + code + ",\"flag\":0,\"msg\":\"" + msg + "\",\"loginstatus\":" + loginstatus + ",\"islocked\":0}";
        // The one-element array lets the anonymous callback store a result that the waiting lambda
        // can read.
        String[] heard = {null};
        OkGo.post(url).execute(new JsonCallback<TotalModel<String>>() {
            @Override
            public void onSuccess(TotalModel<String> model, Call call, Response response) {
                heard[0] = "ok " + model.getCode() + " " + model.getMsg();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                heard[0] = "error " + e.getMessage();
            }
        });
        // This returns once either callback has stored its text.
        Backend.waitFor(() -> heard[0] != null);
        return heard[0];
    }
}
