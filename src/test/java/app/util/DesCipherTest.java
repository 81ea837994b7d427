package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DesCipherTest {

    @Test
    public void cbcTextSurvivesEncryptBase64AndDecrypt() throws Exception {
        String key = "k3y0f8ch";
        String sent = Base64Codec.encode(DesCipher.encryptDesCbc("chapter 12 ✓".getBytes("UTF-8"), key));
        assertEquals("chapter 12 ✓", DesCipher.decryptDesCbc(sent, key));
    }
}
