/*
 * Checks the order total on the Customer_Po screen before saving: a zero total shows a centred
 * toast, and any other total opens a Yes/No confirmation dialog.
 */
package app.listeners;

import androidx.appcompat.app.AlertDialog;

import android.view.Gravity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.ralvito.accounta.Customer_Po;
import com.ralvito.accounta.R;

public
class CustomerPoEnterListener
		implements View.OnClickListener
{

  public final Customer_Po customerPo;

  @Override
  public
  void onClick(View view)
  {
    String str1 = "Please fill-up all entries";
    String str2 = "Confirmation";
    String yes = "Yes";
    String no = "No";

    // The check uses exact equality with 0.0, so any nonzero total, even a negative one, goes on
    // to the dialog.
    if (customerPo.totalAmount == 0.0D)
    {
      Toast toast = Toast.makeText(customerPo.getBaseContext(), str1, Toast.LENGTH_SHORT);
      // Gravity.CENTER with zero offsets puts the warning in the middle of the screen instead of
      // the default toast position.
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    else
    {
      AlertDialog.Builder localAlertDialog = new AlertDialog.Builder(customerPo);

      // title
      localAlertDialog.setTitle(str2);

      // message
      String str3 = customerPo.getString(R.string.before_insert);
      // The message text comes from the before_insert string resource, while the title and button
      // labels are the literals above.
      localAlertDialog.setMessage(str3);
      // Yes and No share saveDialogListener, so that listener alone decides what each button
      // does.
      DialogInterface.OnClickListener listener = customerPo.saveDialogListener;
      localAlertDialog.setPositiveButton(yes, listener);
      localAlertDialog.setNegativeButton(no, listener);
      localAlertDialog.show();
    }

  }

  public CustomerPoEnterListener(Customer_Po customerPo) {
      this.customerPo = customerPo;
  }

}
