/*
 * Drives the report-ordering and recharge screens end to end against the test backend, checking
 * toasts, texts and the backend's ORDER and REPORT log lines. Each test logs a phone number in and
 * moves between activities by peeking at started intents. Results are fed back to the caller by
 * hand, since nothing routes them between activities here. WeChat and Alipay payments never
 * complete, so the balance is funded with Backend.payLastOrder, and the paid result screen is
 * reached through recharge.skip. The private helpers open recharge from the home banner and read a
 * text view or one half of a menu row.
 */
package gy.car.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.request.BaseRequest;

import gy.car.check.control.coupon.CouponActivity;
import gy.car.check.control.main.MainActivity;
import gy.car.check.control.overage.UserMoneyActivity;
import gy.car.check.control.report.IReport;
import gy.car.check.control.report.ReportDetailActivity;
import gy.car.check.control.report.ReportListener;
import gy.car.check.control.user_frag.MoneyPayActivity;
import gy.car.check.control.user_frag.PayResultActivity;
import gy.car.check.method.Utils;
import gy.car.check.model.PayModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 6 and 7: ordering a report on ReportDetailActivity, and recharging on MoneyPayActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {

    /**
     * The latest toast after a WeChat order is created but its payment cannot start; the tests
     * wait on it where a result screen would otherwise open.
     */
    private static final String WX_UNPAID = "未安装微信或微信版本过低";

    @Test
    public void balanceWithCouponPaysTheReportAndItsCloseLeadsToTheReportsTab() throws Exception {
        MainActivity main = Backend.startMain();
        Backend.login("13800000021");
        // Tier tv2 is the 50.00 recharge, and WeChat is the default way, so the order is logged
        // with ptype=0; payLastOrder then marks it paid, giving a 50.00 balance.
        MoneyPayActivity recharge = recharge(main);
        recharge.findViewById(R.id.tv2).performClick();
        recharge.findViewById(R.id.pay_btn).performClick();
        Backend.waitFor(() -> WX_UNPAID.equals(ShadowToast.getTextOfLatestToast()));
        // The order line ends with amount, pay way and the word recharge; the whole line is the
        // assertion message when it does not match.
        assertTrue(lastOrder(), lastOrder().endsWith("money=50.00 ptype=0 recharge"));
        Backend.payLastOrder();
        recharge.finish();

        ((EditText) main.findViewById(R.id.vin_et)).setText("LHGCR2651E8021553");
        main.findViewById(R.id.search_btn).performClick();
        // The intent is kept before Backend.next consumes it, because result 66 must later be
        // delivered against this same request.
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).peekNextStartedActivity();
        ReportDetailActivity detail = Backend.next(main, ReportDetailActivity.class);
        // Waiting on the pay button means the price has loaded; the 50.00 balance covers the 39.90
        // report, so the balance row shows the amount.
        Backend.waitFor(() -> "支付￥39.90".equals(text(detail, R.id.pay_money_tv)));
        assertEquals("￥39.90", menu(detail, R.id.bg_mv, R.id.menu_right));
        assertEquals("￥39.90", menu(detail, R.id.true_pay_mv, R.id.menu_right));
        assertEquals("可用余额￥50.00", menu(detail, R.id.ye_pay_mv, R.id.menu_left));

        detail.findViewById(R.id.yvq_mv).performClick();
        Intent asked = shadowOf(detail).peekNextStartedActivity();
        assertTrue(asked.getBooleanExtra("have_return", false));
        CouponActivity coupons = Backend.next(detail, CouponActivity.class);
        Backend.waitFor(() -> coupons.getCoupon_list().size() == 2);
        // The two coupons can arrive in either order, so the index of the 8.5 discount is looked
        // up; clicking it finishes the coupon screen with result 1.
        int at = "8.5折".equals(coupons.getCoupon_list().get(0).getScale()) ? 0 : 1;
        ((ListView) coupons.findViewById(R.id.main_lv)).performItemClick(null, at, at);
        assertEquals(1, shadowOf(coupons).getResultCode());
        // Robolectric does not pass results between activities, so the coupon screen's result
        // intent is handed to the detail by hand.
        shadowOf(detail).receiveResult(asked, 1, shadowOf(coupons).getResultIntent());
        // 39.90 × 0.85 = 33.915, shown rounded as 33.92.
        Backend.waitFor(() -> "支付￥33.92".equals(text(detail, R.id.pay_money_tv)));
        assertEquals("￥33.92", menu(detail, R.id.true_pay_mv, R.id.menu_right));

        detail.findViewById(R.id.pay_money_tv).performClick();
        Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent paid = shadowOf(detail).peekNextStartedActivity();
        PayResultActivity result = Backend.next(detail, PayResultActivity.class);
        // With enough balance the pay button orders by balance, logged with ptype=2 and the
        // discounted 33.92.
        assertTrue(Backend.lastLog("(REPORT .*)").matches(".* vin=LHGCR2651E8021553 .* money=33.92 ptype=2"));
        result.findViewById(R.id.close_btn).performClick();
        // Close answers 3; the detail turns that into 66 and finishes, and MainActivity on 66
        // moves its pager to page 1, the reports tab.
        assertEquals(3, shadowOf(result).getResultCode());
        shadowOf(detail).receiveResult(paid, 3, null);
        assertEquals(66, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(opened, 66, null);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.tab_pager)).getCurrentItem());
    }

    @Test
    public void withoutBalanceTheRowOpensRechargeAndWechatOrAlipayStayUnpaid() throws Exception {
        MainActivity main = Backend.startMain();
        Backend.login("13800000022");
        // Opened offline: neither user nor price comes, and the coupon row and pay do nothing.
        ((EditText) main.findViewById(R.id.vin_et)).setText("WBA8E9104GK402381");
        main.findViewById(R.id.search_btn).performClick();
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Going offline after the search but before the detail is built makes its first requests
        // fail; settle lets them end.
        Backend.offline();
        ReportDetailActivity early = Backend.next(main, ReportDetailActivity.class);
        Backend.settle();
        early.findViewById(R.id.yvq_mv).performClick();
        early.findViewById(R.id.pay_money_tv).performClick();
        // Neither tap started a screen or left a request running.
        assertNull(shadowOf(early).getNextStartedActivity());
        assertEquals(0, BaseRequest.inFlight());
        Backend.online();

        ((EditText) main.findViewById(R.id.vin_et)).setText("WBA8E9104GK402381");
        main.findViewById(R.id.search_btn).performClick();
        ReportDetailActivity detail = HomeTest.reportOpened(main);
        Backend.waitFor(() -> "支付￥39.90".equals(text(detail, R.id.pay_money_tv)));
        // This phone has no balance, so the balance row shows the shortfall, and tapping it opens
        // recharge instead of choosing balance.
        assertEquals("余额不足", menu(detail, R.id.ye_pay_mv, R.id.menu_left));
        detail.findViewById(R.id.ye_pay_mv).performClick();
        Backend.next(detail, MoneyPayActivity.class);

        // Pay defaults to WeChat (ptype=0); tapping the Alipay row switches the way, and that
        // order ends in a cancel toast (ptype=1). Neither opens a result screen.
        detail.findViewById(R.id.pay_money_tv).performClick();
        Backend.waitFor(() -> WX_UNPAID.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastOrder(), lastOrder().endsWith("money=39.90 ptype=0 vin=WBA8E9104GK402381"));
        detail.findViewById(R.id.bao_pay_mv).performClick();
        detail.findViewById(R.id.pay_money_tv).performClick();
        Backend.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastOrder(), lastOrder().endsWith("money=39.90 ptype=1 vin=WBA8E9104GK402381"));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void rechargeShowsFourTiersAndStaysUnpaidAndItsResultOpensTheBalance() throws Exception {
        MainActivity main = Backend.startMain();
        Backend.login("13800000023");
        MoneyPayActivity recharge = recharge(main);
        // Tier texts come from the backend; the two larger tiers add a bonus line.
        assertEquals("充￥30.00", text(recharge, R.id.tv1));
        assertEquals("充￥50.00", text(recharge, R.id.tv2));
        assertEquals("充￥100.00\n送￥10.00", text(recharge, R.id.tv3));
        assertEquals("充￥200.00\n送￥30.00", text(recharge, R.id.tv4));
        recharge.findViewById(R.id.tv3).performClick();
        recharge.findViewById(R.id.bao_pay_mv).performClick();
        // Saved to prove the tap wrote a new ORDER line rather than matching an older one.
        String before = lastOrder();
        recharge.findViewById(R.id.pay_btn).performClick();
        Backend.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(before, lastOrder());
        assertTrue(lastOrder(), lastOrder().endsWith("money=100.00 ptype=1 recharge"));
        assertNull(shadowOf(recharge).getNextStartedActivity());

        // The session ended at the backend: WeChat and Alipay each show the refusal, which forgets
        // the login.
        for (int way : new int[]{R.id.wx_pay_mv, R.id.bao_pay_mv}) {
            // Logging the session out on the backend makes the next pay request refused; the toast
            // helper taps pay and expects the login prompt, then the phone logs in again for the
            // next way.
            Backend.post("/Jutil/logout", "ping_session=" + Utils.INSTANCE.getCache("session"));
            recharge.findViewById(way).performClick();
            SettingsTest.toast(recharge, R.id.pay_btn, "请先登录");
            Backend.login("13800000023");
        }

        // What a paid recharge's callback opens (the payment stand-ins never pay).
        recharge.skip();
        PayResultActivity result = Backend.next(recharge, PayResultActivity.class);
        // The result screen opened from recharge shows close_pay_btn; tapping it opens
        // UserMoneyActivity and finishes both screens.
        assertEquals(View.VISIBLE, result.findViewById(R.id.close_pay_btn).getVisibility());
        result.findViewById(R.id.close_pay_btn).performClick();
        Backend.next(result, UserMoneyActivity.class);
        assertTrue(result.isFinishing() && recharge.isFinishing());
    }

    @Test
    public void aFailedAlipayOrderIsReportedAsAFailedOrder() throws Exception {
        Backend.startMain();
        Backend.settle();
        List<String> heard = new ArrayList<>();
        // The recorder appends each IReport call to heard, in order, named with its arguments.
        IReport view = Backend.recorder(IReport.class, heard);
        PayModel pay = new PayModel();
        pay.setVin("WBA8E9104GK402381");
        pay.setPtype(1);
        // The first addReport runs online and the second offline; the asserted list holds every
        // callback from both calls in the order they came.
        new ReportListener(view).addReport(pay);
        Backend.settle();
        Backend.offline();
        new ReportListener(view).addReport(pay);
        Backend.settle();
        assertEquals("[add_result[false], error_msg[请先登录], no_intent, add_result[false]]", heard.toString());
    }

    /** Opens recharge from a home banner and waits for the backend's tiers. */
    private static MoneyPayActivity recharge(MainActivity main) {
        // The banner's first child is its pager, whose pages appear only after the banner data
        // loads, so the wait comes before the click.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        Backend.waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        MoneyPayActivity recharge = Backend.next(main, MoneyPayActivity.class);
        // tv4 becomes visible only once the tiers arrive, so callers can read all four at once.
        Backend.waitFor(() -> recharge.findViewById(R.id.tv4).getVisibility() == View.VISIBLE);
        return recharge;
    }

    private static String lastOrder() throws Exception {
        // The most recent backend log line starting with ORDER, as captured by the regex group.
        return Backend.lastLog("(ORDER .*)");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A menu row is a compound view; part picks its left or right text inside the row.
     */
    private static String menu(Activity activity, int row, int part) {
        return ((TextView) activity.findViewById(row).findViewById(part)).getText().toString();
    }
}
