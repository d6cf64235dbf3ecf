package com.facebook.share.model;

/**
 * Stand-in for the Facebook Android SDK's ShareLinkContent (the SDK is not served). The app only
 * declares a field of this type and never builds one.
 */
public final class ShareLinkContent {

    private ShareLinkContent() {
    }
}
