/*
 * Runnable that leaves the splash: it starts splash.targetActivity from splash.activity, adding
 * splash.extras when not null, then finishes the splash activity.
 */
package splash;

import android.content.Intent;
import android.os.Bundle;

public class StartActivityTask implements Runnable
{
	
		public final SplashView splash;
		
		public StartActivityTask(SplashView splash)
		{
				this.splash = splash;
		}
		
		@Override
		public void run()
		{
				Intent intent = new Intent(splash.activity,splash.targetActivity);
				Bundle bundle = splash.extras;
				if (bundle != null) intent.putExtras(bundle);
				splash.activity.startActivity(intent);
				// Finishing after startActivity removes the splash from the back stack.
				splash.activity.finish();
		}
		
}
