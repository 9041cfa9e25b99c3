// Stand-in for a captcha service, which can't be had here: it checks nothing and yields a fresh token.
package captcha;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Shows nothing and checks nothing: each verify call reports, from its own thread, a token made of
 * the hex SHA-256 of a random challenge and the time of the call, so no two calls give the same token.
 */
public class CaptchaService {

    public interface Listener {
        void onVerified(String token);
    }

    private final SecureRandom random = new SecureRandom();

    public void verify(final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] challenge = new byte[16];
                random.nextBytes(challenge);
                listener.onVerified(token(challenge, System.currentTimeMillis()));
            }
        }, "captcha").start();
    }

    private static String token(byte[] challenge, long solvedAt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(challenge);
            digest.update(Long.toString(solvedAt).getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
