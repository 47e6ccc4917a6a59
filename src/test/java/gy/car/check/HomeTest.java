/*
 * Robolectric tests that drive MainActivity's home tab against the test backend. They cover
 * banners loaded on start, on resume and on pull-to-refresh; a typed VIN checked for length
 * locally and then by the backend; and VIN photos from the album picker or from CameraActivity
 * that go through OCR and open ReportDetailActivity. Each test logs in its own phone number. A
 * started screen's result is fed back with receiveResult, using the intent peeked before
 * Backend.next takes it from the queue. reportOpened, requests and vinPicture are the shared steps
 * that wait for the report screen, count log lines and draw the photos.
 */
package gy.car.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gy.car.check.control.camera.CameraActivity;
import gy.car.check.control.login.LoginActivity;
import gy.car.check.control.main.MainActivity;
import gy.car.check.control.main_frag.MainFragment;
import gy.car.check.control.main_frag.MainListener;
import gy.car.check.control.report.ReportDetailActivity;
import gy.car.check.control.set.VinDetailActivity;
import gy.car.check.control.user_frag.MoneyPayActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 3 to 5: the home tab's banners, and a VIN typed or read off a photo (album or camera).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

    @Test
    public void bannersComeOnResumeAndOnRefreshAndOpenRecharge() {
        // setup() runs create, start and resume, so the first banner request goes out here, and
        // the test expects three images back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MainFragment home = main.getMain();
        Backend.waitFor(() -> home.getImgs().size() == 3);
        // Emptying the list first makes the next wait prove that a new request refilled it, rather
        // than that the earlier answer is still in place.
        home.getImgs().clear();
        // Pausing and resuming the same activity re-enters onResume without recreating the
        // fragment, which is the second trigger under test.
        controller.pause().resume();
        Backend.waitFor(() -> home.getImgs().size() == 3);

        home.getImgs().clear();
        SwipeRefreshLayout srl = home.getMain_srl();
        // The spinner is switched on by hand because no drag happens, so the wait below can show
        // that the refresh answer switches it off again.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        Backend.waitFor(() -> home.getImgs().size() == 3 && !srl.isRefreshing());

        // The banner's first child is taken as its pager. Pages exist only after images are bound,
        // hence the wait on the child count before tapping.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        Backend.waitFor(() -> pager.getChildCount() > 0);
        // Tapping a banner page must lead to MoneyPayActivity, the recharge screen.
        pager.getChildAt(0).performClick();
        Backend.next(main, MoneyPayActivity.class);
    }

    @Test
    public void typedVinNeedsLoginThenOpensTheOrderScreenWithItsBrand() throws Exception {
        MainActivity main = Backend.startMain();
        // Logged out, the search tap opens LoginActivity instead of looking anything up.
        main.findViewById(R.id.search_btn).performClick();
        Backend.next(main, LoginActivity.class);
        Backend.login("13800000011");
        EditText vin = (EditText) main.findViewById(R.id.vin_et);
        // A 17-character VIN, which passes the local length check (the next test shows that 16
        // characters are refused).
        vin.setText("LSVAU2186N2183194");
        main.findViewById(R.id.search_btn).performClick();
        ReportDetailActivity detail = reportOpened(main);
        // The brand name on the order screen comes from the backend's lookup answer for this VIN.
        assertEquals("上汽大众", ((TextView) detail.findViewById(R.id.type_name_tv)).getText().toString());
        // After a lookup succeeds the home tab empties the field, unlike the refused case in the
        // next test.
        assertEquals("", vin.getText().toString());

        main.findViewById(R.id.vin_tv).performClick();
        Backend.next(main, VinDetailActivity.class);
    }

    @Test
    public void vinOfWrongLengthIsRefusedLocallyAndABadOneByTheBackend() throws Exception {
        MainActivity main = Backend.startMain();
        Backend.login("13800000012");
        EditText vin = (EditText) main.findViewById(R.id.vin_et);
        // The request count is taken before the tap, so the equal count afterwards proves that the
        // short VIN sent no checkVin request.
        long asked = requests("GET /list/checkVin");
        // 16 characters, one short of a VIN, so it is refused with a toast before any request.
        vin.setText("LSVAU2186N218319");
        main.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入正确的VIN码", ShadowToast.getTextOfLatestToast());
        // settle lets pending network work finish first, so a request, had one gone out, would
        // already be in the log when the counts are compared.
        Backend.settle();
        assertEquals(asked, requests("GET /list/checkVin"));

        // This has the valid VIN's length but differs in its ninth character, so it passes the
        // local check and the backend refuses it.
        vin.setText("LSVAU2180N2183194");
        main.findViewById(R.id.search_btn).performClick();
        Backend.waitFor(() -> "VIN码校验失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused VIN stays in the field and no screen is started.
        assertEquals("LSVAU2180N2183194", vin.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void albumPhotoIsReadByOcrAndLookedUp() throws Exception {
        MainActivity main = Backend.startMain();
        main.findViewById(R.id.vin_iv).performClick();
        Backend.next(main, LoginActivity.class);
        Backend.login("13800000013");
        // The photo goes to the public Pictures directory, which the picker lists. mkdirs covers
        // emulated storage that starts without the directory.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File photo = new File(dir, "vin.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // At 1200×300 the text size is 1200/12 = 100 px (see vinPicture).
            vinPicture(1200, 300, "LFV2A21K2K3041127").compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        main.findViewById(R.id.vin_iv).performClick();
        // The action sheet is the latest dialog. Its camera entry is checked to exist, and the
        // album entry is the one tapped.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Backend.text(sheet, "拍照"));
        Backend.text(sheet, "从手机相册选择").performClick();
        // The intent is peeked, not taken, so Backend.next can still consume it. It is also kept
        // for receiveResult, which matches the result to that intent's request.
        Intent asked = shadowOf(main).peekNextStartedActivity();
        PhotoPickerActivity picker = Backend.next(main, PhotoPickerActivity.class);
        // The picker's list is the first child of its content view, and its items are File
        // objects. The loop scans for the written photo and assumes it is listed.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        int at = 0;
        while (!photo.equals(list.getItemAtPosition(at))) {
            at++;
        }
        // Choosing the photo finishes the picker with the selection as its result.
        list.performItemClick(null, at, at);
        assertTrue(picker.isFinishing());
        // Handing the picker's result to MainActivity starts the upload, the OCR and then the
        // lookup.
        shadowOf(main).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ReportDetailActivity detail = reportOpened(main);
        // The report screen shows the VIN that OCR read, with a VIN: prefix, so all 17 drawn
        // characters must have been read.
        assertEquals("VIN:LFV2A21K2K3041127", ((TextView) detail.findViewById(R.id.type_vin_tv)).getText().toString());

        // The upload is answered, then the network goes: the OCR request ends in the network toast.
        String uploaded = Backend.lastLog("(UPLOAD .*)");
        // img_upload is called on a new MainListener over the home fragment, so the same photo is
        // sent again without going through the picker.
        new MainListener(main.getMain()).img_upload(photo);
        // lastLog returns the newest UPLOAD line. Polling every 20 ms until it differs from the
        // value captured before the call detects this upload's entry, and there is no timeout.
        while (uploaded.equals(Backend.lastLog("(UPLOAD .*)"))) {
            Thread.sleep(20);
        }
        Backend.offline();
        Backend.waitFor(() -> "请检查您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cameraPhotoIsReadByOcrAndLookedUp() throws Exception {
        MainActivity main = Backend.startMain();
        Backend.login("13800000014");
        // Both permissions are granted first, because the last test shows that without storage the
        // camera is never opened.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.vin_iv).performClick();
        Backend.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        Intent asked = shadowOf(main).peekNextStartedActivity();
        CameraActivity camera = Backend.next(main, CameraActivity.class);

        // Robolectric's SurfaceView has no real surface, so the fake holder's callbacks are called
        // by hand. They are copied into a list first, in case a callback changes the set while it
        // is being iterated.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.preview_sv)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Running the main looper lets work posted after surfaceCreated finish, so getMCamera
        // returns the opened camera.
        shadowOf(Looper.getMainLooper()).idle();
        Camera device = camera.getMCamera();
        // The first focus answer completes the focus started when the preview opens. The second,
        // after the shutter tap, is the one the capture goes through.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        camera.findViewById(R.id.take_bt).performClick();
        shadowOf(device).invokeAutoFocusCallback(true, device);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        vinPicture(720, 1280, "LGBH52E05JY006235").compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        ((Camera.PictureCallback) ReflectionHelpers.getField(device, "mJpegCallback")).onPictureTaken(jpeg.toByteArray(), device);
        // CameraActivity finishes with result code 77, and the same code is passed to
        // receiveResult below.
        assertEquals(77, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());

        shadowOf(main).receiveResult(asked, 77, shadowOf(camera).getResultIntent());
        ReportDetailActivity detail = reportOpened(main);
        assertEquals("东风日产", ((TextView) detail.findViewById(R.id.type_name_tv)).getText().toString());
    }

    @Test
    public void cameraWaitsForBothPermissionsAndStopsItsSensorWhenClosed() {
        // Only CAMERA is granted, so storage stays missing for this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class);
        // The sensor manager is fetched from the unstarted activity so that an accelerometer
        // exists before setup registers the activity's listener, which the count of one below
        // confirms.
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        CameraActivity camera = controller.setup().get();
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Storage not granted: no camera is opened, both permissions are asked, taps do nothing.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.preview_sv)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        assertNull(camera.getMCamera());
        // Both permissions are asked for in one request, so the requested array has length 2.
        assertEquals(2, shadowOf(camera).getLastRequestedPermission().requestedPermissions.length);
        // With no camera open, taps on the preview area and the shutter must return without
        // throwing.
        camera.findViewById(R.id.fl).performClick();
        camera.findViewById(R.id.take_bt).performClick();

        // The full teardown must unregister the accelerometer listener, leaving none.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** Waits for the home tab's lookup to start ReportDetailActivity, then starts it. */
    static ReportDetailActivity reportOpened(MainActivity main) {
        // The lookup answer arrives asynchronously. peek leaves the intent queued for Backend.next
        // to take.
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Backend.next(main, ReportDetailActivity.class);
    }

    static long requests(String line) throws Exception {
        // Counts the lines that equal the given text exactly, reading the backend log file fresh
        // on every call. The callers compare before and after counts, so earlier lines in the file
        // do not matter.
        return Files.readAllLines(Paths.get(System.getProperty("backend.log", "target/backend.log"))).stream().filter(line::equals).count();
    }

    /** Large black text on white, as a photo of a VIN plate. */
    private static Bitmap vinPicture(int width, int height, String vin) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.MONOSPACE);
        // The text size scales with the width: 1200 gives 100 px and 720 gives 60 px. The text is
        // centred horizontally with its baseline at half the height.
        paint.setTextSize(width / 12f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(vin, width / 2f, height / 2f, paint);
        return picture;
    }
}
