/*
 * Immutable value holding the sampleToLocalSpanStore flag and an optional Status, made only by its
 * nested builder, which refuses to build while the flag is unset; equality and hashing cover both
 * fields.
 */
package app.trace;

import io.opencensus.trace.Status;

final class EndSpanOptions extends SpanOptions {
    private final boolean sampleToLocalSpanStore;
    private final Status status;

    private EndSpanOptions(boolean sampleToLocalSpanStore, Status status) {
        this.sampleToLocalSpanStore = sampleToLocalSpanStore;
        this.status = status;
    }

    @Override
    public boolean getSampleToLocalSpanStore() {
        return this.sampleToLocalSpanStore;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SpanOptions)) {
            return false;
        } else {
            SpanOptions that = (SpanOptions)o;
            return this.sampleToLocalSpanStore == that.getSampleToLocalSpanStore() && (this.status == null ? that.getStatus() == null : this.status.equals(that.getStatus()));
        }
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        h ^= this.sampleToLocalSpanStore ? 1231 : 1237;
        h *= 1000003;
        // A null status contributes 0, matching equals, which treats two null statuses as equal.
        h ^= this.status == null ? 0 : this.status.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "EndSpanOptions{sampleToLocalSpanStore=" + this.sampleToLocalSpanStore + ", status=" + this.status + "}";
    }

    static final class EndSpanOptionsBuilder extends Builder {
        /**
         * Boxed so that null means the flag was never set, which build reports as missing.
         */
        private Boolean sampleToLocalSpanStore;
        private Status status;

        EndSpanOptionsBuilder() {
        }

        @Override
        public Builder setStatus(Status status) {
            this.status = status;
            return this;
        }

        public Builder setSampleToLocalSpanStore(boolean sampleToLocalSpanStore) {
            this.sampleToLocalSpanStore = sampleToLocalSpanStore;
            return this;
        }

        @Override
        public SpanOptions build() {
            // Collects the name of each unset required property; with the flag unset the message
            // reads Missing required properties: sampleToLocalSpanStore.
            String missing = "";
            if (this.sampleToLocalSpanStore == null) {
                missing = missing + " sampleToLocalSpanStore";
            }

            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            } else {
                // status may still be null here because it is not required.
                return new EndSpanOptions(this.sampleToLocalSpanStore, this.status);
            }
        }
    }
}
