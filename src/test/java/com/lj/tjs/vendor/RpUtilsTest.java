/*
 * Calls the real-person SDK's utility classes directly under Robolectric and checks what they
 * produce: MD5 and Base64 helpers, files written into the verify and gesture cache directories,
 * bitmap sampling and rotation, DES decryption, liveness action names and the device description
 * maps. Each test works against the shared Robolectric application and its cache directory. The
 * download test runs its own loopback HTTP server and counts the requests it serves, so a cache
 * hit shows up as a request that never arrives.
 */
package com.lj.tjs.vendor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.utils.CacheFileUtils;
import com.alibaba.security.rp.utils.DeviceInfo;
import com.alibaba.security.rp.utils.LivenessDataUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** The real-person SDK's helpers in com.alibaba.security.rp.utils, called as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class RpUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * Produces a ciphertext the SDK should read back: DES in ECB mode with PKCS5 padding, keyed by
     * the string's bytes, which DESKeySpec needs to be at least eight long; "secret" (6 bytes)
     * pads to one 8-byte block.
     */
    private File encrypted(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
        // The name is fixed, so each call overwrites the file written by the previous one.
        File file = new File(app.getCacheDir(), "enc");
        Files.write(file.toPath(), cipher.doFinal(text.getBytes()));
        return file;
    }

    @Test
    public void hashesAndEncodes() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CacheFileUtils.md5("abc"));
        String saved = CacheFileUtils.saveBytesToFile("abc".getBytes(), app);
        assertEquals(CacheFileUtils.getVerifyCacheDir(), new File(saved).getParent());
        assertEquals("abc", new String(read(saved)));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CacheFileUtils.getFileMd5(new File(saved)));
        assertNull(CacheFileUtils.getFileMd5(new File(saved + "-missing")));
        // Encoding ends with a newline while decoding takes the bare text, so encoded strings
        // compared elsewhere must allow for that newline.
        assertEquals("YWJj\n", CacheFileUtils.encodeBase64("abc".getBytes()));
        assertEquals("abc", new String(CacheFileUtils.decodeBase64("YWJj")));
        assertNull(CacheFileUtils.encodeBase64(null));
        assertNull(CacheFileUtils.decodeBase64(null));
    }

    @Test
    public void savesDecodesAndRotatesBitmaps() {
        String path = CacheFileUtils.saveBitmapToFile(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), app);
        assertEquals(CacheFileUtils.getVerifyCacheDir(), new File(path).getParent());
        assertEquals(400, BitmapFactory.decodeFile(path).getWidth());
        // Asking for 50x50 gives 100x75: a sample size of 4 keeps both sides at or above the
        // request (400/4=100, 300/4=75), while 8 would give 50x37 and drop the height below 50.
        Bitmap sampled = CacheFileUtils.decodeSampledBitmap(path, 50, 50);
        assertEquals(100, sampled.getWidth());
        assertEquals(75, sampled.getHeight());
        assertEquals(400, CacheFileUtils.decodeSampledBitmap(path, 400, 300).getWidth());
        assertNull(CacheFileUtils.decodeSampledBitmap(path + "-missing", 50, 50));
        assertNull(CacheFileUtils.decodeSampledBitmap(null, 50, 50));
        // A 90-degree turn swaps width and height; a zero turn hands back the very same object.
        Bitmap rotated = CacheFileUtils.rotateBitmap(sampled, 90);
        assertEquals(75, rotated.getWidth());
        assertEquals(100, rotated.getHeight());
        assertSame(rotated, CacheFileUtils.rotateBitmap(rotated, 0));
        assertNull(CacheFileUtils.rotateBitmap(null, 90));
    }

    @Test
    public void deletesOnlyFilesOfAFolder() throws Exception {
        File dir = new File(app.getCacheDir(), "del");
        File sub = new File(dir, "sub");
        sub.mkdirs();
        File file = new File(dir, "f");
        file.createNewFile();
        CacheFileUtils.deleteFiles(dir);
        assertFalse(file.exists());
        assertTrue(sub.exists());
        CacheFileUtils.deleteFiles(sub);
        assertTrue(sub.exists());
        file.createNewFile();
        // Given a plain file instead of a folder, the file itself is deleted.
        CacheFileUtils.deleteFiles(file);
        assertFalse(file.exists());
    }

    @Test
    public void downloadsOnceByTheUrlsMd5() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "gesture".getBytes();
            if (exchange.getRequestURI().getPath().equals("/cut.png")) {
                // The transfer breaks off after its first bytes.
                exchange.sendResponseHeaders(200, 0);
                // The zero length sent in the headers means a chunked body; writing 3 of the 7
                // bytes and then throwing leaves that body unterminated, so the client sees a
                // broken transfer.
                exchange.getResponseBody().write(body, 0, 3);
                exchange.getResponseBody().flush();
                throw new IllegalStateException("cut off");
            }
            boolean found = exchange.getRequestURI().getPath().equals("/g.png");
            // A length of -1 tells HttpServer there is no body, which is how the 404 for every
            // other path is sent.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/g.png";
            // The cached name is the MD5 of the full URL plus .png, inside the gesture cache
            // directory.
            String path = CacheFileUtils.downloadFile(url, app);
            assertEquals(new File(CacheFileUtils.getGestureCacheDir(), CacheFileUtils.md5(url) + ".png").getPath(), path);
            assertEquals("gesture", new String(read(path)));
            // The second call returns the same path while hits stays at 1, so an existing file is
            // reused without a request.
            assertEquals(path, CacheFileUtils.downloadFile(url, app));
            assertEquals(1, hits.get());
            assertEquals("", CacheFileUtils.downloadFile(url.replace("g.png", "none.png"), app));
            String cut = url.replace("g.png", "cut.png");
            // Both cut-off attempts reach the server (hits goes from 2 to 4), so a broken transfer
            // leaves nothing the next call treats as cached.
            assertEquals("", CacheFileUtils.downloadFile(cut, app));
            assertEquals("", CacheFileUtils.downloadFile(cut, app));
            assertEquals(4, hits.get());
        } finally {
            server.stop(0);
        }
        // After stop(0) nothing listens on the port, and a download that cannot connect also
        // yields an empty string.
        assertEquals("", CacheFileUtils.downloadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/x.png", app));
    }

    @Test
    public void decryptsFilesAndData() throws Exception {
        File file = encrypted("12345678", "secret");
        assertEquals("secret", new String(CacheFileUtils.readAndDecryptFile(file.getPath(), "12345678")));
        assertNull(CacheFileUtils.readAndDecryptFile(file.getPath() + "-missing", "12345678"));
        assertNull(CacheFileUtils.readAndDecryptFile("", "12345678"));
        // Five bytes are not a whole 8-byte DES block, so this input cannot decrypt and the helper
        // answers null instead of throwing.
        assertNull(CacheFileUtils.decryptData("12345678", new byte[5]));
        assertNull(CacheFileUtils.decryptData("12345678", null));
    }

    @Test
    public void livenessData() throws Exception {
        String path = LivenessDataUtils.decryptLivenessData("12345678", encrypted("12345678", "face").getPath(), app);
        assertEquals(CacheFileUtils.getVerifyCacheDir(), new File(path).getParent());
        assertEquals("face", new String(read(path)));
        assertNull(LivenessDataUtils.decryptLivenessData("12345678", path + "-missing", app));
        // The output file holds plain text rather than ciphertext, so decrypting it again gives
        // null.
        assertNull(LivenessDataUtils.decryptLivenessData("12345678", path, app));
        String[] names = {"OpenMouth", "ShakeHead", "None", "RaiseHeadDown", "KeepStill"};
        int[] actions = {2, 3, 6, 10, 11};
        for (int n = 0; n < actions.length; n++) {
            assertEquals(names[n], LivenessDataUtils.getActionName(actions[n]));
        }
        assertNull(LivenessDataUtils.getActionName(1));
    }

    @Test
    public void describesTheDevice() {
        RPSDK.initialize(app);
        DeviceInfo info = DeviceInfo.getInstance();
        info.initSystemInfo();
        assertEquals("com.lj.tjs", info.appPackName);
        assertEquals("tjs", info.appName);
        assertEquals("Hisign", info.livenessSdkName);
        // Parsing throws if totalMemory is not numeric; that throw is the whole check.
        Double.parseDouble(info.totalMemory);
        Map<String, String> camel = info.toMap();
        Map<String, String> underscore = info.toUnderscoreMap();
        assertEquals(16, camel.size());
        assertEquals(16, underscore.size());
        // Each camelCase key, with every capital turned into an underscore plus its lowercase
        // letter (osName to os_name), must find the same value in the underscore map; with both
        // sizes at 16 the two maps mirror each other.
        for (Map.Entry<String, String> entry : camel.entrySet()) {
            assertEquals(entry.getValue(), underscore.get(entry.getKey().replaceAll("([A-Z])", "_$1").toLowerCase()));
        }
        assertEquals("Android", camel.get("osName"));
    }
}
