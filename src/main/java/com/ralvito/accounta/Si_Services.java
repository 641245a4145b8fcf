package com.ralvito.accounta;

import android.os.Bundle;

import app.listeners.SiServicesAddListener;

/**
 * Services sales invoice: the Si form, with the same save and clear, whose lines are added and
 * edited through Si_Add_Services (service items only).
 */
public class Si_Services extends Si {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before Si sets up the list, so the edit swipe opens the services screen too.
        addScreen = Si_Add_Services.class;
        super.onCreate(savedInstanceState);
        addItemButton.setOnClickListener(new SiServicesAddListener(this));
    }
}
