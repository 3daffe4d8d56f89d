/*
 * EncodedValue whose raw value is the string given to its constructor.
 */
package app.json;

public class StringEncodedValue extends EncodedValue {

    protected String value;

    public StringEncodedValue(String value) {
        this.value = value;
    }

    @Override
    protected String getRawValue() {
        return value;
    }
}
