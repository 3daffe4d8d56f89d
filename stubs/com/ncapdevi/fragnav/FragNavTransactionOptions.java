// Replacement for FragNav (com.ncapdevi:frag-nav, not served by any registry here): the options
// of one navigation step, with the members MainActivity calls. Written from those callers.
package com.ncapdevi.fragnav;

public final class FragNavTransactionOptions {

    final int enterAnimation;
    final int exitAnimation;
    final boolean allowStateLoss;

    private FragNavTransactionOptions(Builder builder) {
        enterAnimation = builder.enterAnimation;
        exitAnimation = builder.exitAnimation;
        allowStateLoss = builder.allowStateLoss;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int enterAnimation;
        private int exitAnimation;
        private boolean allowStateLoss;

        public Builder customAnimations(int enterAnimation, int exitAnimation) {
            this.enterAnimation = enterAnimation;
            this.exitAnimation = exitAnimation;
            return this;
        }

        public Builder allowStateLoss(boolean allowStateLoss) {
            this.allowStateLoss = allowStateLoss;
            return this;
        }

        public FragNavTransactionOptions build() {
            return new FragNavTransactionOptions(this);
        }
    }
}
