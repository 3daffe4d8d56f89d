/*
 * Typed attribute values for spans, created through static factories that reject null: ofLong
 * boxes its long, and ofString passes the string on to the string variant.
 */
package app.trace;

import app.internal.Preconditions;

public abstract class AttributeValue {
    AttributeValue() {
    }

    public static AttributeValue ofLong(long value) {
        return AttributeValue.LongAttributeValue.create(value);
    }

    public static AttributeValue ofString(String value) {
        return StringAttributeValue.create(value);
    }

    abstract static class LongAttributeValue extends app.trace.AttributeValue {
        LongAttributeValue() {
        }

        static app.trace.AttributeValue create(Long longValue) {
            // Null is rejected before construction; ofLong can never pass null because it boxes a
            // primitive.
            return new LongAttributeValueImpl(Preconditions.checkNotNull(longValue, "longValue"));
        }

        abstract Long getLongValue();
    }

    abstract static class StringAttributeValue extends app.trace.AttributeValue {
        StringAttributeValue() {
        }

        static app.trace.AttributeValue create(String stringValue) {
            return new StringAttributeValueImpl(Preconditions.checkNotNull(stringValue, "stringValue"));
        }

        abstract String getStringValue();
    }
}
