/*
 * Bundles the parts of a splash screen: the host activity, a view inflated from LayoutIds.splash
 * with its wrapper RelativeLayout found by id, and settings for logo, background, target activity,
 * extras and duration. StartActivityTask reads activity, targetActivity and extras from it.
 */
package splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SplashView
{
		
		public LayoutInflater inflater;
		
		public Activity activity;
    public View rootView;
    public RelativeLayout wrapperLayout;
    public ImageView logoView;
    public TextView titleView;
		
		public Bundle extras = null;
		
		public int logoResId = 0;
    public int backgroundResId = 0;
    
		public Class<?> targetActivity = null;
				
    public int splashDuration = 2000;
    
    public SplashView(Activity activity)
		{
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(LayoutIds.splash, null);
        wrapperLayout = (RelativeLayout) rootView.findViewById(ViewIds.splash_wrapper_rl);
    }
}
