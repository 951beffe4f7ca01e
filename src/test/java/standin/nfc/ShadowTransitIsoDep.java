package standin.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

/** IsoDep under Robolectric: transceive goes to the TransitCard stand-in whose UID the tag carries. */
@Implements(IsoDep.class)
public class ShadowTransitIsoDep extends ShadowIsoDep {
    /** Takes the card away right after the first command that starts with these hex digits. */
    public static volatile String removeAfter;
    private Tag tag;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        TransitCard card = TransitCard.of(tag);
        if (card == null) {
            return super.transceive(data);
        }
        byte[] reply = card.transceive(data);
        String after = removeAfter;
        if (after != null && TransitCard.toHex(data).startsWith(after)) {
            removeAfter = null;
            card.remove();
        }
        return reply;
    }
}
