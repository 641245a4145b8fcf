/*
 * Resets the employee form on each click by passing its Add_Dd_Employee screen to the static
 * resetFormOf; the listener has no state of its own.
 */
package app.dropdown.listeners;

import android.view.View;

import com.ralvito.accounta.drop_downs.Add_Dd_Employee;

public class EmployeeRefreshClickListener implements View.OnClickListener {
    public final Add_Dd_Employee employeeScreen;

    public EmployeeRefreshClickListener(Add_Dd_Employee employeeScreen) {
        this.employeeScreen = employeeScreen;
    }

    @Override
    public void onClick(View v) {
        Add_Dd_Employee.resetFormOf(employeeScreen);
    }
}
