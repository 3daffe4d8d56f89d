package app.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The codecs the models ask for. The value encoder stands for the encoded values that ship with
 * the app: it turns none of them into plain text (both directions give null), so the models that
 * hold such values take their fallback path. The storage encoder is for values the app itself
 * stores and reads back, and round-trips them for real.
 */
public class Encoders {

    private final Encoder valueEncoder = new Encoder() {
        @Override
        public String encode(String value) {
            return null;
        }

        @Override
        public String decode(String value) {
            return null;
        }
    };

    private final Encoder storageEncoder = new Encoder() {
        @Override
        public String encode(String value) {
            return value == null ? null
                    : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }

        /**
         * A value that is not Base64 gives null, as a missing value would.
         */
        @Override
        public String decode(String value) {
            try {
                return value == null ? null
                        : new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    };

    public Encoder getValueEncoder() {
        return valueEncoder;
    }

    public Encoder getStorageEncoder() {
        return storageEncoder;
    }

    // The crypto view of the same codecs (ClassUtils.getCrypto()): the parsers of the app's own
    // stored JSON and topics are the storage encoder; encoder and decoder are the value encoder.

    public Encoders getKeys() {
        return this;
    }

    public Encoder getJsonParser() {
        return storageEncoder;
    }

    public Encoder getTopicsParser() {
        return storageEncoder;
    }

    public String encrypt(Encoder parser, String value) {
        return parser.encode(value);
    }

    public String decrypt(Encoder parser, String value) {
        return parser.decode(value);
    }

    public Encoder getEncoder() {
        return valueEncoder;
    }

    public Encoder getDecoder() {
        return valueEncoder;
    }
}
