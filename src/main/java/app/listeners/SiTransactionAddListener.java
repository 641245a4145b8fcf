/*
 * Click handler on the Si_Transaction screen that clears the shared edit id and then opens Si_Add.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Si_Add;
import com.ralvito.accounta.Si_Transaction;

public class SiTransactionAddListener
	implements android.view.View.OnClickListener {

	public final Si_Transaction siTransaction;

	@Override
	public void onClick(View view) {
		// editTempId is set to 0 in the shared AppState before the launch, so no id from an
		// earlier edit stays set.
		AppState.editTempId = 0;

		Intent localIntent = new Intent(this.siTransaction, Si_Add.class);
		this.siTransaction.startActivity(localIntent);
	}

	public SiTransactionAddListener(Si_Transaction siTransaction) {
		this.siTransaction = siTransaction;
	}

}
