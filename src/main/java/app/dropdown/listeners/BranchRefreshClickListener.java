/*
 * Clears the branch form by passing its Add_Dd_Branch screen to the static resetFormFor on each
 * click; it keeps no other state.
 */
package app.dropdown.listeners;

import android.view.View;

import com.ralvito.accounta.drop_downs.Add_Dd_Branch;

public class BranchRefreshClickListener implements View.OnClickListener {
    public final Add_Dd_Branch branchScreen;

    public BranchRefreshClickListener(Add_Dd_Branch branchScreen) {
        this.branchScreen = branchScreen;
    }

    @Override
    public void onClick(View v) {
        Add_Dd_Branch.resetFormFor(branchScreen);
    }
}
