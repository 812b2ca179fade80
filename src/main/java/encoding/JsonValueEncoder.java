/*
 * Encodes single JSON values for Firebase's JSON encoder, with one constant per value type. encode
 * casts the value and context, then hands both to the JsonDataEncoderBuilder call that kind
 * selects.
 */
package encoding;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public final class JsonValueEncoder implements ValueEncoder {

    public static final JsonValueEncoder STRING_ENCODER = new JsonValueEncoder(0);
    public static final JsonValueEncoder BOOLEAN_ENCODER = new JsonValueEncoder(1);

    public final int kind;

    public JsonValueEncoder(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void encode(final Object obj, final Object context) {
        switch (kind) {
            case 0:
                JsonDataEncoderBuilder.b((String) obj, (ValueEncoderContext) context);
                break;
            // Kind 1 and any other kind cast obj to Boolean, so passing a String to this branch
            // fails the cast.
            default:
                JsonDataEncoderBuilder.c((Boolean) obj, (ValueEncoderContext) context);
        }
    }
}
