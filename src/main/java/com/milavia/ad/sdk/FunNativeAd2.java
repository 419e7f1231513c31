package com.milavia.ad.sdk;

/** A native ad that a slot hands out through getNativeAd. */
public interface FunNativeAd2 {
}
