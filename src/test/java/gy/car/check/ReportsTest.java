/*
 * Exercises the reports tab of MainActivity and the report detail screens against the test
 * backend. open builds MainActivity, logs in and keeps the PortFragment in the fields; order funds
 * the balance and places balance-paid orders straight through the backend. tab, pull, row and
 * panel then drive one sub-tab's list fragment; pull calls the swipe layout's listener through
 * reflection instead of a gesture. Both tests sleep 3100 ms after ordering so reports that were
 * generating are finished by the next pull.
 */
package gy.car.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gy.car.check.control.login.LoginActivity;
import gy.car.check.control.main.MainActivity;
import gy.car.check.control.report.VisitDetailActivity;
import gy.car.check.control.report.VisitReportDetailActivity;
import gy.car.check.method.Utils;
import gy.car.check.model.PortBean;
import gy.car.check.ui.fragment.PortFragment;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Jobs 8 and 9: the reports tab's four lists and a generated report's detail, with reports the
 * user paid for from the balance (recharged through the provider's notice).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTest {

    /**
     * Reused in order: job8 orders them twice as VINS[i % 6], and job9 orders three of them.
     */
    static final String[] VINS = {"LSVAU2186N2183194", "LFV2A21K2K3041127", "LGBH52E05JY006235",
            "LHGCR2651E8021553", "WBA8E9104GK402381", "LVSHCAMB6CE061178"};

    /**
     * Set by open and kept so the activity can be paused and resumed after the login.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    /**
     * The reports tab's fragment, found by open; tab looks among its child fragments.
     */
    PortFragment port;

    /** MainActivity, the phone logged in, back on the reports tab (MainActivity resumes). */
    void open(String phone) throws Exception {
        Backend.url();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Backend.login(phone);
        ((ViewGroup) main.findViewById(R.id.alphaIndicator)).getChildAt(1).performClick();
        // Pausing and resuming lets MainActivity pick up the login made after it was set up.
        controller.pause().resume();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PortFragment) port = (PortFragment) f;
        }
    }

    /** The balance recharged by tier `tier`, then one report ordered by balance for each VIN. */
    static void order(String tier, String... vins) throws Exception {
        // Uses the current login's session, so call after open or a login.
        String session = Utils.INSTANCE.getCache("session");
        // tier is the recharge id sent to the backend; payLastOrder marks that recharge paid, so
        // the balance is funded before any order.
        Backend.post("/recharge/wechatPay", "id=" + tier + "&ping_session=" + session);
        Backend.payLastOrder();
        for (String vin : vins) {
            // ptype=2 pays from the balance with no coupon; flag 1 means accepted, and the whole
            // answer is the message when it is not.
            String answer = Backend.post("/list/addOrder", "vin=" + vin + "&ptype=2&coupon_id=&ping_session=" + session);
            assertTrue(answer, answer.contains("\"flag\":1"));
        }
    }

    /** Taps sub-tab `i` and answers its list fragment. */
    Fragment tab(int i) {
        ((TabLayout) port.getView().findViewById(R.id.tab)).getTabAt(i).select();
        // One second of main-looper time lets the pager attach the selected page before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment f : port.getChildFragmentManager().getFragments()) {
            // Pages are matched by their tag's ":" plus position suffix; a missing page throws.
            if (f.getTag().endsWith(":" + i)) return f;
        }
        throw new AssertionError("no tab " + i);
    }

    static void pull(Fragment list) throws Exception {
        // The refresh listener is private and a pull gesture is not simulated, so it is read by
        // reflection and called directly.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getView().findViewById(R.id.swipe_layout))).onRefresh();
    }

    static RecyclerView rows(Fragment list) {
        return (RecyclerView) list.getView().findViewById(R.id.recycle_view);
    }

    static View row(Fragment list, int i) {
        // Scroll and idle so the row is laid out and bound; findViewHolderForAdapterPosition finds
        // only attached rows.
        rows(list).scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows(list).findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The panel's text and icon, or "" when it is hidden. */
    static String panel(Fragment list) {
        View v = list.getView();
        if (v.findViewById(R.id.error).getVisibility() != View.VISIBLE) return "";
        int icon = shadowOf(((ImageView) v.findViewById(R.id.error_iv)).getDrawable()).getCreatedFromResId();
        // The icon resource adds " nodata" or " failed"; any other icon adds nothing.
        return text(v, R.id.data_msg_tv) + (icon == R.mipmap.icon_empty_nodata ? " nodata" : icon == R.mipmap.icon_empty_failed ? " failed" : "");
    }

    static String dialog() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void job8_listsByStatusPageRefreshPanelsAndRowTaps() throws Exception {
        open("13900000081");
        Fragment all = tab(0);
        // A fresh phone has no reports, so the whole list shows the no-data panel.
        Backend.waitFor(() -> panel(all).equals("暂时没有数据 nodata"));

        // 12 reports, newest first: LVS, WBA (no records: to be refunded), LHG, LGB, LFV, LSV, LVS ... LSV
        String[] twelve = new String[12];
        // twelve[i] = VINS[i % 6]: the six VINs twice, LSV first, so the second LVS is newest.
        for (int i = 0; i < 12; i++) twelve[i] = VINS[i % 6];
        order("5", twelve);
        Fragment going = tab(1);
        pull(going);
        // Right after ordering all twelve are generating, so the in-progress list has rows.
        Backend.waitFor(() -> rows(going).getAdapter().getItemCount() > 0 && panel(going).isEmpty());
        assertEquals("报告生成中", text(row(going, 0), R.id.tv_status));
        row(going, 0).performClick();
        assertEquals("订单正在生成中，请稍后重试", dialog());
        // After 3.1 s none is generating any more, so a new pull leaves this list empty.
        Thread.sleep(3100);
        pull(going);
        Backend.waitFor(() -> panel(going).equals("暂时没有数据 nodata"));

        Fragment done = tab(2);
        pull(done); // loaded with tab 1, while all were generating
        Fragment back = tab(3);
        // Of the twelve, LVS and WBA twice each were refunded (4); the other eight finished.
        Backend.waitFor(() -> rows(done).getAdapter().getItemCount() == 8 && rows(back).getAdapter().getItemCount() == 4);
        assertEquals("查看报告|已退款", text(row(done, 7), R.id.tv_status) + "|" + text(row(back, 3), R.id.tv_status));

        tab(0);
        // The first page holds 10 of the 12.
        Backend.waitFor(() -> rows(all).getAdapter().getItemCount() == 10);
        View refunded = row(all, 0);
        assertEquals("已退款|长安福特|VIN :LVSHCAMB6CE061178|福克斯 1.6L 自动舒适型", text(refunded, R.id.tv_status) + "|"
                + text(refunded, R.id.tv_label) + "|"
                + text(refunded, R.id.tv_number) + "|" + text(refunded, R.id.tv_desc));
        assertTrue(text(refunded, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        refunded.performClick();
        assertEquals("系统未查询到此车辆的维修保养历史记录，已退款", dialog());
        // Newest first is LVS, WBA, LHG, so row 2 is the second LHG.
        View generated = row(all, 2);
        assertEquals("查看报告|VIN :LHGCR2651E8021553", text(generated, R.id.tv_status) + "|" + text(generated, R.id.tv_number));
        generated.performClick();
        // A finished row opens the report detail, passing its bean as portBean.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(VisitReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(VINS[3], ((PortBean.ResultBean.ListBean) detail.getSerializableExtra("portBean")).getVin());

        // Scrolled to the end, with wifi and mobile both connected: page 2 is appended once; a pull
        // then starts again from page 1.
        ConnectivityManager networks = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        network(networks, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        // Reaching the last of 10 rows loads page 2: 10 + 2 = 12, ending with the oldest order,
        // VINS[0].
        rows(all).smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Backend.settle();
        assertEquals(12, rows(all).getAdapter().getItemCount());
        assertEquals("VIN :" + VINS[0], text(row(all, 11), R.id.tv_number));
        pull(all);
        Backend.settle();
        // A pull reloads page 1 only, so the count drops back to 10.
        assertEquals(10, rows(all).getAdapter().getItemCount());

        // No network connected: a pull shows so and stops its spinner.
        network(networks, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        network(networks, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) all.getView().findViewById(R.id.swipe_layout);
        // The spinner is set first so the pull has to stop it; with no network both effects are
        // checked without waiting.
        spinner.setRefreshing(true);
        pull(all);
        assertEquals("哎呀，断网了 failed|false", panel(all) + "|" + spinner.isRefreshing());
        // Mobile is connected again so later pulls reach the backend.
        network(networks, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);

        // The backend fails (its data tables taken away, it answers HTTP 500): the failed panel over
        // the rows, which stay.
        Field data = Backend.field("data");
        // The static data is restored in finally so a timed-out wait cannot leave the backend
        // answering 500 for later steps.
        Object saved = data.get(null);
        try {
            data.set(null, null);
            pull(all);
            Backend.waitFor(() -> panel(all).equals("请求失败 failed"));
        } finally {
            data.set(null, saved);
        }
        // Rows from the last good load stay under the panel.
        assertEquals(10, rows(all).getAdapter().getItemCount());

        // The session ended on the backend: login forgotten, rows cleared; the panel asks for a login.
        Backend.post("/Jutil/logout", "ping_session=" + Utils.INSTANCE.getCache("session"));
        pull(all);
        // The cleared cached session shows the app handled the refusal.
        Backend.waitFor(() -> "".equals(Utils.INSTANCE.getCache("session")));
        assertEquals("请求失败 failed|0", panel(all) + "|" + rows(all).getAdapter().getItemCount());
        // The panel's tap area opens the login screen.
        all.getView().findViewById(R.id.no_data_ll).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    static void network(ConnectivityManager networks, int type, NetworkInfo.State state) {
        // Maps the plain state to the matching detailed state, then installs an available
        // NetworkInfo of that type with subtype 0.
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(networks).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
    }

    /** The header once the report has come, else null. */
    static View header(VisitReportDetailActivity d) {
        ListView records = (ListView) d.findViewById(R.id.lv_report_detail);
        // Position 0 of the records list is the header; the adapter stays null until the report
        // arrives.
        return records.getAdapter() == null ? null : records.getAdapter().getView(0, null, records);
    }

    static String checks(View head) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.tv_import_desc, R.id.tv_construction_desc, R.id.tv_airbag_desc,
                R.id.tv_fire_desc, R.id.tv_water_desc, R.id.tv_mileage_desc}) {
            // Each desc is one mark plus a fixed suffix; removing the suffix leaves one character
            // per check, six in all.
            s.append(text(head, id).replace("异常记录", ""));
        }
        return s.toString();
    }

    @Test
    public void job9_generatedReportDetailAndVehicleConfiguration() throws Exception {
        open("13900000091");
        // Ordered LGB, LHG, LFV with tier 4, so rows show them newest first: LFV, LHG, LGB.
        order("4", VINS[2], VINS[3], VINS[1]);
        Thread.sleep(3100);
        Fragment all = tab(0);
        pull(all);
        Backend.waitFor(() -> rows(all).getAdapter().getItemCount() == 3);
        // Rows LFV, LHG, LGB: component, construction, airbag, fire, water, mileage (LHG's goes down)
        String[] expected = {"有有有无无无", "无无无无无有", "无无无有有无"};
        VisitReportDetailActivity lfv = null;
        // Walks from row 2 to row 0 so lfv ends on LFV's detail; expected[i] matches row i.
        for (int i = 2; i >= 0; i--) {
            row(all, i).performClick();
            VisitReportDetailActivity d = lfv = Backend.next(main, VisitReportDetailActivity.class);
            Backend.waitFor(() -> header(d) != null);
            assertEquals(expected[i], checks(header(d)));
        }

        View head = header(lfv);
        assertEquals("一汽-大众|大众 速腾 280TSI DSG舒适型 2019款|38900|2022-04-02|5条", text(head, R.id.tv_brand) + "|"
                + text(head, R.id.tv_product_year) + "|" + text(head, R.id.tv_km_count) + "|"
                + text(head, R.id.tv_record_time) + "|" + text(head, R.id.tv_record_count));
        ListView records = (ListView) lfv.findViewById(R.id.lv_report_detail);
        ListAdapter adapter = records.getAdapter();
        // The header plus the five records its count shows.
        assertEquals(6, adapter.getCount());
        // Positions 1 and 5 are the first and last records; the top divider is hidden on the first
        // and the bottom one on the last.
        View first = adapter.getView(1, null, records), last = adapter.getView(5, null, records);
        assertEquals("2022-04-02|38900公里|保养|机油,机油滤清器,火花塞|常规保养|" + View.INVISIBLE + View.VISIBLE,
                text(first, R.id.tv_time) + "|" + text(first, R.id.tv_km_count) + "|" + text(first, R.id.tv_caculate_type) + "|"
                        + text(first, R.id.tv_material) + "|" + text(first, R.id.tv_project) + "|"
                        + first.findViewById(R.id.view_divider_top).getVisibility() + first.findViewById(R.id.view_divider_bottom).getVisibility());
        assertEquals("2019-08-10|" + View.VISIBLE + View.INVISIBLE, text(last, R.id.tv_time) + "|"
                + last.findViewById(R.id.view_divider_top).getVisibility() + last.findViewById(R.id.view_divider_bottom).getVisibility());

        // Closed before its report came: the answer is dropped.
        row(all, 0).performClick();
        // Holding the backend lock keeps the report from arriving until the detail is destroyed;
        // settle then lets the answer reach a closed screen.
        synchronized (Backend.lock()) {
            Robolectric.buildActivity(VisitReportDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
        }
        Backend.settle();
        // An unknown vehicle is refused: its rows keep their layout values.
        VisitDetailActivity unknown = Robolectric.buildActivity(VisitDetailActivity.class, new Intent().putExtra("vid", "0")).setup().get();
        Backend.settle();
        assertEquals("厂家|", text(unknown.findViewById(R.id.id_mv1), R.id.menu_left) + "|" + text(unknown.findViewById(R.id.id_mv1), R.id.menu_right));

        // The header's title opens LFV's vehicle configuration.
        head.findViewById(R.id.title_rl).performClick();
        VisitDetailActivity config = Backend.next(lfv, VisitDetailActivity.class);
        int[] ids = {R.id.id_mv1, R.id.id_mv2, R.id.id_mv3, R.id.id_mv4, R.id.id_mv5, R.id.id_mv6, R.id.id_mv7,
                R.id.id_mv8, R.id.id_mv9, R.id.id_mv10, R.id.id_mv11, R.id.id_mv12, R.id.id_mv13};
        // Waiting on the first row means the configuration has come; all thirteen right halves are
        // then read.
        Backend.waitFor(() -> text(config.findViewById(R.id.id_mv1), R.id.menu_right).equals("一汽-大众"));
        StringBuilder shown = new StringBuilder();
        for (int id : ids) shown.append(text(config.findViewById(id), R.id.menu_right)).append('|');
        assertEquals("一汽-大众|大众|速腾|速腾 280TSI DSG舒适型|2019款|国VI|5.9L/100km|1.4T 150马力 L4|7挡双离合|前置前驱|"
                + "4门5座三厢车|205/55 R16|205/55 R16|", shown.toString());
    }
}
