/*
 * Shows the activity_subscribe layout and does nothing else beyond setting the content view.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

public class SubscribeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
    }
}
