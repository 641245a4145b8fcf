package app.listeners;

import android.view.View;

import com.ralvito.accounta.Si_Transaction;

/**
 * Delegates every click to Si_Transaction.resetForm for the screen held here.
 */
public class SiTransactionActionListener
	implements android.view.View.OnClickListener {

	public final Si_Transaction siTransaction;

	@Override
	public void onClick(View paramView) {
		Si_Transaction.resetForm(this.siTransaction);
	}

	public SiTransactionActionListener(Si_Transaction siTransaction) {
		this.siTransaction = siTransaction;
	}

}
