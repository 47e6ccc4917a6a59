/*
 * Launches the splash screen as the launcher would and runs the main looper's clock past the
 * splash delay. Checks that the main screen's three tabs and its pager stay in step, and that its
 * banners load from the backend. It then walks the visible view tree with describe to print the
 * home screen's texts, and draws the decor view into target/home.png. NATIVE graphics mode makes
 * that drawing produce real pixels.
 */
package gy.car.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gy.car.check.base.App;
import gy.car.check.control.LoadingActivity;
import gy.car.check.control.main.MainActivity;
import gy.car.check.control.main_frag.MainFragment;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 1, and the README's start: the app as the launcher starts it, against the backend
 * replacement. Prints what the home screen shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherShowsSplashThenHomeWithThreeTabsAndBanners() throws Exception {
        Backend.url();
        assertNotNull(App.Companion.getApi());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // At 2900 ms nothing has started and at 3000 ms the main screen has, so the splash delay
        // lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(loading).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainActivity main = Backend.next(loading, MainActivity.class);
        assertTrue(loading.isFinishing());

        ViewPager pager = (ViewPager) main.findViewById(R.id.tab_pager);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.alphaIndicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(0).performClick();

        MainFragment home = main.getMain();
        Backend.waitFor(() -> home.getImgs().size() == 3);
        // The banner URLs come from the backend's own base URL plus its static path.
        assertEquals(Backend.url() + "/static/banner1.png", home.getImgs().get(0).getSlide_pic());

        ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // Waits until the banner's first image has a drawable, so the picture below includes a
        // loaded banner.
        Backend.waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);

        View root = main.getWindow().getDecorView();
        StringBuilder screen = new StringBuilder();
        describe(root, screen);
        System.out.println("Home screen:" + screen);
        // The bitmap takes the decor view's laid-out size; drawing into it needs the NATIVE
        // graphics mode set on the class.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and its target folder must already exist,
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first, adding each non-empty text and a marker for each banner. A view
     * that is not VISIBLE or has no on-screen area is skipped together with all of its children.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        // Banners are recognised by their simple class name, so any class named Banner matches,
        // whatever its package.
        if (view.getClass().getSimpleName().equals("Banner")) {
            out.append("\n  [banner]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
