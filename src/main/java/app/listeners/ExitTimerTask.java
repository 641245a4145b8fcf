/*
 * A TimerTask that restarts the app from the held MainActivity's appContext when its Timer fires;
 * run executes on the Timer's background thread, not the main thread.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;

import com.ralvito.accounta.MainActivity;

import java.util.TimerTask;

public class ExitTimerTask extends TimerTask {
    public final MainActivity activity;

    public ExitTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    // Relaunches the main activity in a new task, then ends the current process
    @Override
    public void run() {
        Context context = activity.appContext;
        Intent intent = new Intent(context, MainActivity.class);
        // This flag is required when the context is not an Activity, since such a context cannot
        // start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof MainActivity) {
            ((MainActivity) context).finish();
        }
        // Ends the whole process with status 0.
        Runtime.getRuntime().exit(0);
    }
}
