/*
 * Covers the transfer-out flow. The form loads the balance, fee ratio and limits, then recomputes
 * the fee as the user types. The confirmation screen shows the amounts and submits once a password
 * is entered, then both screens close on back. The type helper feeds text one character at a time,
 * so each keystroke reaches the form's text handling. enterPassword opens the password dialog and
 * fills it in.
 */
package com.lj.tjs;

import static com.lj.tjs.HdwRecordsTest.ADDR;
import static com.lj.tjs.HdwRecordsTest.PW;
import static com.lj.tjs.HdwRecordsTest.storeBalance;
import static com.lj.tjs.HdwRecordsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.stub.User;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.view.ZcActivity;
import com.lj.tjs.view.ZcdetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Transfer out: the form (ZcActivity) and its confirmation (ZcdetailActivity). */
public class TransferOutTest extends AppTest {

    /** Types the text one key at a time, as the user does. */
    private static void type(BaseActivity a, int id, String text) {
        // Clearing first means each call starts from an empty field. Appending char by char lets
        // the form trim input as it grows; for example, "1.23456" ends up as "1.2345".
        EditText field = a.findViewById(id);
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private static void enterPassword(ZcdetailActivity a, String password) {
        // The test relies on the password text alone to submit; no further button in the dialog is
        // pressed.
        click(a, R.id.btnok);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etpassword)).setText(password);
    }

    @Test
    public void transferOutGoesThroughConfirmationAndClosesBothScreens() throws Exception {
        // Uses HdwRecordsTest's helper to set up a user who can transfer, then gives that user a
        // balance of 1500 on the server and in local storage.
        User u = HdwRecordsTest.transferrer("zc", 0);
        u.jdBalance = 1500;
        storeBalance("1500");
        // A cached fee ratio that the server's config replaces.
        PrefsUtil.put(PrefKeys.zcratioKey, 0.05f);
        ZcActivity form = launch(ZcActivity.class);
        // The ratio of 0.05 cached above gives way to the server's 1% in the description. The
        // description also states the 100 to 2000 HDW limits.
        waitFor(() -> text(form, R.id.shuoming).equals("转出说明：手续费为转出数量的1%，单次最少转出100 HDW，最多转出2000 HDW。"));
        assertEquals(100, PrefsUtil.get(PrefKeys.minzcjdKey, 0));
        assertEquals("1500.0000", text(form, R.id.tvallnumber));
        type(form, R.id.etaddress, ADDR);
        type(form, R.id.etcount, "1000");
        // Fee = 1000 × 1% = 10, shown as a negative value with three decimals.
        assertEquals("-10.000", text(form, R.id.tvshouxu));
        click(form, R.id.btnok);
        ZcdetailActivity detail = launch(ZcdetailActivity.class, waitForStart(ZcdetailActivity.class));
        assertEquals(ADDR, text(detail, R.id.tvaddress));
        assertEquals("1000.0", text(detail, R.id.tvzc));
        assertEquals("-10.000", text(detail, R.id.sx));
        // The received amount is the transfer minus the fee: 1000 − 10 = 990.
        assertEquals("990.0", text(detail, R.id.sj));
        enterPassword(detail, PW);
        waitForToast("提交成功");
        assertEquals("990.0", text(detail, R.id.tvcount));
        assertEquals(ADDR, text(detail, R.id.tvadd));
        // The balance drops by the transferred 1000, from 1500 to 500, both in PrefKeys.jdBalance
        // and on the server's user.
        assertEquals(500.0, PrefKeys.jdBalance, 0);
        assertEquals(500.0, u.jdBalance, 0);
        // Back on the confirmation screen finishes the form beneath it as well.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing() && form.isFinishing());
    }

    @Test
    public void formChecksAmountAndAddress() throws Exception {
        loggedIn("form");
        storeBalance("150.5");
        ZcActivity form = launch(ZcActivity.class);
        type(form, R.id.etcount, "1.23456");
        assertEquals("1.2345", text(form, R.id.etcount));
        // An amount above the balance is replaced by the balance 150.5. The fee follows: 150.5 ×
        // 1% = 1.505.
        type(form, R.id.etcount, "99999");
        assertEquals("150.5", text(form, R.id.etcount));
        assertEquals("-1.505", text(form, R.id.tvshouxu));
        click(form, R.id.btnok);
        waitForToast("请输入钱包地址");
        // Dropping the address's first character makes it invalid, giving a different toast than a
        // missing address.
        type(form, R.id.etaddress, ADDR.substring(1));
        click(form, R.id.btnok);
        waitForToast("钱包地址有误");
        type(form, R.id.etaddress, ADDR);
        // 50 is below the minimum of 100, so the amount is refused.
        type(form, R.id.etcount, "50");
        click(form, R.id.btnok);
        waitForToast("转出数量不符合要求");
        // A cleared field or a lone dot leaves nothing to transfer.
        waitFor(() -> PrefsUtil.get(PrefKeys.minzcjdKey, 0).equals(100));
        type(form, R.id.etcount, "120");
        type(form, R.id.etcount, "");
        click(form, R.id.btnok);
        type(form, R.id.etcount, ".");
        // A lone dot gives a fee of "0".
        assertEquals("0", text(form, R.id.tvshouxu));
        click(form, R.id.btnok);
        // None of the refused submissions opened the confirmation screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void confirmationShowsTheServersRefusal() throws Exception {
        HdwRecordsTest.transferrer("refused", 0);
        // Opens the confirmation screen directly with 3000, above the form's 2000 maximum, so the
        // server's own refusal is what shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZcdetailActivity.class)
                .putExtra("address", ADDR).putExtra("zccount", 3000.0).putExtra("sx", "-30.00");
        ZcdetailActivity detail = launch(ZcdetailActivity.class, intent);
        // A wrong password gets its own toast first; the right one then reaches the server's
        // parameter check.
        enterPassword(detail, "654321");
        waitForToast("密码错误");
        enterPassword(detail, PW);
        waitForToast("参数无效");
        // After a refusal the screen keeps showing the submitted amount.
        assertEquals("3000.0", text(detail, R.id.tvzc));
    }
}
