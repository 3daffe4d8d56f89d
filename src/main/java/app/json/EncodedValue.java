/*
 * Turns a subclass's raw string into its encoded form with the value encoder that ClassUtils
 * provides; subclasses only supply getRawValue.
 */
package app.json;

import util.ClassUtils;
import app.codec.Encoder;

public abstract class EncodedValue {

    public String encode() {
        String value = getRawValue();
        Encoder encoder = getEncoder();
        String encoded = encoder.encode(value);
        return encoded;
    }

    protected abstract String getRawValue();
    protected Encoder getEncoder() {
        return ClassUtils.getInstance().getEncoders().getValueEncoder();
    }
}
