/*
 * Opens Si_Add from the Si screen to start a new entry. AppState.editTempId is set to 0 before the
 * activity is started.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Si;
import com.ralvito.accounta.Si_Add;

/**
 * Click listener for Si activity
 */
public class SiAddClickListener implements View.OnClickListener {

    public final Si siScreen;

    public SiAddClickListener(Si siScreen) {
        this.siScreen = siScreen;
    }

    @Override
    public void onClick(View v) {
        AppState.editTempId = 0;
        Intent i = new Intent(siScreen, Si_Add.class);
        siScreen.startActivity(i);
    }

}
