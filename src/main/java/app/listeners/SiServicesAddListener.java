/*
 * Resets the static AppState.editTempId to 0, and only then opens Si_Add_Services from the held
 * Si_Services activity, so a value left by earlier screens does not carry over.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Si_Add_Services;
import com.ralvito.accounta.Si_Services;

public class SiServicesAddListener implements View.OnClickListener {
    public final Si_Services target;

    public SiServicesAddListener(Si_Services target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        AppState.editTempId = 0;
        Intent i = new Intent(target, Si_Add_Services.class);
        target.startActivity(i);
    }
}
