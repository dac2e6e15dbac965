/*
 * Stand-in for the signature a sign-in service puts on a user id: the sign-in stand-in signs with sign(), and the
 * e-tube DB stand-in (stubs.servers.ETubeDbServer) checks with isValid(). Both share one demo secret.
 */
package stubs.signin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class UidSignature {
    private static final byte[] DEMO_SECRET = "e-tube-demo-sign-in-secret".getBytes(StandardCharsets.UTF_8);

    private UidSignature() {
    }

    /** Base64 HMAC-SHA256 over "timestamp_uid"; timestamp in seconds. */
    public static String sign(String uid, long timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(DEMO_SECRET, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal((timestamp + "_" + uid).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static boolean isValid(String uid, long timestamp, String signature) {
        return sign(uid, timestamp).equals(signature);
    }
}
