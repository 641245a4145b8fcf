/*
 * Focus handler that, when a field on the Si_Transaction screen loses focus, resolves its ptype
 * and then updates which fields are visible.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Si_Transaction;

public class SiTransactionPtypeFocusListener
	implements android.view.View.OnFocusChangeListener {

	public final Si_Transaction siTransaction;

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Nothing runs on gaining focus; resolvePtype comes first, so applyFieldVisibility works
		// with the resolved value.
		if (!hasFocus) {
			Si_Transaction.resolvePtype(siTransaction);
			siTransaction.applyFieldVisibility();
		}
	}

	public SiTransactionPtypeFocusListener(Si_Transaction siTransaction) {
		this.siTransaction = siTransaction;
	}

}
