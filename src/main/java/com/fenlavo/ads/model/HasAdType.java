/*
 * Lets a component report which ad network type it belongs to, as AdProvider does.
 */
package com.fenlavo.ads.model;

public interface HasAdType {
    AdType getAdType();
}
