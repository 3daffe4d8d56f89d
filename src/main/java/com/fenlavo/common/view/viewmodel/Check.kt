/*
 * Defines a closed family of Boolean limiters, each reading a flag or state from the BaseBilling
 * instance that ServiceLocator returns, and each tagged with a numeric code. A caller creates a
 * check and calls check() to decide whether something applies. RatingCheck also rewrites its own
 * code from the counter's answer, so its code means something only after check() has run. Two
 * checks are equal only when they are the same class and carry the same code, and the code also
 * serves as the hash.
 */
package com.fenlavo.common.view.viewmodel

import app.config.ShowCounter
import app.billing3.BaseBilling
import base.Limiter
import locator.ServiceLocator

sealed class Check(code: Int) : Limiter<Boolean> {
    /**
     * Settable only from subclasses; RatingCheck is the only subclass here that changes it after
     * construction.
     */
    var code: Int = code
        protected set

    internal class RetryCheck : Check(1), Limiter<Boolean> {
        override fun check(): Boolean {
            return ServiceLocator.get(BaseBilling::class.java).service.isBackendDataOutdated
        }
    }

    internal class SyncCheck : Check(2), Limiter<Boolean> {
        override fun check(): Boolean {
            return ServiceLocator.get(BaseBilling::class.java).service.isAppVersionCheckDue
        }
    }

    internal class LegacySyncCheck : Check(3), Limiter<Boolean> {
        override fun check(): Boolean {
            return ServiceLocator.get(BaseBilling::class.java).service.isAppVersionUpdateRequired
        }
    }

    internal open class FlagCheck(
            private val flag: Boolean,
            private val index: Int
    ) : Check(4), Limiter<Boolean> {
        /**
         * True only when payments are enabled, the product at index is not purchased, and the pay
         * wall exists and reports availability for flag; a null payWall makes the comparison with
         * true fail, giving false.
         */
        override fun check(): Boolean {
            val flagEnabled = ServiceLocator.get(BaseBilling::class.java).service.isPaymentEnabled
            val purchased = ServiceLocator.get(BaseBilling::class.java).billing.isPurchased(index)
            return flagEnabled
                    && !purchased
                    && ServiceLocator.get(BaseBilling::class.java)
                    .service
                    .payWall
                    ?.checkAvailability(flag) == true
        }
    }

    internal class HelpLoadCheck : Check(9), Limiter<Boolean> {
        override fun check(): Boolean {
            return ServiceLocator.get(BaseBilling::class.java).service.isAppDataOutdated
        }
    }

    /**
     * Same outdated-data condition as HelpLoadCheck, but it also needs product 9 or product 2 to
     * be purchased; it shares code 9 with HelpLoadCheck yet is never equal to it, because equals
     * compares classes.
     */
    internal class LoadCheck : Check(9), Limiter<Boolean> {
        override fun check(): Boolean {
            ServiceLocator.get(BaseBilling::class.java).let { app ->
                return app
                        .service
                        .isAppDataOutdated
                        && (app.billing.isPurchased(9)
                        || app.billing.isPurchased(2))
            }
        }
    }

    internal open class LegacyLoadCheck : Check(7), Limiter<Boolean> {
        override fun check(): Boolean {
            return ServiceLocator.get(BaseBilling::class.java).service.campaign.shouldShow()
        }
    }

    internal class RatingCheck(
            private val forced: Boolean,
            private val rating: ShowCounter
    ) : Check(-1), Limiter<Boolean> {
        override fun check(): Boolean {
            val result = rating.shouldShowAd(forced)
            // the code depends on the counter's result; -1 means nothing to show
            code = when (result) {
                // Example: the counter returns 1, so code becomes 5 and check() returns true; it
                // returns 0, so code becomes -1 and check() returns false.
                1 -> 5
                2 -> 6
                else -> -1
            }
            return code != -1
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass keeps subclasses of the open FlagCheck or LegacyLoadCheck unequal to
        // their base class, even with the same code.
        if (javaClass != other?.javaClass) return false

        other as Check

        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        // Matches equals, since equal checks share a code; for RatingCheck the hash follows
        // whatever the last check() assigned.
        return code
    }
}
