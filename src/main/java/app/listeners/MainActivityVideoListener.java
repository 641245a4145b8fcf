/*
 * On click, asks the system to open a fixed web address with an ACTION_VIEW intent, started from
 * the held MainActivity; the system's intent resolution picks which app handles it.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralvito.accounta.MainActivity;

public class MainActivityVideoListener implements View.OnClickListener {
    public final MainActivity target;

    public MainActivityVideoListener(MainActivity target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        Uri u = Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/videos");
        Intent i = new Intent("android.intent.action.VIEW", u);
        target.startActivity(i);
    }
}
