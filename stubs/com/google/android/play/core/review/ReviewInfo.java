// Stand-in for Play In-App Review's ReviewInfo. Without a Play Store none is ever handed out.
package com.google.android.play.core.review;

public final class ReviewInfo {
    private ReviewInfo() {
    }
}
