/*
 * Stand-in for the Facebook Login SDK, a sign-in service that is not rebuilt here:
 * just what ZalriLinSDKHelper uses. Only the type of a field.
 */
package com.facebook;

public abstract class ProfileTracker {
}
