package gy.car.check;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the app's tests: a test ends only once the requests that its screens started have been
 * answered and its login countdowns stopped, and with the backend back online, so that nothing
 * reaches the next test.
 */
public abstract class AppTest {

    @Before
    public void countImages() {
        Backend.countImages();
    }

    @After
    public void settle() throws Exception {
        Backend.online();
        Backend.stopCountdowns();
        Backend.settle();
    }
}
