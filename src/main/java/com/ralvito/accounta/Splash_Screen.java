package com.ralvito.accounta;

import a.b.k.h;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import splash.a_2;
import splash.b_2;
import splash.c_2;

/**
 * Builds the splash view in code and shows it until the posted a_2 runs.
 */
public class Splash_Screen extends h
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        b_2 splashView = new b_2(this);
        // full screen
        splashView.a.getWindow().setFlags(1024, 1024);
        splashView.j = Dashboard.class;
        // This value is passed to postDelayed, so it is a delay of 2000 ms.
        splashView.k = 2000;
        int backgroundColor = splashView.h = Color.parseColor("#FFFFFF");
        splashView.e.setBackgroundColor(backgroundColor);
        (splashView.d = (TextView) splashView.g.findViewById(c_2.footer_tv)).setText("Powered by Bluefield Labs\n\n");
        splashView.i = R.drawable.splash_image;
        (splashView.c_4 = (ImageView) splashView.g.findViewById(c_2.logo)).setImageResource(splashView.i);
        splashView.d.setTextColor(Color.BLACK);
        splashView.d.setTextSize(10.0F);
        // open the target activity once the splash duration has passed
        if (splashView.j != null) {
            new Handler().postDelayed(new a_2(splashView), splashView.k);
        }

        // The delay is posted before the view is attached, so its timer starts here.
        setContentView(splashView.g);
    }
}
