/*
 * Starts the Inventory_Info activity on click; the stored Inventory_Receiving_Add screen serves
 * both as the Intent's context and as the caller of startActivity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Inventory_Info;
import com.ralvito.accounta.Inventory_Receiving_Add;

public class OpenInventoryInfoListener implements View.OnClickListener {
    public final Inventory_Receiving_Add receivingActivity;

    public OpenInventoryInfoListener(Inventory_Receiving_Add add) {
        receivingActivity = add;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(receivingActivity, Inventory_Info.class);
        receivingActivity.startActivity(intent);
    }
}
