package app.codec;

/**
 * Two-way string codec: the models hand their values through encode and decode.
 */
public interface Encoder {
    String encode(String value);

    String decode(String value);
}
