/*
 * A JsonParsingModel whose JSON source is the subclass's raw value run through the value encoder
 * from ClassUtils, and which can serialize itself back through writeToJson into an encoded string.
 */
package app.json;

import android.text.TextUtils;

import util.ClassUtils;
import app.codec.Encoder;
import org.json.JSONObject;

public abstract class EncodedJsonModel extends JsonParsingModel {

    @Override
    protected String getJsonSource() {
        return encodeValue(getRawValue());
    }

    public final String buildEncodedJson() {
        String encodedJson = null;

        JSONObject json = new JSONObject();
        // A throw from writeToJson is only logged, so any keys put before it are still encoded and
        // returned.
        try {
            writeToJson(json);
        } catch (Throwable x) {
            x.printStackTrace();
        }

        String jsonString = json.toString();
        if (!TextUtils.isEmpty(jsonString))
            encodedJson = encodeJson(jsonString);

        return encodedJson;
    }

    protected String encodeValue(String value) {
        Encoder encoder = getEncoder();
        return encoder.encode(value);
    }

    protected String encodeJson(String jsonString) {
        Encoder encoder = getEncoder();
        return encoder.decode(jsonString);
    }

    protected abstract String getRawValue();
    protected Encoder getEncoder() {
        return ClassUtils.getInstance().getEncoders().getValueEncoder();
    }
}
