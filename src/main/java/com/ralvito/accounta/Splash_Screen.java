/*
 * Shows a splash screen built in code, then opens Dashboard after 2000 ms. onCreate fills in the
 * SplashView settings (target, duration, white background, footer text and logo). It then posts a
 * StartActivityTask on a Handler, delayed by splashDuration, and shows the root view.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import splash.SplashView;
import splash.StartActivityTask;
import splash.ViewIds;

/**
 * Builds the splash view in code and shows it until the posted StartActivityTask runs.
 */
public class Splash_Screen extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SplashView splashView = new SplashView(this);
        // full screen
        splashView.activity.getWindow().setFlags(1024, 1024);
        // targetActivity is set here, so the check before posting the task always passes.
        splashView.targetActivity = Dashboard.class;
        splashView.splashDuration = 2000;
        // The parsed colour is stored in backgroundResId and also painted on wrapperLayout.
        int backgroundColor = splashView.backgroundResId = Color.parseColor("#FFFFFF");
        splashView.wrapperLayout.setBackgroundColor(backgroundColor);
        (splashView.titleView = (TextView) splashView.rootView.findViewById(ViewIds.footer_tv)).setText("Powered by Bluefield Labs\n\n");
        splashView.logoResId = R.drawable.splash_image;
        (splashView.logoView = (ImageView) splashView.rootView.findViewById(ViewIds.logo)).setImageResource(splashView.logoResId);
        splashView.titleView.setTextColor(Color.BLACK);
        splashView.titleView.setTextSize(10.0F);
        // open the target activity once the splash duration has passed
        if (splashView.targetActivity != null) {
            new Handler().postDelayed(new StartActivityTask(splashView), splashView.splashDuration);
        }

        setContentView(splashView.rootView);
    }
}
