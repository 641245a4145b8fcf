/*
 * Calls Add_Dd_Employee.resolveStatusIdOf on its screen each time an item in the attached adapter
 * view is clicked. The position, id and clicked view are ignored, so the result depends only on
 * the screen's own state.
 */
package app.dropdown.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ralvito.accounta.drop_downs.Add_Dd_Employee;

public class EmployeeItemClickListener implements AdapterView.OnItemClickListener {
    public final Add_Dd_Employee employeeScreen;

    public EmployeeItemClickListener(Add_Dd_Employee employeeScreen) {
        this.employeeScreen = employeeScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Add_Dd_Employee.resolveStatusIdOf(employeeScreen);
    }
}
