/*
 * Checks the Si_Transaction form before saving. It needs a nonzero total and non-blank si,
 * customer and ptype entries; if any check fails, it shows a centred toast. If all pass, it opens
 * a Yes/No confirmation dialog.
 */
package app.listeners;

import androidx.appcompat.app.AlertDialog;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.util.StringUtils;

import com.ralvito.accounta.R;
import com.ralvito.accounta.Si_Transaction;

public class SiTransactionSaveListener
	implements android.view.View.OnClickListener {

	public final Si_Transaction siTransaction;

	@Override
	public void onClick(View paramView) {
		// The si text is read through StringUtils.textOf, while the other two fields are read
		// directly from the widget and trimmed.
		String siFormatted = StringUtils.textOf(this.siTransaction.siInput);
		String customer = this.siTransaction.customerInput.getText().toString().trim();
		String hoaFormatted = this.siTransaction.ptypeInput.getText().toString().trim();

		// Each field counts as filled only if it is not blank after trimming; for example, "  "
		// fails the check.
		boolean siValid = (!"".equals(siFormatted)) && (!siFormatted.trim().isEmpty());
		boolean customerValid = (!"".equals(customer)) && (!customer.trim().isEmpty());
		boolean hoaValid = (!"".equals(hoaFormatted)) && (!hoaFormatted.trim().isEmpty());

		// One combined test gives the same toast for every failing case, so the message does not
		// say which field is missing.
		if ((this.siTransaction.totalAmount == 0.0D) || (!siValid) || (!customerValid) || (!hoaValid)) {
			Toast toast = Toast.makeText(this.siTransaction.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		// Ask for confirmation before saving
		AlertDialog.Builder builder = new AlertDialog.Builder(this.siTransaction);
		builder.setTitle(R.string.confirmation);
		String message = this.siTransaction.getString(R.string.before_insert);
		builder.setMessage(message);
		// Both buttons share confirmClickListener, so that listener decides what Yes and No each
		// do.
		builder.setPositiveButton(R.string.yes, this.siTransaction.confirmClickListener);
		builder.setNegativeButton(R.string.no, this.siTransaction.confirmClickListener);
		builder.show();
	}

	public SiTransactionSaveListener(Si_Transaction siTransaction) {
		this.siTransaction = siTransaction;
	}

}
