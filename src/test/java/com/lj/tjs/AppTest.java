package com.lj.tjs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.stub.StubServer;
import com.lj.tjs.stub.User;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.ClickThrottle;
import com.lj.tjs.util.PrefsUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: one server stand-in for the run, the app pointed at it, and helpers to
 * wait for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server = startServer();
    private static int phones;

    private static StubServer startServer() {
        try {
            StubServer started = StubServer.start();
            System.setProperty("tjs.host", started.url());
            return started;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The client keeps the first test's Application; each test builds it anew. */
    @Before
    public void resetClient() throws Exception {
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Robolectric's clock starts again each test; the last click of an earlier test must not throttle.
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, -1L);
        // The balance the app holds in statics starts empty, as in a new process.
        PrefKeys.jdBalance = 0.0;
        PrefKeys.jdBalanceText = "0.0000";
    }

    /** A phone number no other test of this run has used. */
    protected static synchronized String newPhone() {
        return String.format("1380013%04d", ++phones);
    }

    /** A server account whose session the app holds, with the profile a login stores. */
    protected static User loggedIn(String nickName) {
        String phone = newPhone();
        User user = server.addUser(phone, nickName);
        PrefsUtil.put("cookie", server.newSession(phone));
        PrefsUtil.put(PrefKeys.phoneKey, phone);
        PrefsUtil.put(PrefKeys.nicknameKey, nickName);
        PrefsUtil.put(PrefKeys.invitecodeKey, user.inviteCode);
        return user;
    }

    /** Runs the main looper until the condition holds, for 5 seconds at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 5 s");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the app to start an activity, and answers its intent. */
    protected static Intent waitForStart(final Class<? extends Activity> cls) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(cls.getName())) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
