/*
 * Tests the me tab and the screens it opens: balance, coupons, invitations and customer service.
 * Each test first builds state at the backend through api() and Backend.post, by recharging,
 * paying orders with the balance or logging in other phones, then opens a screen and checks what
 * it renders. The static helpers drive the UI the way a user would: finding the tab's fragment,
 * pulling to refresh, selecting tabs, scrolling a list to its end and stopping, and answering
 * permission dialogs. loggedIn must run before api() in a test, because api() sends whatever
 * session is cached at that moment.
 */
package gy.car.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import gy.car.check.control.coupon.CouponActivity;
import gy.car.check.control.coupon.UserCouponActivity;
import gy.car.check.control.invitefriend.InviteFriendActivity;
import gy.car.check.control.report.ReportDetailActivity;
import gy.car.check.control.login.LoginActivity;
import gy.car.check.control.main.MainActivity;
import gy.car.check.control.overage.UserMoneyActivity;
import gy.car.check.control.user_frag.MoneyPayActivity;
import gy.car.check.control.user_frag.UserFragment;
import gy.car.check.method.Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Jobs 10 to 13 and 19: the me tab, balance, coupons, invitations and customer service. Helpers
 * here are shared with SettingsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTest {

    /**
     * Paying for both VINs with the balance produces a refund row as well as the charges, as the
     * balance test asserts.
     */
    static final String VIN = "LSVAU2186N2183194";
    static final String VIN_NO_RECORDS = "LSVAU2188N2999999";

    /**
     * Returns the first UserFragment attached to MainActivity, and fails the test with a clear
     * message if there is none.
     */
    static UserFragment me(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                return (UserFragment) f;
            }
        }
        throw new AssertionError("no me tab");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Advancing the main looper's clock by 100 ms runs pending layout passes and short delayed
     * posts, which RecyclerViews need before they have children.
     */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Pulls the SwipeRefreshLayout down, as the user's drag ends in its listener. */
    static void pull(View layout) throws Exception {
        // This is the same private listener field HomeTest reaches, read here through plain
        // reflection.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** MainActivity with the phone logged in and the me tab showing it. */
    static MainActivity loggedIn(String phone) throws Exception {
        MainActivity main = Backend.startMain();
        Backend.login(phone);
        View tab = me(main).getView();
        // Logging in alone does not redraw the tab (the first test shows it still logged out), so
        // a pull fetches the user's details.
        pull(tab.findViewById(R.id.main_srl));
        Backend.waitFor(() -> phone.equals(text(tab, R.id.user_tv_name)));
        return main;
    }

    /** A backend call with the app's cached session. */
    static String api(String path, String form) throws Exception {
        // The session is read from the app's cache at call time and appended to the form.
        return Backend.post(path, form + "&ping_session=" + Utils.INSTANCE.getCache("session"));
    }

    static String find(String regex, String in) {
        Matcher m = Pattern.compile(regex).matcher(in);
        // The searched text is the assert message, so a failed match prints the whole answer. The
        // value returned is the first capture group.
        assertTrue(in, m.find());
        return m.group(1);
    }

    /** Recharges a tier by WeChat, the test acting as the payment provider. */
    static void recharge(String tier) throws Exception {
        api("/recharge/wechatPay", "id=" + tier);
        Backend.payLastOrder();
    }

    static void payByBalance(String vin, String couponId) throws Exception {
        String answer = api("/list/addOrder", "ptype=2&vin=" + vin + "&coupon_id=" + couponId);
        // ptype=2 pays from the balance. The answer must carry flag 1, or the test stops here.
        assertTrue(answer, answer.contains("\"flag\":1"));
    }

    /** Logs a phone in at the backend directly, as another device would; its session. */
    static String backendLogin(String phone) throws Exception {
        Backend.post("/Jutil/sendSms", "phone=" + phone);
        // Logs the phone in at the backend with the code the backend issued. The session is parsed
        // from the answer's ping_session field and is never put into the app's cache.
        return find("\"ping_session\":\"(\\w+)\"", Backend.post("/Uc/sbtlogin", "phone=" + phone + "&phone_valicode=" + Backend.smsCode(phone)));
    }

    static View row(ListView list, int i) {
        // The row is built from the adapter with no convertView, so any position can be read,
        // including rows that are not laid out on screen.
        return list.getAdapter().getView(i, null, list);
    }

    static View row(Fragment page, int list) {
        RecyclerView rv = (RecyclerView) page.getView().findViewById(list);
        // Each poll advances the looper first, so the RecyclerView gets the layout passes it needs
        // to gain children.
        Backend.waitFor(() -> {
            frames();
            return rv.getChildCount() > 0;
        });
        return rv.getChildAt(0);
    }

    static void tab(FragmentActivity a, int id, int index) {
        ((TabLayout) a.findViewById(id)).getTabAt(index).select();
        frames();
    }

    /** Scrolls the list to its last row and stops there, as the user's fling ends. */
    static void end(RecyclerView rv) {
        // Under Robolectric, scrollToPosition reports no scroll state. The idle state is
        // dispatched by reflection, as the end of a fling would, so the list's scroll listeners
        // see it and can ask for the next page.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        frames();
        ReflectionHelpers.callInstanceMethod(rv, "dispatchOnScrollStateChanged", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
    }

    static int img(View row, int id) {
        // The drawable's creating resource id is compared with R.mipmap ids in the coupon tests.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Its other entries are opened by the tests of their screens. */
    @Test
    public void meTabShowsUserOrLoggedOutAndAsksLogin() throws Exception {
        MainActivity main = Backend.startMain();
        View tab = me(main).getView();
        Backend.settle();
        // The backend's answers are settled first, so the logged-out name is checked after any
        // load has finished.
        assertEquals("未登录", text(tab, R.id.user_tv_name));
        tab.findViewById(R.id.iv_set).performClick();
        Backend.next(main, LoginActivity.class);
        tab.findViewById(R.id.user_iv_header).performClick();
        Backend.next(main, LoginActivity.class);

        Backend.login("13700000010");
        assertEquals("未登录", text(tab, R.id.user_tv_name));
        pull(tab.findViewById(R.id.main_srl));
        Backend.waitFor(() -> "13700000010".equals(text(tab, R.id.user_tv_name)));
        // A new user has a zero balance and two coupons.
        assertEquals("0.00", text(tab, R.id.user_money));
        assertEquals("2", text(tab, R.id.user_coupons));
    }

    @Test
    public void balanceShowsTotalsAndBothTabsRows() throws Exception {
        MainActivity main = loggedIn("13700000011");
        // The totals below trace as follows. Tier 3 adds +100.00 cash and 10.00 in bonus. Two
        // charges of 39.90 and one refund of 39.90 leave 100 − 39.90 = 60.10 in cash, and 60.10 +
        // 10.00 = 70.10 in all.
        recharge("3");
        payByBalance(VIN, "");
        payByBalance(VIN_NO_RECORDS, "");
        // The screen is opened only after 3.2 s, by which time the refund row is expected to
        // exist.
        Thread.sleep(3200);
        me(main).getView().findViewById(R.id.ye_ll).performClick();
        UserMoneyActivity money = Backend.next(main, UserMoneyActivity.class);
        Backend.waitFor(() -> "70.10".equals(text(money.getWindow().getDecorView(), R.id.tv_all_remain)));
        View head = money.getWindow().getDecorView();
        assertEquals("现金余额：60.10元", text(head, R.id.tv_cash_remain));
        assertEquals("赠送余额：10.00元", text(head, R.id.tv_present_remain));

        // Page 0 lists spending, newest first: the refund, then the two charges, three rows in
        // all.
        Fragment spent = money.getSupportFragmentManager().getFragments().get(0);
        View refund = row(spent, R.id.rv_consume_detail);
        assertEquals("报告退款", text(refund, R.id.tv_consume_way));
        assertEquals("+39.90", text(refund, R.id.tv_consume_count));
        RecyclerView rv = (RecyclerView) spent.getView().findViewById(R.id.rv_consume_detail);
        assertEquals(3, rv.getAdapter().getItemCount());
        View paid = rv.getChildAt(1);
        assertEquals("报告消费", text(paid, R.id.tv_consume_way));
        assertEquals("-39.90", text(paid, R.id.tv_consume_count));
        assertEquals("余额支付", text(paid, R.id.tv_pay_way));
        // A balance payment hides the bottom line, while a recharge with a bonus shows it with the
        // system bonus text.
        assertEquals(View.GONE, paid.findViewById(R.id.bottom_ll).getVisibility());

        tab(money, R.id.tl_detail_sort, 1);
        View top = row(money.getSupportFragmentManager().getFragments().get(1), R.id.rv_consume_detail);
        assertEquals("充值成功", text(top, R.id.tv_consume_way));
        assertEquals("微信支付", text(top, R.id.tv_pay_way));
        assertEquals("+100.00", text(top, R.id.tv_consume_count));
        assertEquals("系统赠送", text(top, R.id.tv_pay_way1));
        assertEquals(View.VISIBLE, top.findViewById(R.id.bottom_ll).getVisibility());

        money.findViewById(R.id.tv_fill_money).performClick();
        Backend.next(money, MoneyPayActivity.class);
    }

    @Test
    public void balancePagesOnScrollAndAClosedScreenDropsItsAnswer() throws Exception {
        MainActivity main = loggedIn("13700000025");
        recharge("5");
        // Eleven payments make one row more than the first page of 10, so the second scroll adds
        // exactly one row and the third finds nothing left.
        for (int i = 0; i < 11; i++) {
            payByBalance(VIN, "");
        }
        me(main).getView().findViewById(R.id.ye_ll).performClick();
        Intent asked = shadowOf(main).peekNextStartedActivity();
        UserMoneyActivity money = Backend.next(main, UserMoneyActivity.class);
        RecyclerView rv = (RecyclerView) money.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_consume_detail);
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        end(rv);
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        end(rv);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // With Backend.lock() held, a second screen is created and destroyed before its request
        // can be answered. settle then lets that answer arrive at the closed screen, which must
        // not fail.
        synchronized (Backend.lock()) {
            Robolectric.buildActivity(UserMoneyActivity.class, asked).setup().pause().stop().destroy();
        }
        Backend.settle();
        // The session ended at the backend: the refusal shows no rows and no totals.
        Backend.post("/Jutil/logout", "ping_session=" + Utils.INSTANCE.getCache("session"));
        // The same intent rebuilds the screen after the backend logout, so the backend refuses its
        // request while the app still holds the old session.
        Robolectric.buildActivity(UserMoneyActivity.class, asked).setup();
        Backend.settle();
    }

    @Test
    public void couponTabsStyleUnusedUsedAndExpired() throws Exception {
        MainActivity main = loggedIn("13700000012");
        recharge("2");
        // The unused list is fetched first. The 8.5 coupon is spent on an order, leaving the 9
        // coupon as the one unused row.
        String list = api("/Coupon/getList", "status=0");
        payByBalance(VIN, find("\"id\":(\\d+),\"status\":0,\"scale\":\"8.5折\"", list));
        me(main).getView().findViewById(R.id.yh_ll).performClick();
        UserCouponActivity coupons = Backend.next(main, UserCouponActivity.class);
        java.util.List<Fragment> pages = coupons.getSupportFragmentManager().getFragments();

        View unused = row(pages.get(0), R.id.recycle_view);
        // The discount is shown without its suffix, coloured with the primary colour on the unused
        // background, and with no tag.
        assertEquals("9", text(unused, R.id.tv_discount));
        assertTrue(text(unused, R.id.tv_coupon_time).matches("有效期至 \\d{4}-\\d\\d-\\d\\d"));
        assertEquals(coupons.getColor(R.color.colorPrimary), ((TextView) unused.findViewById(R.id.tv_discount)).getCurrentTextColor());
        assertEquals(R.mipmap.bg_coupon_unused, img(unused, R.id.iv_coupon_bg));
        assertEquals(View.INVISIBLE, unused.findViewById(R.id.iv_coupon_tag).getVisibility());
        // A pull refreshes the tab, keeping one copy of each row.
        pull(pages.get(0).getView().findViewById(R.id.swipe_layout));
        Backend.settle();
        // After the pull the count is still 1, so a refresh replaces the rows instead of appending
        // to them.
        assertEquals(1, ((RecyclerView) pages.get(0).getView().findViewById(R.id.recycle_view)).getAdapter().getItemCount());

        tab(coupons, R.id.viewpagertab, 1);
        View used = row(pages.get(1), R.id.recycle_view);
        assertEquals("8.5", text(used, R.id.tv_discount));
        assertEquals(coupons.getColor(R.color.colorBlue), ((TextView) used.findViewById(R.id.tv_unit)).getCurrentTextColor());
        assertEquals(R.mipmap.bg_coupon_used, img(used, R.id.iv_coupon_bg));
        assertEquals(R.mipmap.icon_coupon_uesed, img(used, R.id.iv_coupon_tag));
        assertEquals(View.VISIBLE, used.findViewById(R.id.iv_coupon_tag).getVisibility());

        // The backend reads its real clock, so no coupon can be made to expire: the tab is empty.
        tab(coupons, R.id.viewpagertab, 2);
        View expired = pages.get(2).getView();
        // The empty tab shows its error view and hides the list.
        Backend.waitFor(() -> expired.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, expired.findViewById(R.id.recycle_view).getVisibility());

        // The order screen's picker lists the unused coupons and hands the tapped one back.
        View home = main.getMain().getView();
        ((EditText) home.findViewById(R.id.vin_et)).setText(VIN);
        home.findViewById(R.id.search_btn).performClick();
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        ReportDetailActivity order = Backend.next(main, ReportDetailActivity.class);
        Backend.settle();
        order.findViewById(R.id.yvq_mv).performClick();
        CouponActivity picker = Backend.next(order, CouponActivity.class);
        // Only the 9 coupon is still unused, so the picker lists one row.
        Backend.waitFor(() -> picker.getAdapter().getCount() == 1);
        ListView lv = (ListView) picker.findViewById(R.id.main_lv);
        View pick = row(lv, 0);
        assertEquals("9", text(pick, R.id.tv_discount));
        assertEquals(R.mipmap.bg_coupon_unused, shadowOf(pick.findViewById(R.id.iv_coupon_bg).getBackground()).getCreatedFromResId());
        lv.performItemClick(pick, 0, 0);
        assertTrue(picker.isFinishing());
        // The picker finishes with result code 1 and returns the coupon's title and its id from
        // the earlier list.
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals("9折", shadowOf(picker).getResultIntent().getStringExtra("coupon_title"));
        assertEquals(find("\"id\":(\\d+),\"status\":0,\"scale\":\"9折\"", list),
                shadowOf(picker).getResultIntent().getStringExtra("coupon_id"));
    }

    @Test
    public void couponsPageOnScrollAfterAPullAndAfterAFailedPage() throws Exception {
        // The backend's two welcome coupons, eight times over: 16 unused ones, two pages.
        Field data = Backend.field("data");
        // The backend's static data is copied deeply, and only the copy is enlarged, so the saved
        // original can be put back unchanged.
        Object saved = data.get(null), more = ReflectionHelpers.callInstanceMethod(saved, "deepCopy");
        Object welcome = ReflectionHelpers.callInstanceMethod(more, "getAsJsonArray", ClassParameter.from(String.class, "welcome_coupons"));
        // Each round appends a copy of the array to itself, so the two welcome coupons become 4, 8
        // and then 16.
        for (int i = 0; i < 3; i++) {
            Object copy = ReflectionHelpers.callInstanceMethod(welcome, "deepCopy");
            ReflectionHelpers.callInstanceMethod(welcome, "addAll", ClassParameter.from(welcome.getClass(), copy));
        }
        data.set(null, more);
        MainActivity main;
        try {
            main = loggedIn("13700000024");
        } finally {
            // The data is restored even if the login fails. The enlarged copy only has to be in
            // place while this phone's user is created.
            data.set(null, saved);
        }
        me(main).getView().findViewById(R.id.yh_ll).performClick();
        View unused = Backend.next(main, UserCouponActivity.class).getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rv = (RecyclerView) unused.findViewById(R.id.recycle_view);
        SwipeRefreshLayout srl = (SwipeRefreshLayout) unused.findViewById(R.id.swipe_layout);
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // Page size 10: scrolling to the end loads the remaining 6, making 16, and a pull goes
        // back to the first 10. Doing this twice checks that the pull also resets the page
        // counter.
        for (int i = 0; i < 2; i++) {
            end(rv);
            Backend.waitFor(() -> rv.getAdapter().getItemCount() == 16);
            pull(srl);
            Backend.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        }

        // Offline, a pull stops its spinner and a scroll fails; online, the next scroll brings page 2.
        Backend.offline();
        // The spinner is switched on before the offline pull, so the assert shows that the failure
        // switches it off.
        srl.setRefreshing(true);
        pull(srl);
        Backend.settle();
        assertFalse(srl.isRefreshing());
        end(rv);
        Backend.settle();
        Backend.online();
        // Back online, the next scroll brings page 2, so the failed scroll did not move the page
        // counter on.
        end(rv);
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 16);

        // The session ended at the backend: its refusal leaves the rows.
        Backend.post("/Jutil/logout", "ping_session=" + Utils.INSTANCE.getCache("session"));
        pull(srl);
        Backend.settle();
        // The refused pull leaves all 16 rows in place.
        assertEquals(16, rv.getAdapter().getItemCount());
    }

    @Test
    public void inviteFriendsListsInvitedUsersWithTheirStates() throws Exception {
        // This phone becomes a user before any invitation, which sets it up for the invalid state
        // expected below.
        backendLogin("13700000015");
        MainActivity main = Backend.startMain();
        // Logged out, the backend refuses the list: its message, and no rows.
        me(main).getView().findViewById(R.id.user_mv_huancun).performClick();
        ListView none = (ListView) Backend.next(main, InviteFriendActivity.class).findViewById(R.id.main_lv);
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, none.getAdapter().getCount());

        Backend.login("13700000013");
        // The share URL is opened once per phone with &phone= appended, recording each phone as
        // invited by the logged-in user.
        String url = find("\"url\":\"([^\"]+)\"", api("/User/shareUrl", ""));
        for (String phone : new String[]{"13700000014", "13700000015", "13700000016"}) {
            new java.net.URL(url + "&phone=" + phone).openStream().close();
        }
        // The last invited phone logs in, recharges and buys a report, which sets it up for the
        // obtained state. The first phone never logs in and so stays pending.
        String friend = backendLogin("13700000016");
        Backend.post("/recharge/wechatPay", "id=2&ping_session=" + friend);
        Backend.payLastOrder();
        Backend.post("/list/addOrder", "ptype=2&vin=" + VIN + "&ping_session=" + friend);

        me(main).getView().findViewById(R.id.user_mv_huancun).performClick();
        InviteFriendActivity invite = Backend.next(main, InviteFriendActivity.class);
        ListView lv = (ListView) invite.findViewById(R.id.main_lv);
        Backend.waitFor(() -> lv.getAdapter().getCount() == 3);
        String[] want = {"13700000016 已获得", "13700000015 已失效", "13700000014 待查询"};
        for (int i = 0; i < 3; i++) {
            assertEquals(want[i], text(row(lv, i), R.id.tel_tv) + " " + text(row(lv, i), R.id.state_tv));
        }
    }

    /** Answers the activity's permission request as the system's dialog does. */
    static void answer(Activity a, PermissionsRequest asked, int grant) {
        // The results array holds a single grant value, so this answers one-permission requests
        // only. Activity's hidden dispatchRequestPermissionsResult then calls the activity's
        // result handler, as the system dialog would.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant});
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void customerServiceAsksStoragePermissionThenOpensChat() throws Exception {
        MainActivity main = Backend.startMain();
        View chat = me(main).getView().findViewById(R.id.user_mv_yijian);
        chat.performClick();
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Robolectric records the permission dialog as a started ACTION_REQUEST_PERMISSIONS
        // intent. Taking it here lets the later assertNull check only newer starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        answer(main, asked, PackageManager.PERMISSION_DENIED);
        assertEquals(main.getString(R.string.mq_sdcard_no_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        chat.performClick();
        asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // The grant is recorded in the shadow application before the answer, so a later permission
        // check by the app finds it. The third tap then opens the chat with no new request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(main, asked, PackageManager.PERMISSION_GRANTED);
        Backend.next(main, MQConversationActivity.class);
        chat.performClick();
        Backend.next(main, MQConversationActivity.class);
    }
}
