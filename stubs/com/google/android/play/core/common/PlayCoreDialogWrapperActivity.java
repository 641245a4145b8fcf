// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package com.google.android.play.core.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** The screen that would show the review dialog; started only with a review, so never here. */
public class PlayCoreDialogWrapperActivity extends Activity {

    /** Readies the wrapper screen for a review flow; with no review service there is nothing to ready. */
    public static void a(Context context) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
