// Stand-in for Firebase (the served versions need AndroidX and Google's servers): the deep link found in a dynamic link (null if none).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() { return link; }
}
