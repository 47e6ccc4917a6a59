package gy.car.check;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.lzy.okgo.request.BaseRequest;

import gy.car.check.control.login.LoginActivity;
import gy.car.check.control.main.MainActivity;
import gy.car.check.method.Utils;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the backend replacement once per JVM (outside Robolectric's class loader, so
 * it runs on real time), points the app at it, and drives the app's own screens.
 */
public final class Backend {

    private static final AtomicInteger IMAGES = new AtomicInteger();

    private static final List<LoginActivity> LOGINS = new ArrayList<>();

    private static Object log;

    static {
        if (System.getProperty("backend.url") == null) {
            try {
                Class<?> server = ClassLoader.getSystemClassLoader().loadClass("server.Backend");
                System.setProperty("backend.url", (String) server.getMethod("start", int.class).invoke(null, 0));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The timers that run when the backend is up: the HTTP server's own, which post nothing to the app.
     */
    private static final Set<Thread> SERVER_TIMERS = timers();

    public static String url() {
        return System.getProperty("backend.url");
    }

    /**
     * Runs the main looper until the condition holds, while the network answers (about 20 s at
     * most; counted in sleeps, as Robolectric's clock stands still).
     */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Runs the main looper until no request is out: every OkGo call and Glide image load that the
     * screens started has been answered and its callback has run.
     */
    public static void settle() {
        waitFor(() -> BaseRequest.inFlight() == 0 && IMAGES.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Glide's loads run on a pool that counts them; set up once, before the app's first image.
     */
    public static void countImages() {
        if (!Glide.isSetup()) {
            ExecutorService pool = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
                @Override
                public void execute(Runnable load) {
                    IMAGES.incrementAndGet();
                    super.execute(load);
                }

                @Override
                protected void afterExecute(Runnable load, Throwable t) {
                    IMAGES.decrementAndGet();
                }
            };
            Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication()).setDiskCacheService(pool).setResizeService(pool));
        }
    }

    /**
     * Stops the SMS countdowns that the test's login screens started, through the screen's own
     * no_internet() (it cancels the timer), and waits until no timer of the app's is left running or
     * due, so no tick reaches the main looper after the test. A timer that was never scheduled waits.
     */
    public static void stopCountdowns() {
        for (LoginActivity login : LOGINS) {
            if (login.getTask() != null) {
                login.no_internet();
            }
        }
        LOGINS.clear();
        waitFor(() -> timers().stream().allMatch(t -> SERVER_TIMERS.contains(t) || t.getState() == Thread.State.WAITING));
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals("java.util.TimerThread")) {
                timers.add(t);
            }
        }
        return timers;
    }

    /**
     * Until online(), the backend drops every request unanswered, as a lost network does: its log
     * writer is taken away, so its handler throws before it answers.
     */
    public static void offline() throws Exception {
        if (log == null) {
            log = field("logFile").get(null);
        }
        field("logFile").set(null, null);
    }

    public static void online() throws Exception {
        if (log != null) {
            field("logFile").set(null, log);
            log = null;
        }
    }

    /**
     * The backend's lock: while a test holds it, each request waits there unanswered.
     */
    public static Object lock() throws Exception {
        return field("LOCK").get(null);
    }

    /**
     * A static field of the backend replacement (loaded outside Robolectric's class loader).
     */
    public static Field field(String name) throws Exception {
        Field f = ClassLoader.getSystemClassLoader().loadClass("server.Backend").getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * A stand-in for a screen's interface that records each call: its name, then its arguments.
     */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, List<String> heard) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            heard.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Starts the activity that `from` asked for last, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        T started = Robolectric.buildActivity(type, intent).setup().get();
        if (started instanceof LoginActivity) {
            LOGINS.add((LoginActivity) started);
        }
        return started;
    }

    /**
     * Group 1 of the last line of the backend's log that matches, or null.
     */
    public static String lastLog(String regex) throws Exception {
        Pattern p = Pattern.compile(regex);
        String found = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("backend.log", "target/backend.log")))) {
            Matcher m = p.matcher(line);
            if (m.find()) {
                found = m.group(1);
            }
        }
        return found;
    }

    /**
     * The last SMS code the backend sent to that phone, read from its log.
     */
    public static String smsCode(String phone) throws Exception {
        return lastLog("SMS phone=" + phone + " code=(\\d+)");
    }

    /**
     * Acts as the payment provider: the last order the backend made is paid.
     */
    public static void payLastOrder() throws Exception {
        String answer = post("/Cb/returnUrl", "order_no=" + lastLog("ORDER no=(\\S+)"));
        assertTrue(answer, answer.contains("\"flag\":1"));
    }

    /**
     * Logs the phone in through LoginActivity's own flow: get code, read it from the log, log in.
     * MainActivity must be started first (the app's request callbacks show their dialog on it).
     */
    public static void login(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LOGINS.add(login);
        String before = smsCode(phone);
        ((EditText) login.findViewById(R.id.tel_et)).setText(phone);
        login.findViewById(R.id.get_code_tv).performClick();
        waitFor(() -> smsCode(phone) != null && !smsCode(phone).equals(before));
        ((EditText) login.findViewById(R.id.code_et)).setText(smsCode(phone));
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> !"".equals(Utils.INSTANCE.getCache("session")));
    }

    /**
     * A form POST to the backend, as another party than the app.
     */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(readAll(c), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        try (java.io.InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Finds a visible TextView showing exactly that text under the view.
     */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = text(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Backend() {
    }
}
