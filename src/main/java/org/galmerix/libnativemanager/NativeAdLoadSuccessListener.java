package org.galmerix.libnativemanager;

/** Told when a native ad view has loaded its ad. */
public interface NativeAdLoadSuccessListener {
}
