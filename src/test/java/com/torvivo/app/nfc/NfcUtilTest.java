package com.torvivo.app.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torvivo.app.nfc.exception.VcardException;
import com.torvivo.app.nfc.util.Converter;
import com.torvivo.app.nfc.util.SignatureGenerator;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcUtilTest {

    @Test
    public void convertsHexBothWays() {
        byte[] b = Converter.hexStringToByte("805200000b7f80ffA0");
        assertArrayEquals(new byte[] {(byte) 0x80, 0x52, 0, 0, 0x0B, 0x7F, (byte) 0x80, (byte) 0xFF, (byte) 0xA0}, b);
        assertEquals("805200000B7F80FFA0", Converter.getHexString(b, b.length));
        assertEquals("80520000", Converter.getHexString(b, 4));
        assertEquals("", Converter.getHexString(b, 0));
    }

    @Test
    public void signsSortedEncodedFieldsAndRefusesOtherAlgorithms() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("timestamp", "2024-01-02 03:04:05");
        p.put("method", "getCardInfo");
        p.put("biz_content", "{\"a\":\"x*y~ z\"}");
        p.put("signature", "not signed");
        SignatureGenerator g = new SignatureGenerator();
        assertEquals("EpteZDEYtbHhhgZBSTFca7kJoCJT3+mGjjjk0XsbxGE=\n", g.calcSignature("testkey&", "POST", "HmacSHA256", p));
        assertEquals("T+un34PwGRfCn2/bTTsrcnaGilY=\n", g.calcSignature("testkey&", "POST", "HmacSHA1", p));
        try {
            g.calcSignature("testkey&", "POST", "HmacMD5", p);
            fail();
        } catch (VcardException expected) {
        }
    }
}
