/*
 * Robolectric tests that drive the running app's settings, personal-info, change-of-phone,
 * feedback and messages screens by clicking views. Each test checks the toasts that appear, the
 * screens that start and the data the backend stores. Most tests log in with MeTabTest.loggedIn
 * and reach the screen under test from the me tab. The static helpers are shared: settings opens
 * the settings screen, type fills an EditText, and toast clicks a view and waits for an exact
 * toast. forResult and answer together replace Android's startActivityForResult round trip, so
 * answer must follow the forResult that recorded the start.
 */
package gy.car.check;

import static gy.car.check.MeTabTest.api;
import static gy.car.check.MeTabTest.me;
import static gy.car.check.MeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import gy.car.check.control.WebActivity;
import gy.car.check.control.feed_back.AdviseFeedBackActivity;
import gy.car.check.control.feed_back.FeedBackActivity;
import gy.car.check.control.login.LoginActivity;
import gy.car.check.control.main_frag.IUserFrag;
import gy.car.check.control.main_frag.UserListener;
import gy.car.check.control.main.MainActivity;
import gy.car.check.control.set.AboutUsActivity;
import gy.car.check.control.set.ChangeBindActivity;
import gy.car.check.control.set.NoticeActivity;
import gy.car.check.control.set.PersonalInfoActivity;
import gy.car.check.control.set.SetActivity;
import gy.car.check.control.set.SetWordActivity;
import gy.car.check.control.set.UserDetailActivity;
import gy.car.check.method.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 14 to 18: feedback, messages, settings, change of bound phone, personal info.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * Clicks the settings icon in main's me tab and returns the SetActivity that the click
     * started, taken through Backend.next.
     */
    static SetActivity settings(MainActivity main) {
        me(main).getView().findViewById(R.id.iv_set).performClick();
        return Backend.next(main, SetActivity.class);
    }

    /**
     * Replaces the field's whole text rather than appending, so one field can be typed into again
     * and again.
     */
    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static void toast(Activity a, int button, String expected) {
        // Clearing the recorded toasts first means a toast left by an earlier step cannot satisfy
        // the wait below.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        // Only the newest toast counts and it must match exactly, so a click that shows some other
        // text leaves the condition false.
        Backend.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts what `from` asked for with that request code, as Android would. */
    static <T extends Activity> T forResult(Activity from, Class<T> type, int code) {
        // The start that from recorded for a result; it must exist and must target type, or the
        // asserts fail.
        IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        // Starts made from a support fragment carry the fragment's index in the upper 16 bits. For
        // example, code 77 from the first fragment arrives as 0x10000 + 77 = 65613, and 65613 &
        // 0xffff gives 77 back.
        assertEquals(code, asked.requestCode & 0xffff);
        // setup() runs the new activity through create, start and resume with the recorded intent,
        // so its extras are those the caller put in.
        return Robolectric.buildActivity(type, asked.intent).setup().get();
    }

    static void answer(Activity from, Activity to) {
        // Robolectric finds the request that from recorded for to's starting intent and calls
        // from's onActivityResult with it. So to must have come from forResult on this same from,
        // and must have set its result first.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    @Test
    public void settingsShowPhoneAndOpenProtocolAboutStoreAndLogOut() throws Exception {
        MainActivity main = MeTabTest.loggedIn("13700000020");
        SetActivity set = settings(main);
        assertEquals("13700000020", text(set.findViewById(R.id.bind_tel_mv), R.id.menu_right));
        set.findViewById(R.id.xy_mv).performClick();
        assertEquals(set.getString(R.string.xy), Backend.next(set, WebActivity.class).getIntent().getStringExtra("url"));
        set.findViewById(R.id.about_us_mv).performClick();
        assertEquals("V1.0.0", text(Backend.next(set, AboutUsActivity.class).getWindow().getDecorView(), R.id.tv_app_version));
        set.findViewById(R.id.user_info_mv).performClick();
        assertEquals("13700000020", text(Backend.next(set, PersonalInfoActivity.class).getWindow().getDecorView(), R.id.tel_tv));

        set.findViewById(R.id.go_shop_mv).performClick();
        // The store link is checked through the intent's data; the first click succeeds because
        // nothing yet checks whether an activity can handle it.
        assertEquals(Uri.parse("market://details?id=gy.car.check"), shadowOf(set).getNextStartedActivity().getData());
        // With checkActivities on, an intent that no installed activity resolves makes
        // startActivity throw ActivityNotFoundException, which drives the screen to its no-market
        // toast on the second click.
        shadowOf(set.getApplication()).checkActivities(true);
        toast(set, R.id.go_shop_mv, "您的手机没有安装Android应用市场");

        // The session is saved before logging out so the server can be asked about it afterwards.
        String session = Utils.INSTANCE.getCache("session");
        set.findViewById(R.id.exit_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirmation must leave the settings screen open.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(set.isFinishing());
        set.findViewById(R.id.exit_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(set::isFinishing);
        assertEquals(77, shadowOf(set).getResultCode());
        // A null cache value would add the text "null", so this passes only when both values are
        // empty strings.
        assertEquals("", Utils.INSTANCE.getCache("user_id") + Utils.INSTANCE.getCache("session"));
        // The old session is sent straight to the server, whose reply must carry loginstatus -4.
        assertTrue(Backend.post("/User/getUserInfo", "ping_session=" + session).contains("\"loginstatus\":-4"));
    }

    @Test
    public void changeBindChecksPhoneThenSendsCodeAndPhone() throws Exception {
        MainActivity main = MeTabTest.loggedIn("13700000021");
        SetActivity set = settings(main);
        set.findViewById(R.id.bind_tel_mv).performClick();
        ChangeBindActivity bind = Backend.next(set, ChangeBindActivity.class);
        toast(bind, R.id.tv_get_verify_code, "请输入您要更换的手机号");
        type(bind, R.id.et_tel, "1370000002");
        toast(bind, R.id.tv_get_verify_code, "您输入的手机号不合法，请确认");
        type(bind, R.id.et_tel, "1370000002x");
        toast(bind, R.id.tv_get_verify_code, "您输入的手机号不合法，请确认");
        Backend.settle();
        // toast() reset the count before the last click, so 1 means that click showed only its
        // validation toast and no second one.
        assertEquals(1, ShadowToast.shownToastCount());
        // Eleven digits that do not begin with 1 fail a separate check with its own message.
        type(bind, R.id.et_tel, "23700000022");
        toast(bind, R.id.tv_get_verify_code, "手机号格式不正确");

        type(bind, R.id.et_tel, "13700000022");
        toast(bind, R.id.tv_get_verify_code, "获取验证码成功");
        // Picks a code sure to differ from the one the backend sent: 111111 if that code happens
        // to be 000000, otherwise 000000.
        type(bind, R.id.et_verify_code, "000000".equals(Backend.smsCode("13700000022")) ? "111111" : "000000");
        toast(bind, R.id.tv_confirm, "验证码错误");
        type(bind, R.id.et_verify_code, Backend.smsCode("13700000022"));
        toast(bind, R.id.tv_confirm, "更换绑定成功");
        assertTrue(bind.isFinishing());
        // The server, not just the screen, now holds the new phone for this user.
        assertTrue(api("/User/getUserInfo", "").contains("\"phone\":\"13700000022\""));
    }

    @Test
    public void personalInfoSavesAvatarNameAndArea() throws Exception {
        MainActivity main = MeTabTest.loggedIn("13700000023");
        me(main).getView().findViewById(R.id.user_iv_header).performClick();
        PersonalInfoActivity info = Backend.next(main, PersonalInfoActivity.class);
        assertEquals("13700000023", text(info.getWindow().getDecorView(), R.id.tel_tv));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Puts a PNG into the public Pictures folder so the photo picker has one image to list.
        pictures.mkdirs();
        Files.copy(Paths.get("stubs/server/static/banner1.png"), new File(pictures, "avatar.png").toPath());
        // Offline, the upload's failure reaches the screen as no_intent.
        List<String> heard = new ArrayList<>();
        IUserFrag screen = Backend.recorder(IUserFrag.class, heard);
        Backend.offline();
        // Calls the upload directly with the backend offline and settles before going online, so
        // the failure is delivered while offline.
        new UserListener(screen).set_img(new File(pictures, "avatar.png"));
        Backend.settle();
        Backend.online();
        // Exactly one call reached the screen interface.
        assertEquals("[no_intent]", heard.toString());
        info.findViewById(R.id.ll_change_head).performClick();
        PhotoPickerActivity picker = forResult(info, PhotoPickerActivity.class, 233);
        // The picker's list is the first child of its content view.
        ListView photos = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        photos.performItemClick(MeTabTest.row(photos, 0), 0, 0);
        // Delivers the picked photo to the info screen; the upload then runs, and the wait below
        // lasts until the server's headimg is an uploaded PNG URL.
        answer(info, picker);
        Backend.waitFor(() -> api("/User/getUserInfo", "").matches(".*\"headimg\":\"http://[^\"]+/uploads/\\w+\\.png\".*"));
        // Opened again, the me tab and the screen show the uploaded picture (-1: not a resource).
        View tab = me(main).getView();
        // Pulls to refresh so the me tab loads the user again.
        MeTabTest.pull(tab.findViewById(R.id.main_srl));
        Backend.settle();
        assertEquals(-1, MeTabTest.img(tab, R.id.user_iv_header));
        tab.findViewById(R.id.user_iv_header).performClick();
        PersonalInfoActivity again = Backend.next(main, PersonalInfoActivity.class);
        Backend.settle();
        assertEquals(-1, MeTabTest.img(again.getWindow().getDecorView(), R.id.iv_head));

        String[] rows = {"张三", "上海"};
        // The first two ids are the rows to click; the last two are the text views checked after
        // each save, reached as ids[i + 2].
        int[] ids = {R.id.ll_name, R.id.ll_area, R.id.tv_name, R.id.tv_area};
        for (int i = 0; i < 2; i++) {
            info.findViewById(ids[i]).performClick();
            SetWordActivity word = forResult(info, SetWordActivity.class, 1);
            type(word, R.id.val_et, rows[i]);
            word.findViewById(R.id.save_btn).performClick();
            // The result is read only after the word screen has finished, once save has set it.
            Backend.waitFor(word::isFinishing);
            answer(info, word);
            assertEquals(rows[i], text(info.getWindow().getDecorView(), ids[i + 2]));
        }
        assertTrue(api("/User/getUserInfo", "").contains("\"realname\":\"张三\""));
        assertTrue(api("/User/getUserInfo", "").contains("\"address\":\"上海\""));

        // Builds the detail screen directly, passing the me tab's current user as the "model"
        // extra.
        Intent model = new Intent(main, UserDetailActivity.class).putExtra("model", me(main).getUser());
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, model).setup().get();
        assertEquals("13700000023", text(detail.findViewById(R.id.id_mv), R.id.menu_right));
    }

    @Test
    public void feedbackScreensRefuseEmptyTextAndSendIt() throws Exception {
        MainActivity main = Backend.startMain();
        // Refused (logged out) or offline, the text stays and can be sent again.
        FeedBackActivity feed = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        toast(feed, R.id.title_right, "请输入一些内容");
        type(feed, R.id.ask_et, "意见 13700000017");
        toast(feed, R.id.title_right, "请先登录");
        // The send button stays enabled after a refusal or an offline attempt, so the typed text
        // can be sent again later.
        assertTrue(feed.findViewById(R.id.title_right).isEnabled());
        Backend.offline();
        toast(feed, R.id.title_right, "请检查您的网络连接");
        Backend.online();
        assertTrue(feed.findViewById(R.id.title_right).isEnabled());

        me(main).getView().findViewById(R.id.user_mv_dy).performClick();
        AdviseFeedBackActivity advise = Backend.next(main, AdviseFeedBackActivity.class);
        toast(advise, R.id.tv_commit, "请填写您的反馈意见");
        type(advise, R.id.et_feed_back_content, "反馈 13700000017");
        advise.findViewById(R.id.tv_commit).performClick();
        // Committing while logged out starts the login screen instead of sending.
        Backend.next(advise, LoginActivity.class);
        Backend.login("13700000017");
        toast(advise, R.id.tv_commit, "提交成功");
        assertTrue(advise.isFinishing());
        // lastLog returns the capture group of the newest backend log line that matches, here the
        // feedback text.
        assertEquals("反馈 13700000017", Backend.lastLog("FEEDBACK user=\\d+ msg=(.*)"));

        // The first feedback screen, still holding its text, sends it now that the user is logged
        // in and then finishes.
        feed.findViewById(R.id.title_right).performClick();
        Backend.waitFor(feed::isFinishing);
        assertEquals("意见 13700000017", Backend.lastLog("FEEDBACK user=\\d+ msg=(.*)"));
    }

    @Test
    public void messagesPageRefreshEditReadDeleteAndView() throws Exception {
        MainActivity main = MeTabTest.loggedIn("13700000018");
        // Recharges, then pays nine times by balance, which gives the user nine messages across
        // two pages.
        MeTabTest.recharge("5");
        for (int i = 0; i < 9; i++) {
            MeTabTest.payByBalance(MeTabTest.VIN, "");
        }
        Thread.sleep(3200);
        me(main).getView().findViewById(R.id.iv_message).performClick();
        NoticeActivity notice = forResult(main, NoticeActivity.class, 77);
        ListView list = (ListView) notice.findViewById(R.id.main_lv);
        // The first page holds 8 of the 9 messages.
        Backend.waitFor(() -> notice.getMf_list().size() == 8);
        // Selecting the last row, running frames and sending an idle scroll state triggers loading
        // the next page; the list is itself the scroll listener.
        list.setSelection(7);
        MeTabTest.frames();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.waitFor(() -> notice.getMf_list().size() == 9);
        MeTabTest.pull(notice.findViewById(R.id.main_srl));
        // Pull to refresh reloads only the first page, so the count drops back to 8.
        Backend.waitFor(() -> notice.getMf_list().size() == 8);

        // The title's right button enters edit mode, which shows the manager bar and a check icon
        // on each row.
        notice.findViewById(R.id.title_right).performClick();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.notice_manager).getVisibility());
        assertEquals(View.VISIBLE, MeTabTest.row(list, 0).findViewById(R.id.system_mes_icon).getVisibility());
        notice.findViewById(R.id.notice_select_all).performClick();
        notice.findViewById(R.id.notice_read).performClick();
        Backend.waitFor(() -> !api("/message/msgLists", "p=1").contains("\"status\":0"));
        // Only the loaded messages were marked read, so the ninth, on page 2, is still unread.
        assertTrue(api("/message/msgLists", "p=2").contains("\"status\":0"));

        // A second select-all click clears the selection, so only row 1 is selected when delete is
        // pressed.
        notice.findViewById(R.id.notice_select_all).performClick();
        list.performItemClick(MeTabTest.row(list, 1), 1, 1);
        int gone = notice.getMf_list().get(1).getMid();
        notice.findViewById(R.id.notice_delete).performClick();
        Backend.waitFor(() -> notice.getMf_list().size() == 7);
        // The trailing comma stops a longer id from matching; if gone is 1, "mid":12, does not
        // match "mid":1,.
        assertFalse(api("/message/msgLists", "p=1").contains("\"mid\":" + gone + ","));
        // The adapter counts one row more than the 7 remaining messages.
        assertEquals(7, list.getAdapter().getCount() - 1);

        MeTabTest.row(list, 0).findViewById(R.id.see_tv).performClick();
        assertTrue(notice.isFinishing());
        // Returning the notice screen's result to main switches its pager to the second page,
        // index 1.
        answer(main, notice);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.tab_pager)).getCurrentItem());
    }
}
