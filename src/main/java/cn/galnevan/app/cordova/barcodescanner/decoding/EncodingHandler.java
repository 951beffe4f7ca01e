/*
 * Renders text as a QR code image. The writer gives the bare module grid, and each output pixel is
 * mapped back to a module by integer scaling. The pixels then become a PNG, returned as one
 * unbroken base64 string. size must be positive, since the bitmap is created at size x size.
 */
package cn.galnevan.app.cordova.barcodescanner.decoding;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class EncodingHandler {

    /**
     * The QR code of content (UTF-8) as a size x size PNG, base64 encoded: a white border of
     * whiteWidth pixels on each side, the code's modules stretched over the rest (no border at 0).
     */
    public static String createQRCodeEx(String content, int size, int whiteWidth) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        // At size 0 the writer gives one pixel per module and no quiet zone.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, hints);
        int modules = matrix.getWidth();
        // Side of the code area: size 300 and whiteWidth 10 give 280. If this is zero or less, no
        // pixel passes the range test below and the image is all white.
        int inner = size - 2 * whiteWidth;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int mx = x - whiteWidth, my = y - whiteWidth;
                // Integer scaling: with 25 modules over 280 pixels, mx 0 reads module 0 and mx 279
                // reads 279*25/280 = 24, so modules get 11 or 12 pixels each.
                boolean dark = mx >= 0 && my >= 0 && mx < inner && my < inner
                        && matrix.get(mx * modules / inner, my * modules / inner);
                pixels[y * size + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
