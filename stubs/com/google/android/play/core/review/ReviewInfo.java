// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package com.google.android.play.core.review;

/** What a successful review request hands back; the stand-in never produces one. */
public abstract class ReviewInfo {
}
