/*
 * Clears the deliver form by passing its Add_Dd_Deliver screen to the static resetFormFor on each
 * click; it keeps no other state.
 */
package app.dropdown.listeners;

import android.view.View;

import com.ralvito.accounta.drop_downs.Add_Dd_Deliver;

public class DeliverRefreshClickListener implements View.OnClickListener {
    public final Add_Dd_Deliver deliverScreen;

    public DeliverRefreshClickListener(Add_Dd_Deliver deliverScreen) {
        this.deliverScreen = deliverScreen;
    }

    @Override
    public void onClick(View v) {
        Add_Dd_Deliver.resetFormFor(deliverScreen);
    }
}
