// Stand-in for Facebook Audience Network's Ad: what an ad listener's callbacks are about.
package com.facebook.ads;

public interface Ad {
}
