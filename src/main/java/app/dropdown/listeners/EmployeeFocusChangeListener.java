/*
 * Calls Add_Dd_Employee.resolveStatusIdOf on its screen when the watched view loses focus. Gaining
 * focus does nothing, and the listener holds only the screen reference.
 */
package app.dropdown.listeners;

import android.view.View;

import com.ralvito.accounta.drop_downs.Add_Dd_Employee;

public class EmployeeFocusChangeListener implements View.OnFocusChangeListener {
    public final Add_Dd_Employee employeeScreen;

    public EmployeeFocusChangeListener(Add_Dd_Employee employeeScreen) {
        this.employeeScreen = employeeScreen;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            Add_Dd_Employee.resolveStatusIdOf(employeeScreen);
        }
    }
}
