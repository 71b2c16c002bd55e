/* Stand-in for socialauth-android's SocialAuthListener (not served in this build's registry). */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
    void onExecute(String providerName, T t);
    void onError(SocialAuthError error);
}
