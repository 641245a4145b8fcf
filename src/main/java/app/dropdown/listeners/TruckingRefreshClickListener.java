/*
 * Clears the trucking form by handing its Add_Dd_Trucking screen to the static resetFormFor on
 * each click. The listener holds only that screen reference.
 */
package app.dropdown.listeners;

import android.view.View;

import com.ralvito.accounta.drop_downs.Add_Dd_Trucking;

public class TruckingRefreshClickListener implements View.OnClickListener {
    public final Add_Dd_Trucking truckingScreen;

    public TruckingRefreshClickListener(Add_Dd_Trucking truckingScreen) {
        this.truckingScreen = truckingScreen;
    }

    @Override
    public void onClick(View v) {
        Add_Dd_Trucking.resetFormFor(truckingScreen);
    }
}
