/*
 * Tests how screens report a network failure or a login-state error code from the server. The
 * first two make the login screen's code request fail, once with no active network and once
 * against a port with no listener, and compare the toast shown; the third feeds two error answers
 * through ApiClient's unwrapping and checks the message, the closed screen, the cleared cookie and
 * the restart of MainActivity.
 */
package com.lj.tjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.lj.tjs.bean.AllResponse;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.view.MainActivity;
import com.lj.tjs.view.SecretActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import retrofit2.Retrofit;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Server answers and failed calls as the screens see them. */
public class ServerAnswersTest extends AppTest {

    /** Asks for an SMS code on the login screen and answers the message it shows. */
    private static String codeRequestMessage() throws Exception {
        MainActivity main = launch(MainActivity.class);
        ((EditText) main.findViewById(R.id.etphone)).setText(newPhone());
        // A plain click on a fresh screen; the first toast that appears is taken as the answer.
        click(main, R.id.btncode);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void noNetwork() throws Exception {
        // With no active network info the app reports no network, so the toast comes without a
        // request.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("网络不可用", codeRequestMessage());
    }

    @Test
    public void refusedConnection() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so a connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        ApiClient client = ApiClient.getInstance();
        // ApiClient's private retrofit and service fields are reached by reflection, and the
        // service is rebuilt from the same Retrofit with only the base URL changed.
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        Field service = ApiClient.class.getDeclaredField("service");
        retrofit.setAccessible(true);
        service.setAccessible(true);
        service.set(client, ((Retrofit) retrofit.get(client)).newBuilder()
                .baseUrl("http://127.0.0.1:" + port + "/api/").build().create(ApiService.class));
        assertEquals("连接失败", codeRequestMessage());
    }

    /** Codes 1001 and 1008, met in ApiClient's unwrapping on an io thread, restart the app. */
    @Test
    public void loginStateCodesRestartApp() throws Exception {
        String[] expected = {"登录状态无效", "已在其它设备上登录"};
        int[] codes = {1001, 1008};
        for (int i = 0; i < 2; i++) {
            // A cookie is stored first so the test can see it cleared.
            PrefsUtil.put("cookie", "session=old");
            // An open screen is needed to check that the error closes it.
            Activity open = launch(SecretActivity.class);
            AllResponse<Object> answer = new AllResponse<>();
            answer.setCode(codes[i]);
            final String[] message = new String[1];
            ApiClient.getInstance().applyUnwrap(Observable.just(answer)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackSubscriber<>(new ResultCallback<Object>() {
                        public void onSuccess(Object o) {
                        }

                        public void onFailure(String msg) {
                            message[0] = msg;
                        }
                    }));
            // The failure arrives on the main thread, so polling with waitFor gives it time to
            // come through.
            waitFor(() -> message[0] != null);
            assertEquals(expected[i], message[0]);
            assertTrue(open.isFinishing());
            assertEquals("", PrefsUtil.get("cookie", ""));
            Intent restart = waitForStart(MainActivity.class);
            // The restart must carry FLAG_ACTIVITY_NEW_TASK.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }
}
