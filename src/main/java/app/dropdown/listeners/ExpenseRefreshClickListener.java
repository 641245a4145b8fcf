/*
 * Resets the expense form on each click by passing its Add_Dd_Expense screen to the static
 * resetFormOf; it keeps no other state.
 */
package app.dropdown.listeners;

import android.view.View;

import com.ralvito.accounta.drop_downs.Add_Dd_Expense;

public class ExpenseRefreshClickListener implements View.OnClickListener {
    public final Add_Dd_Expense expenseScreen;

    public ExpenseRefreshClickListener(Add_Dd_Expense expenseScreen) {
        this.expenseScreen = expenseScreen;
    }

    @Override
    public void onClick(View v) {
        Add_Dd_Expense.resetFormOf(expenseScreen);
    }
}
