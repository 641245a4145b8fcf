/*
 * Click handler that opens the Add_Dd_Employee screen from the Si_Transaction activity held in
 * siTransaction, which serves both as the context for the Intent and as the launcher.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Si_Transaction;
import com.ralvito.accounta.drop_downs.Add_Dd_Employee;

public class SiTransactionAddEmployeeListener
	implements android.view.View.OnClickListener {

	public final Si_Transaction siTransaction;

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.siTransaction, Add_Dd_Employee.class);
		this.siTransaction.startActivity(intent);
	}

	public SiTransactionAddEmployeeListener(Si_Transaction siTransaction) {
		this.siTransaction = siTransaction;
	}

}
