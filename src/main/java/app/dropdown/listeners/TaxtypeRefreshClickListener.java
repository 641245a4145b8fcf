/*
 * Clears the tax-type form by passing its Add_Dd_Taxtype screen to the static resetFormFor on
 * every click; it keeps no other state.
 */
package app.dropdown.listeners;

import android.view.View;

import com.ralvito.accounta.drop_downs.Add_Dd_Taxtype;

public class TaxtypeRefreshClickListener implements View.OnClickListener {
    public final Add_Dd_Taxtype taxtypeScreen;

    public TaxtypeRefreshClickListener(Add_Dd_Taxtype taxtypeScreen) {
        this.taxtypeScreen = taxtypeScreen;
    }

    @Override
    public void onClick(View v) {
        Add_Dd_Taxtype.resetFormFor(taxtypeScreen);
    }
}
