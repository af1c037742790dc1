// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (the ad network can't be reached
// here): only what the app's code uses.
package com.facebook.ads;

public interface Ad {
}
