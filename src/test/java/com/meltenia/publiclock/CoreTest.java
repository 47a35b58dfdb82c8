/*
 * Checks the app's lowest layers directly: the native CRC-16, the encrypted Bluetooth frame that
 * ProtocolUtils and BleInstructionsUtils build and BleAnswerUtils unpacks, the JSON body from
 * Utils.getBody, and the phone, address and password rules in Utils. Two Robolectric tests then
 * cover dialogs. One shows a NotificationDialog through the application's setNotify, checks that
 * it sits over the resumed LoginActivity, and checks that no new notice appears once that activity
 * is destroyed. The other reuses one EntryDialog across show and dismiss and checks its countdown.
 * Each test builds its own inputs, and only the dialog tests start activities.
 */
package com.meltenia.publiclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.loginapp.login.LoginActivity;
import com.meltenia.publiclock.base.PublicLockApplication;
import com.meltenia.publiclock.ble.BleInstructionsEnum;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.bean.postbean.User;
import com.meltenia.publiclock.jni.CRC16Check;
import com.meltenia.publiclock.util.BleAnswerUtils;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.BleInstructionsUtils;
import com.meltenia.publiclock.util.DataConvertUtils;
import com.meltenia.publiclock.util.Utils;
import com.meltenia.publiclock.view.dialog.EntryDialog;
import com.meltenia.publiclock.view.dialog.NotificationDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.RequestBody;
import okio.Buffer;

public class CoreTest extends AppTestBase {

    @Test
    public void nativeCrcIsCrc16Modbus() {
        // "123456789" is the usual CRC check input, and 0x4B37 is the CRC-16/MODBUS check value
        // for it. A match therefore fixes polynomial, start value and bit order together. The
        // result is a short, so the expected value is cast to match.
        byte[] data = "123456789".getBytes();
        assertEquals((short) 0x4B37, new CRC16Check().getCrcCheckNum(data, data.length));
        // Only the first len bytes count.
        assertEquals((short) 0x4B37, new CRC16Check().getCrcCheckNum("123456789XYZ".getBytes(), 9));
    }

    @Test
    public void encryptedCommandCarriesCrcAndDecryptsBack() {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] vectors = BleDataUtils.getVectors(7, 0x11223344, 0x55667788, "AA:BB:CC:DD:EE:FF");
        // Builds an outer frame for command code 7 that carries order 0x25 and four data bytes,
        // encrypted with key and vectors. The decrypt calls below pass the same key and vectors.
        byte[] frame = ProtocolUtils.sendOuterCmdData(7, (byte) 0x25, new byte[]{1, 2, 0, 3}, key, vectors);

        // Outer layout as these asserts read it: bytes 0 and 5 hold fixed values, bytes 1–2 hold
        // the CRC low byte first, and bytes 3–4 hold the length low byte first.
        assertEquals((byte) 0xF5, frame[0]);
        assertEquals((byte) 0x91, frame[5]);
        // The length counts every byte after index 4. For example, a 21-byte frame would carry 16,
        // stored as 0x10 then 0x00.
        assertEquals(frame.length - 5, (frame[3] & 0xff) | (frame[4] & 0xff) << 8);
        // The CRC covers everything from the length field to the end, so it excludes byte 0 and
        // the CRC bytes themselves.
        byte[] checked = Arrays.copyOfRange(frame, 3, frame.length);
        short crc = new CRC16Check().getCrcCheckNum(checked, checked.length);
        // Both sides are shorts, so a CRC of 0x8000 or above still matches after the
        // sign-extending cast.
        assertEquals(crc, (short) ((frame[1] & 0xff) | (frame[2] & 0xff) << 8));
        // getCmdCode reads back the 7 passed as the first argument to sendOuterCmdData.
        assertEquals(7, BleAnswerUtils.getCmdCode(frame));

        byte[] inner = BleAnswerUtils.answerDataTransmission(frame, key, vectors);
        // After decryption, byte 4 is the order and the data starts at byte 5. The inner checksum
        // in bytes 1–2 is high byte first, unlike the outer CRC.
        assertEquals(0x25, inner[4]);
        assertArrayEquals(new byte[]{1, 2, 0, 3}, Arrays.copyOfRange(inner, 5, 9));
        // Inner checksum: length + order + data, unsigned.
        assertEquals(5 + 0x25 + 6, (inner[1] & 0xff) << 8 | (inner[2] & 0xff));

