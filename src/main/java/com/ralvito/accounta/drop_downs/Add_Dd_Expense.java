/*
 * Keeps a list of expense accounts, the tb_accounts rows with ppe_exp 1 and crit1 0, and a form to
 * add one or to rename one picked from the list. onCreate loads the list through loadRows and
 * hands the save and refresh buttons to listener objects that receive the activity. Tapping a row
 * copies its name into the form and sets selectedId. dialogClickListener then inserts a new
 * account when selectedId is 0, otherwise it renames that account_id. Database work opens and
 * closes its own helper and replaces the shared dbHelper and database fields.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import app.dropdown.listeners.ExpenseSaveClickListener;
import app.dropdown.listeners.ExpenseRefreshClickListener;

import app.util.StringUtils;

import com.ralvito.accounta.R;

import java.util.ArrayList;
import java.util.List;

public class Add_Dd_Expense extends AppCompatActivity {

    public EditText nameInput;
    public Button addButton;
    public ImageButton refreshButton;
    public int duplicateFound;
    public RecyclerView recyclerView;
    public String selectedName="";
    /**
     * Account id of the row being edited, with 0 meaning add mode.
     */
    public int selectedId;
    public ExpenseAdapter adapter;
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    public Cursor cursor;
    /**
     * Shared with each ExpenseAdapter that loadRows creates; it is cleared and refilled in place.
     */
    public List<ExpenseRow> rows=new ArrayList<>();
    public String nameText;
    /**
     * Set from the expense account count just before an insert and written into order2.
     */
    public int orderCount=0;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_dd_expense);
        dbHelper=new AccountingDbHelper(this);
        database=dbHelper.getReadableDatabase();
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh) ;
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(this,LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        toolbar=(Toolbar)findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.expense_type_list);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // loadRows only needs recyclerView and the database, so it runs before the form views are
        // looked up.
        loadRows();
        nameInput=(EditText)findViewById(R.id.txtname);

        addButton=(Button)findViewById(R.id.btn_add);
        refreshButton=(ImageButton)findViewById(R.id.btn_refresh);

        addButton.setOnClickListener(new ExpenseSaveClickListener(this));

        refreshButton.setOnClickListener(new ExpenseRefreshClickListener(this));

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

    // Inserts a new expense account, or renames the selected one, when the dialog is confirmed
    public DialogInterface.OnClickListener dialogClickListener=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Only the positive button saves.
            if(i==DialogInterface.BUTTON_POSITIVE)
            {
                // selectedName is never assigned in this class, so it stays empty and the choice
                // rests on selectedId alone.
                if(selectedId==0&&selectedName.equals(""))
            {
                database=dbHelper.getWritableDatabase();
                nameText= StringUtils.textOf(nameInput);

                try {

                    // The new account is ordered after the existing expense accounts
                    database=dbHelper.getWritableDatabase();
                    // Set to 0 first, so if the count fails the insert below still runs, with
                    // order2 0.
                    orderCount=0;
                    // Counts every expense account, including ones with crit1 not 0 that the list
                    // hides; with 4 of them, orderCount becomes 5.
                    Cursor cur=database.rawQuery("SELECT count(tb_accounts.ppe_exp) FROM tb_accounts WHERE tb_accounts.ppe_exp=1",null);
                    cur.moveToFirst();
                    orderCount=1+cur.getInt(0);
                    cur.close();
                    Log.d("COUNT","match:"+orderCount);

                }
                catch (Exception e) {
                    StringUtils.logWithPrefix(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:", e, "Error");
                }

                // Runs even if the count failed. Only the name and order2 are bound; the other
                // columns take fixed literal values.
                try {
                    database.execSQL("INSERT INTO tb_accounts(account,type,actype,order1,order2,ppe_exp,tb_bs,charts_g1,charts_order1,charts_order2) VALUES(?,7,1,10,?,1,1,5,1,1);",
                            new Object[]{nameText, String.valueOf(orderCount)});
                    // loadRows closes the helper used for this insert and opens and closes a new
                    // one, so the close in finally acts on that new helper.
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
                database=dbHelper.getWritableDatabase();
                nameText= StringUtils.textOf(nameInput);

                try {
                    // Only the name changes; order2 and the fixed columns set at insert stay as
                    // they were.
                    database.execSQL("UPDATE tb_accounts SET account=? WHERE account_id=?",
                            new Object[]{nameText, String.valueOf(selectedId)});
                    loadRows();
                    Toast toast=Toast.makeText(getBaseContext(), R.string.update_data, Toast.LENGTH_SHORT);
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

                // Reached after either branch, whether or not the statement succeeded.
                resetForm();

            }
        }
    };
    /**
     * Puts the form back into add mode: it clears the name, labels the button add and sets
     * selectedId to 0.
     */
    public final void resetForm()
    {
        nameInput.setText(null);
        addButton.setText(R.string.add);
        nameInput.requestFocus();
        selectedId=0;
    }
    /**
     * Reloads expense accounts with crit1 0 into rows, sorted by name, and gives them to a fresh
     * ExpenseAdapter that is set before the list is refilled. On a failed query rows stays empty
     * and the error is only logged.
     */
    public final void loadRows()
    {
        // Closes the helper an earlier call left and opens a new one on the application context.
        dbHelper.close();
        dbHelper=new AccountingDbHelper(getApplicationContext());
        database=dbHelper.getReadableDatabase();

        String row1;
        String row2;
        adapter=new ExpenseAdapter(this,rows,recyclerView);
        recyclerView.setAdapter(adapter);
        rows.removeAll(rows);

        try {
            // With SELECT *, the getString indexes depend on the table's column order: column 0 is
            // parsed as the id on click, and column 1 is shown as the name.
            cursor=database.rawQuery("SELECT * FROM tb_accounts WHERE ppe_exp=1 AND crit1=0 ORDER BY account asc",null);


            if(cursor.moveToFirst())
            {  do {

                row1=cursor.getString(0);
                row2=cursor.getString(1);
                // The third column is read, but ExpenseRow keeps only the id and the name.
                String row_date=cursor.getString(2);
                ExpenseRow e1=new ExpenseRow(row1,row2,row_date);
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


    /**
     * Static pass-through to resetForm for code that holds the activity.
     */
    public static  void resetFormOf(Add_Dd_Expense activity) {
        activity.resetForm();
    }

    /**
     * One list item holding the account id and name as strings; the constructor's third argument
     * is not stored.
     */
    public class ExpenseRow
    {
        public String id;
        public String name;


        public ExpenseRow(String id, String name, String email) {
            this.id=id;
            this.name = name;

        }
    }
    /**
     * Binds rows to the single-line row layout; all row views share one click listener, which
     * finds its row by adapter position.
     */
    public class ExpenseAdapter extends RecyclerView.Adapter
    {
        public Context context;
        public List<ExpenseRow> rows;
        public RecyclerView recyclerView;
        public ExpenseAdapter(Context context, List<ExpenseRow> rows, RecyclerView recyclerView) {
            this.context=context;
            this.rows=rows;
            this.recyclerView=recyclerView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.add_dd_row_single,parent,false);
            view.setOnClickListener(clickListener);

            ExpenseRowHolder ExpenseRowHolder=new ExpenseRowHolder(view);
            return ExpenseRowHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ExpenseRowHolder rowHolder=(ExpenseRowHolder) holder;
            ExpenseRow row=rows.get(position);
            rowHolder.nameView.setText(row.name);

        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
        public class ExpenseRowHolder extends RecyclerView.ViewHolder
        {
            public TextView nameView;



            public ExpenseRowHolder(View itemView) {
                super(itemView);
                nameView=(TextView)itemView.findViewById(R.id.txtname);

            }
        }
        public final View.OnClickListener clickListener=new ExpenseRowClickListener();


        // Loads the clicked row into the form for editing
        public class ExpenseRowClickListener implements View.OnClickListener
        {


            @Override
            public void onClick(View view) {
                // The position indexes rows, the list this adapter shares with the activity.
                int itemPosition=recyclerView.getChildAdapterPosition(view);

                String fetchedid=rows.get(itemPosition).id;
                String fetchedname=rows.get(itemPosition).name;

                nameInput.setText(fetchedname);
                // Parses the id string from the query; any value other than 0 puts the dialog into
                // update mode.
                selectedId=Integer.parseInt(fetchedid);
                // Puts the cursor after the last character of the name.
                nameInput.setSelection(nameInput.getText().length());
                addButton.setText(R.string.Update);
                StringUtils.appendAndLog(new StringBuilder().append("onClick: "), selectedId, "ID");

            }
        }
    }




}
