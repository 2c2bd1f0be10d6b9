// Stand-in for Facebook Audience Network (not served by any registry here): an ad, as its
// listener's events name it.
package com.facebook.ads;

public interface Ad {
}