        // Also for data bytes of 0x80 or more: a GBK user name, a timed open kept 200 s.
        byte[] name = BleInstructionsUtils.instructionsDataTransmission(0x25, 7, "前门".getBytes(Charset.forName("GBK")), key, vectors);
        // The GBK name is four bytes, each 0x80 or above. Added as signed bytes, 0xC7 would count
        // as -57 instead of 199 and the sum would come out smaller.
        inner = BleAnswerUtils.answerDataTransmission(name, key, vectors);
        // Length 5 is the four name bytes plus the order byte, the same as the 5 used for four
        // data bytes above.
        assertEquals(5 + 0x25 + 0xC7 + 0xB0 + 0xC3 + 0xC5, (inner[1] & 0xff) << 8 | (inner[2] & 0xff));
        // Here the key is passed as a hex string, yet the frame decrypts with the raw key, so
        // switchLock turns it back into bytes. The 200 travels as a single data byte, which is why
        // the expected sum adds 200 and uses length 4 (three data bytes plus the order).
        byte[] open = BleInstructionsUtils.switchLock(7, BleInstructionsEnum.SwitchLockAction.LIMITED_TIME_SWITCH_LOCK, 200, null,
                DataConvertUtils.bytesToHexString(key), vectors);
        inner = BleAnswerUtils.answerDataTransmission(open, key, vectors);
        assertEquals(4 + 0xB1 + 0x11 + 0x00 + 200, (inner[1] & 0xff) << 8 | (inner[2] & 0xff));
    }

    @Test
    public void getBodyMakesTheJsonAnEndpointExpects() throws Exception {
        // getBody serialises the bean as JSON. The constructor arguments land in phone, cmd, pwd
        // and login_time, in that order.
        RequestBody body = Utils.getBody(new User("13800000000", "login", "c2VjcmV0", "2026-12-17 10:00:00"));
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        JsonObject json = JsonParser.parseString(buffer.readUtf8()).getAsJsonObject();
        // The assert compares the full media type string, so it must carry the utf-8 charset
        // exactly as written.
        assertEquals("application/json; charset=utf-8", body.contentType().toString());
        assertEquals("13800000000", json.get("phone").getAsString());
        assertEquals("login", json.get("cmd").getAsString());
        assertEquals("c2VjcmV0", json.get("pwd").getAsString());
        assertEquals("2026-12-17 10:00:00", json.get("login_time").getAsString());
    }

    @Test
    public void phoneMacAndPasswordRulesTheFormsRelyOn() {
        // checkPhoneNum codes as these cases show: 0 accepted, 1 wrong leading digit, 2 ten digits
        // instead of eleven, 3 empty.
        assertEquals(0, Utils.checkPhoneNum("13800000000"));
        assertEquals(1, Utils.checkPhoneNum("23800000000"));
        assertEquals(2, Utils.checkPhoneNum("1380000000"));
        assertEquals(3, Utils.checkPhoneNum(""));
        // getRealAddress inserts a colon after every two hex digits of a bare twelve-digit
        // address.
        assertEquals("C8:FD:19:12:34:56", Utils.getRealAddress("C8FD19123456"));
        // realPwd accepts six characters mixing letters and digits. It rejects five characters,
        // letters only, digits only, and thirteen characters.
        assertTrue(Utils.realPwd("abc123"));
        assertFalse(Utils.realPwd("abc12"));
        assertFalse(Utils.realPwd("abcdefgh"));
        assertFalse(Utils.realPwd("12345678"));
        assertFalse(Utils.realPwd("abc123abc123x"));
    }

    @Test
    public void setNotifyShowsTheDialogOverTheResumedActivity() {
        // setup() runs create, start and resume, so LoginActivity is the resumed activity when the
        // notice arrives.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        PublicLockApplication.getInstance().setNotify("门锁提醒", "门未关好");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotificationDialog);
        assertTrue(dialog.isShowing());
        // The dialog's context can be a wrapper, so the loop unwraps ContextWrapper layers until
        // it reaches the Activity the dialog was built on.
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        assertEquals(activity, context);
        assertEquals("门锁提醒", ((TextView) dialog.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("门未关好", ((TextView) dialog.findViewById(R.id.notification_tips)).getText().toString());
        // i_know is the button that dismisses the notice.
        dialog.findViewById(R.id.i_know).performClick();
        assertTrue(!dialog.isShowing());

        // Once that activity is gone, nothing holds it and no notice goes over it.
        controller.pause().stop().destroy();
        assertNull(LoginActivity.instance);
        PublicLockApplication.getInstance().setNotify("门锁提醒", "门未关好");
        // assertSame proves the second setNotify created no dialog of any kind: the latest one is
        // still the dismissed notice.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void entryDialogShownAgainCountsDownOnceASecond() {
        EntryDialog dialog = new EntryDialog(launch(LoginActivity.class));
        dialog.show();
        dialog.setTime("60s");
        dialog.dismiss();
        // Idling after dismiss runs whatever the dismiss posted before the dialog is shown a
        // second time.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.show();
        dialog.setTime("60s");
        // After one second, a single tick gives 59s. Two countdowns running at once would each
        // tick, and the label would read lower.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", ((TextView) dialog.findViewById(R.id.count_down)).getText().toString());
    }
}
