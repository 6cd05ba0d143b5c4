/*
 * Checks that SecondPriceEncryptor fills the ${AUCTION_PRICE} macro with 1.8 as plain text. When
 * encrypted, it fills the macro with a token that the test takes apart by hand. The token is
 * URL-safe Base64 of a 16-byte iv, then the price XORed with HMAC-SHA1(ekey, iv), then the first 4
 * bytes of HMAC-SHA1(ikey, price followed by iv).
 */
package jp.tjkapp.adfurikunsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecondPriceEncryptorTest {

    @Test
    public void fillsPriceMacroPlainOrEncrypted() throws Exception {
        AdLogger logger = AdLogger.getInstance(RuntimeEnvironment.getApplication());
        String adm = "<img src='http://win.example/imp?p=${AUCTION_PRICE}'>";
        assertEquals("<img src='http://win.example/imp?p=1.8'>",
                new SecondPriceEncryptor(adm, "ekey", 1.8, "${AUCTION_PRICE}", "ikey", false, logger).fillContent());

        String filled = new SecondPriceEncryptor(adm, "ekey", 1.8, "${AUCTION_PRICE}", "ikey", true, logger).fillContent();
        // The token runs from just after p= up to the closing quote of the src attribute.
        String token = filled.substring(filled.indexOf("p=") + 2, filled.lastIndexOf('\''));
        byte[] b = Base64.decode(token, Base64.URL_SAFE);
        byte[] iv = Arrays.copyOf(b, 16);
        byte[] pad = hmac("ekey", iv);
        // The price length is the token length less the 16 iv bytes and 4 signature bytes: for
        // 1.8, 23 decoded bytes leave 3. The pad covers at most 20 bytes.
        byte[] plain = new byte[b.length - 20];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (b[16 + i] ^ pad[i]);
        }
        assertEquals("1.8", new String(plain, StandardCharsets.UTF_8));
        byte[] check = new byte[plain.length + 16];
        System.arraycopy(plain, 0, check, 0, plain.length);
        System.arraycopy(iv, 0, check, plain.length, 16);
        assertArrayEquals(Arrays.copyOf(hmac("ikey", check), 4), Arrays.copyOfRange(b, b.length - 4, b.length));
    }

    private static byte[] hmac(String key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data);
    }
}
