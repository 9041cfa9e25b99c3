/*
 * Opens five plain screens and checks that each one's back button finishes it. It also checks that
 * CheckIdActivity shows the stored ID number with its middle digits masked.
 */
package com.lj.tjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.PrefsUtil;

import com.lj.tjs.view.CheckIdActivity;
import com.lj.tjs.view.MessageWjActivity;
import com.lj.tjs.view.ReadActivity;
import com.lj.tjs.view.SecretActivity;
import com.lj.tjs.view.WJActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class StaticScreensTest extends AppTest {

    @Test
    public void openAndCloseOnBack() {
        for (Class<? extends Activity> screen : Arrays.asList(ReadActivity.class, SecretActivity.class,
                WJActivity.class, MessageWjActivity.class, CheckIdActivity.class)) {
            Activity shown = launch(screen);
            // Runs 600 ms of main-looper time before the click, the same interval HomeTest waits
            // before clicking throttled views.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            click(shown, R.id.btnback);
            // The screen's class name is the failure message, so a failure shows which of the five
            // screens stayed open.
            assertTrue(screen.getSimpleName(), shown.isFinishing());
        }
    }

    @Test
    public void checkIdShowsTheMaskedNumber() {
        PrefsUtil.put(PrefKeys.idcardKey, "110105198001010016");
        TextView number = launch(CheckIdActivity.class).findViewById(R.id.tvidcard);
        // For the 18-digit number, the first 3 and last 4 digits stay and the 11 digits between
        // become stars: "110" + 11 stars + "0016".
        assertEquals("110***********0016", number.getText().toString());
    }
}
