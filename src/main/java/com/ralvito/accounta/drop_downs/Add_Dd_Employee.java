/*
 * Keeps a list of employees from the user_info table, shown with their employment status, and a
 * form to add a new one or edit one picked from the list. onCreate builds the list through
 * loadRows and hands the status field, save button and refresh button to listener objects that
 * receive the activity. Tapping a row copies it into the form and sets selectedId and
 * selectedName. dialogClickListener then inserts when both are empty, otherwise it updates that
 * id, first turning the status text into an id with resolveStatusId. Each database method opens
 * and closes its own helper and reassigns the shared dbHelper and database fields, so a later call
 * must reopen the database before using it.
 */
package com.ralvito.accounta.drop_downs;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.AccountingDbHelper;
import app.dropdown.listeners.EmployeeItemClickListener;
import app.dropdown.listeners.EmployeeFocusChangeListener;
import app.dropdown.listeners.EmployeeSaveClickListener;
import app.dropdown.listeners.EmployeeRefreshClickListener;

import app.util.StringUtils;

import com.ralvito.accounta.CustomACTV;
import com.ralvito.accounta.R;

import java.util.ArrayList;
import java.util.List;

public class Add_Dd_Employee extends AppCompatActivity {

    public EditText nameInput;
    public CustomACTV statusInput;
    public Button addButton;
    public ImageButton refreshButton;
    public int duplicateFound;
    public RecyclerView recyclerView;
    public String selectedName="";
    /**
     * Id of the row loaded for editing, with 0 meaning add mode; loadRows only lists user_id above
     * 0, so a picked row never leaves it 0.
     */
    public int selectedId;
    public EmployeeAdapter adapter;
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    public Cursor cursor;
    /**
     * Shared with every EmployeeAdapter that loadRows creates; loadRows clears and refills this
     * same list rather than replacing it.
     */
    public List<EmployeeRow> rows=new ArrayList<>();
    /**
     * Status id found by resolveStatusId from the status text; it is 0 when the text names no
     * status, and that 0 is what gets stored.
     */
    public int statusId;
    public String nameText;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_dd_employee);
        dbHelper=new AccountingDbHelper(this);
        database=dbHelper.getReadableDatabase();
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh) ;
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(this,LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        toolbar=(Toolbar)findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.sales_assistant_list);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // loadRows only needs recyclerView and the database, so it can run before the form views
        // are looked up.
        loadRows();
        nameInput=(EditText)findViewById(R.id.txtname);

        statusInput=(CustomACTV)findViewById(R.id.txtstatus);
        addButton=(Button)findViewById(R.id.btn_add);
        refreshButton=(ImageButton)findViewById(R.id.btn_refresh);

        // Every change to the status text reloads the drop-down suggestions from the database,
        // including changes made by setText in resetForm and in the row click listener.
        statusInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                loadStatusSuggestions(Add_Dd_Employee.this);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        statusInput.setOnItemClickListener(new EmployeeItemClickListener(this));

        statusInput.setOnFocusChangeListener(new EmployeeFocusChangeListener(this));
        addButton.setOnClickListener(new EmployeeSaveClickListener(this));

        refreshButton.setOnClickListener(new EmployeeRefreshClickListener(this));

        // Runs after the watcher is attached, so setting the status text to Active also fills the
        // suggestions once at start.
        resetForm();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home: finish(); return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    // Inserts a new employee, or updates the selected one, when the dialog is confirmed
    public DialogInterface.OnClickListener dialogClickListener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Only the positive button saves; any other button leaves the form as it is.
            if(i==DialogInterface.BUTTON_POSITIVE)
            {
                // Add mode needs both selectedId 0 and selectedName empty; the row click listener
                // sets both, and resetForm clears both.
                if(selectedId==0&&selectedName.equals(""))
                {
                    // resolveStatusId closes dbHelper in its finally block, so the writable
                    // database is fetched again right after it.
                    resolveStatusId();
                    database=dbHelper.getWritableDatabase();
                    nameText= StringUtils.textOf(nameInput);


                    try {
                        // active takes the looked-up status id, so a typed status that matched
                        // nothing is stored as 0.
                        database.execSQL("INSERT INTO user_info(name1,active) VALUES(?,?);",
                                new Object[]{nameText, String.valueOf(statusId)});
                        // loadRows closes the helper used for this insert and then opens and
                        // closes a new one, so the close in finally acts on that new helper.
                        loadRows();
                        Toast toast=Toast.makeText(getBaseContext(), R.string.added_data, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();

                    }
                    catch (Exception e) {
                        Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
                    }
                    finally {
                        dbHelper.close();
                    }
                }
                else
                {
                    // statusId is read from the status text here too, as for a new row.
                    resolveStatusId();
                    database=dbHelper.getWritableDatabase();

                    nameText= StringUtils.textOf(nameInput);

                    try {
                        // Rewrites both the name and the status of the row whose user_id is
                        // selectedId.
                        database.execSQL("UPDATE user_info SET name1=? ,active =? WHERE user_id=?",
                                new Object[]{nameText, String.valueOf(statusId), String.valueOf(selectedId)});
                        loadRows();
                        Toast toast=Toast.makeText(getBaseContext(), R.string.update_data, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                        nameInput.requestFocus();

                    }
                    catch (Exception e) {
                        Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
                    }
                    finally {
                        dbHelper.close();
                    }
                }

                // Runs after either branch, even when the statement failed, so a confirmed save
                // always returns the form to add mode.
                resetForm();

            }
        }
    };
    /**
     * Puts the form back into add mode: empty name, status text set to the Active string, button
     * labelled add, selectedId 0 and selectedName empty.
     */
    public final void resetForm()
    {
        nameInput.setText(null);
        statusInput.setText(R.string.Active);
        addButton.setText(R.string.add);
        nameInput.requestFocus();
        selectedId=0;
        selectedName="";
    }
    /**
     * Reloads every employee with user_id above 0 into rows, sorted by name, and hands the list to
     * a fresh EmployeeAdapter. The adapter is set before the list is cleared and filled, but it
     * holds the same list object, so it shows the new rows. A failed query leaves rows empty and
     * is only logged.
     */
    public final void loadRows()
    {
        // Closes whatever helper an earlier call left, then opens a new one on the application
        // context.
        dbHelper.close();
        dbHelper=new AccountingDbHelper(getApplicationContext());
        database=dbHelper.getReadableDatabase();

        String row1;
        String row2;
        adapter=new EmployeeAdapter(this,rows,recyclerView);
        recyclerView.setAdapter(adapter);
        rows.removeAll(rows);

        try {
            // The LEFT JOIN keeps employees whose active value matches no status and gives them a
            // null status. Columns come back as id, name, status in that order, and the getString
            // indexes below rely on it.
            cursor=database.rawQuery("SELECT user_info.user_id,user_info.name1,dd_employment_status.employment_status FROM user_info LEFT JOIN dd_employment_status ON user_info.active = dd_employment_status.employment_status_id WHERE user_id>0 ORDER BY name1 asc",null);


            if(cursor.moveToFirst())
            {  do {

                    row1=cursor.getString(0);
                    row2=cursor.getString(1);
                    String row_date=cursor.getString(2);
                    EmployeeRow e1=new EmployeeRow(row1,row2,row_date);
                    rows.add(e1);
                }
                while (cursor.moveToNext());
                Log.d("Result","No. of match data "+cursor.getCount());


            }
            else{
                Log.d("Result","No data found");
            }
        }
        catch (Exception e)
        {
            Log.d("Result","Error"+e);
        }
        finally {
            if(cursor!=null) cursor.close();
            dbHelper.close();
        }

    }

    // Fills the status field's drop-down with the statuses matching the typed text
    public static void loadStatusSuggestions(Add_Dd_Employee activity)
    {
        // Replaces the activity's shared dbHelper and database and closes that helper in finally,
        // so callers must reopen the database after this runs.
        activity.dbHelper=new AccountingDbHelper(activity);

        activity.database=activity.dbHelper.getWritableDatabase();
        // Wraps the typed text in % signs, so typing "act" gives "%act%" and matches any status
        // that contains act anywhere.
        String text=StringUtils.concat("%", String.valueOf(activity.statusInput.getText()), "%");

        Cursor c=null;
        try
        {
            String query="SELECT employment_status FROM dd_employment_status WHERE employment_status LIKE ?";
            c=activity.database.rawQuery(query, new String[]{text});
            // With no match the drop-down is set with no suggestions.
            c.moveToFirst();
            // The array is sized from the row count, so with 3 matches it holds 3 strings in
            // cursor order.
            String[] friends=new String[c.getCount()];
            int i=0;
            if (c.getCount() > 0) do
            {
                friends[i]=c.getString(0);
                i++;
            }while (c.moveToNext());

            ArrayAdapter<String> adapter=new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, friends);
            activity.statusInput.setAdapter(adapter);

        }catch (Exception e)
        {
            Log.d("Error", "Details:" + e);
        }
        finally {
            if(c!=null) c.close();
            activity.dbHelper.close();
        }
    }

    /**
     * Static pass-through to resolveStatusId for code that holds the activity.
     */
    public static void resolveStatusIdOf(Add_Dd_Employee activity) {
        activity.resolveStatusId();
    }

    // Looks up the id of the status typed in the status field, 0 if none matches
    public final void resolveStatusId()
    {
        Cursor cur=null;
        try {
            String nextActiveTextVlaue = String.valueOf(statusInput.getText());
            database=dbHelper.getWritableDatabase();
            // Reset before the query, so a failed or empty lookup leaves 0 and not a value from an
            // earlier save.
            statusId=0;
            // Matches the whole text exactly, so "Activ" finds nothing. Column 0 of the row is
            // taken as the id, and if several rows share the text the last one read wins.
            cur=database.rawQuery("SELECT * FROM dd_employment_status WHERE employment_status= ?",
                    new String[]{nextActiveTextVlaue});
            if (cur.moveToFirst()) {
                do {
                    statusId = cur.getInt(0);

                } while (cur.moveToNext());
            } else {
                statusId = 0;
            }
            Log.d("dstatus", "" + statusId);

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        }
        finally {
            if(cur!=null) cur.close();
            // This close is why callers reopen the database after calling this method.
            dbHelper.close();
        }


    }

    public static  void resetFormOf(Add_Dd_Employee activity) {
        activity.resetForm();
    }

    /**
     * One list item holding the id and name from user_info and the joined status text, all as
     * strings; the third constructor argument becomes status.
     */
    public class EmployeeRow
    {
        public String id;
        public String name;
        public String status;

        public EmployeeRow(String id, String name, String email) {
            this.id=id;
            this.name = name;
            this.status = email;
        }
    }
    /**
     * Binds rows to the two-line row layout; every row view shares one click listener, which finds
     * its row by adapter position.
     */
    public class EmployeeAdapter extends RecyclerView.Adapter
    {
        public Context context;
        public List<EmployeeRow> rows;
        public RecyclerView recyclerView;
        public EmployeeAdapter(Context context, List<EmployeeRow> rows, RecyclerView recyclerView) {
            this.context=context;
            this.rows=rows;
            this.recyclerView=recyclerView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.add_dd_row_double,parent,false);
            view.setOnClickListener(clickListener);

            EmployeeRowHolder employeeRowHolder=new EmployeeRowHolder(view);
            return employeeRowHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EmployeeRowHolder rowHolder=(EmployeeRowHolder) holder;
            EmployeeRow row=rows.get(position);
            rowHolder.nameView.setText(row.name);
            rowHolder.statusView.setText(row.status);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
        public class EmployeeRowHolder extends RecyclerView.ViewHolder
        {
            public TextView nameView;
            public TextView statusView;


            public EmployeeRowHolder(View itemView) {
                super(itemView);
                nameView=(TextView)itemView.findViewById(R.id.txtname);
                statusView=(TextView)itemView.findViewById(R.id.txtrow2);


            }
        }
        public final View.OnClickListener clickListener=new EmployeeRowClickListener();


        // Loads the clicked row into the form for editing
        public class EmployeeRowClickListener implements View.OnClickListener
        {


            @Override
            public void onClick(View view) {
                // The view's adapter position indexes rows, the list this adapter shares with the
                // activity.
                int itemPosition=recyclerView.getChildAdapterPosition(view);

                String fetchedid=rows.get(itemPosition).id;
                String fetchedname=rows.get(itemPosition).name;
                String fetchedstatus=rows.get(itemPosition).status;

                nameInput.setText(fetchedname);
                // Setting the status text fires the watcher and reloads the suggestions.
                statusInput.setText(fetchedstatus);
                selectedName=fetchedname;
                // Parses the id string from the query; setting selectedId and selectedName puts
                // the dialog into update mode.
                selectedId=Integer.parseInt(fetchedid);
                // Puts the cursor after the last character of the name.
                nameInput.setSelection(nameInput.getText().length());
                addButton.setText(R.string.Update);
                Log.d("ID", "onClick: " + selectedId);
                Log.d("Status", "onClick: " + fetchedstatus);

            }
        }
    }




}
