package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ralvito.accounta.Si_Transaction;

public class SiTransactionPtypeItemClickListener
	implements AdapterView.OnItemClickListener {

	public final Si_Transaction siTransaction;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Same steps, in the same order, as SiTransactionPtypeFocusListener. The picked position and
		// id are ignored.
		Si_Transaction.resolvePtype(siTransaction);
		siTransaction.applyFieldVisibility();
	}

	public SiTransactionPtypeItemClickListener(Si_Transaction siTransaction) {
		this.siTransaction = siTransaction;
	}

}
