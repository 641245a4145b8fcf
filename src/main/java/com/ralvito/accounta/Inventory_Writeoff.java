/*
 * Runs an inventory-count screen. Rows waiting in rr_temp, added or edited through
 * Inventory_Writeoff_Add, are listed with book stock, counted quantity and their difference, and
 * their cost-weighted difference is totalled as an over or short amount. Swiping a row left
 * deletes it after a prompt, and swiping right reopens it for editing. A confirmed save sets each
 * counted item's stock to its count, posts a debit and credit pair to trial_balance, copies the
 * differences into rr in one transaction, then advances the act-code counter and empties rr_temp.
 * Each dialog sets pendingAction before it opens, and confirmListener branches on it.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import a.b.k.k;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.view.Gravity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.WriteoffDateSetListener;
import app.util.StringUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Inventory_Writeoff extends AppCompatActivity {
   public AccountingDbHelper dbHelper;
   /**
    * Reassigned by each method from dbHelper and closed through dbHelper.close() in that method's
    * finally block, so a method must reopen it before use rather than rely on an earlier handle.
    */
   public SQLiteDatabase database;
   public Cursor cursor;
   public EditText dateField;
   public EditText remarksField;
   public EditText actCodeField;
   public Button enterButton;
   public Button clearButton;
   public Button addItemButton;
   public String likePattern;
   public TextView amountView;
   public TextView amountLabel;
   public RecyclerView recyclerView;
   public String terminalName;
   /**
    * Used both as the key of this screen's counter row in actcode_list and as the first two
    * characters of every act code built in initForm.
    */
   public String actCodePrefix = "WO";
   public String actCode;
   public String dateText;
   public String sqlDate;
   public String remarks;
   /**
    * Filled by updateTotal: negative means the counted value is below book value, positive means
    * above, and zero blocks saving in onOptionsItemSelected.
    */
   public double totalAmount = 0.0D;
   public Inventory_Writeoff.WriteoffAdapter adapter;
   public int purchaseType = 0;
   public int supplierId = 0;
   public int bankId = 0;
   public int truckingId = 0;
   public double term = 0.0D;
   public int activityId = 33;
   public int acId = 26;
   /**
    * saveEntries overwrites both account ids before posting, choosing 26 and 3 for a short total
    * or 3 and 25 for an over total; the starting values here are not read before that.
    */
   public int debitAccountId = 3;
   public int creditAccountId = 0;
   public Toolbar toolbar;
   public DatePickerDialog.OnDateSetListener dateSetListener;
   /**
    * 0 after a failed save, which makes confirmListener skip clearing and reloading.
    */
   public int pendingAction = 0;
   /**
    * 1 when the prompt came from the toolbar up arrow, so a confirmed clear also closes the
    * screen; 0 when it came from the clear menu item.
    */
   public int finishOnConfirm = 0;
   /**
    * Temp id of the row swiped left, kept until the user answers the delete prompt.
    */
   public int itemTempId = 0;
   /**
    * The same list object is handed to every WriteoffAdapter, so clearing and refilling it in
    * reloadItems changes what the adapter shows.
    */
   public List<Inventory_Writeoff.writeoffItem> items = new ArrayList();
   /**
    * No drag directions, and swipe directions 12, which is ItemTouchHelper.LEFT (4) plus RIGHT
    * (8).
    */
   public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, 12) {
      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
         int position = viewHolder.getAdapterPosition();
         String currentTempId;
         // 4: swiped left (delete), 8: swiped right (edit)
         switch(direction) {
         case 4:
            // The row leaves the list before the user answers; reloadItems later rebuilds it from
            // rr_temp, so "No" or a cancelled dialog brings the row back.
            currentTempId = ((Inventory_Writeoff.writeoffItem)Inventory_Writeoff.this.items.get(position)).tempId;
            Inventory_Writeoff.this.itemTempId = Integer.parseInt(currentTempId);
            Inventory_Writeoff.this.items.remove(position);
            // The handle opened here is the one confirmListener runs its DELETE on after a yes.
            Inventory_Writeoff.this.database = Inventory_Writeoff.this.dbHelper.getWritableDatabase();
            Inventory_Writeoff.this.pendingAction = 3;
            AlertDialog.Builder builder = new AlertDialog.Builder(Inventory_Writeoff.this);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(R.string.prompt_delete_item_transaction);
            builder.setPositiveButton(R.string.yes, Inventory_Writeoff.this.confirmListener);
            builder.setNegativeButton(R.string.no, Inventory_Writeoff.this.confirmListener);
            // Cancelling does not reach confirmListener, so the list is reloaded here to restore
            // the removed row.
            builder.setOnCancelListener(d -> Inventory_Writeoff.this.reloadItems());
            builder.show();
            break;
         case 8:
            // The add screen opens with AppState.editTempId set to this row's temp id; the add
            // button sets it to 0 instead.
            AppState.editTempId = Integer.parseInt(((Inventory_Writeoff.writeoffItem)Inventory_Writeoff.this.items.get(position)).tempId);
            Intent intent = new Intent(Inventory_Writeoff.this, Inventory_Writeoff_Add.class);
            // The swiped row stays drawn as swiped until onResume reloads the list when this
            // screen comes back to the front.
            Inventory_Writeoff.this.startActivity(intent);
         }

      }

      @Override
      public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
         // Returning false refuses every move, so rows cannot be reordered.
         return false;
      }

      @Override
      public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
         // Paints the red delete or green edit background and icon behind the row as it slides,
         // before the default drawing moves the row itself.
         RecyclerViewSwipeDecorator swipe = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
         swipe.setSwipeLeftBackgroundColor(ContextCompat.getColor(Inventory_Writeoff.this, R.color.recycler_delele));
         swipe.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
         swipe.setSwipeRightBackgroundColor(ContextCompat.getColor(Inventory_Writeoff.this, R.color.recycler_edit));
         swipe.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
         swipe.decorate();
         super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
      }
   };
   // pendingAction: 1 = save entries, 2 = clear form, 3 = delete swiped item
   public DialogInterface.OnClickListener confirmListener = (dialog, which) -> {
      // Yes runs the action named by pendingAction; No does nothing except reload after a declined
      // delete.
      switch (which) {
         case DialogInterface.BUTTON_POSITIVE:
            if (this.pendingAction == 1) {
               this.saveEntries();
               // A failed save sets pendingAction to 0, so the counted rows are kept.
               if (this.pendingAction == 1) {
                  this.clearEntries();
               }
            }

            if (this.pendingAction == 2) {
               this.clearEntries();
               if (this.finishOnConfirm == 1) {
                  this.finish();
               }
            }

            // Saves and clears return here because clearEntries already reloads the list; a failed
            // save also returns without touching the list.
            if (this.pendingAction != 3) {
               return;
            }

            try {
               // Removes only the rr_temp row with the swiped temp id, then recomputes the total
               // from what is left.
               this.database.execSQL("DELETE FROM rr_temp WHERE rr_temp.temp_id='" + this.itemTempId + "';");
               this.updateTotal();
            } catch (Exception ex) {
               Log.d("Error", "Details:" + ex);
            } finally {
               this.dbHelper.close();
            }
            break;
         case DialogInterface.BUTTON_NEGATIVE:
            // Declining a save or clear changes nothing, so there is nothing to reload.
            if (this.pendingAction != 3) {
               return;
            }
            break;
         default:
            return;
      }

      // Reached after a confirmed or declined delete.
      this.reloadItems();
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.inventory_writeoff);
      this.dbHelper = new AccountingDbHelper(this);
      this.database = this.dbHelper.getReadableDatabase();
      this.recyclerView = (RecyclerView)this.findViewById(R.id.recyclerview);
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.swipe_refresh);
      // Orientation 1 is vertical, giving a divider between stacked rows.
      DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
      this.recyclerView.addItemDecoration(dividerItemDecoration);
      // Vertical list, not reversed.
      LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, 1, false);
      this.recyclerView.setLayoutManager(mLayoutManager);
      this.likePattern = "%";
      this.reloadItems();
      this.actCodeField = (EditText)this.findViewById(R.id.txtactcode);
      this.amountView = (TextView)this.findViewById(R.id.txtamount);
      this.dateField = (EditText)this.findViewById(R.id.txtdate);
      this.remarksField = (EditText)this.findViewById(R.id.txtremarks);
      this.amountLabel = (TextView)this.findViewById(R.id.lamount);
      this.enterButton = (Button)this.findViewById(R.id.btn_enter);
      this.clearButton = (Button)this.findViewById(R.id.btn_clear);
      this.addItemButton = (Button)this.findViewById(R.id.btn_additem);
      this.toolbar = (Toolbar)this.findViewById(R.id.toolbar1);
      this.setSupportActionBar(this.toolbar);
      Objects.requireNonNull(this.getSupportActionBar()).setTitle("Inventory Count");
      // -1 is opaque white as an ARGB int.
      this.toolbar.setTitleTextColor(-1);
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      this.toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
      this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
      ItemTouchHelper swipeHelper = new ItemTouchHelper(this.swipeCallback);
      swipeHelper.attachToRecyclerView(this.recyclerView);
      // Opens a date picker on today's date; the picked date reaches the field through
      // dateSetListener.
      this.dateField.setOnClickListener((v) -> {
         Calendar cal = Calendar.getInstance();
         // Calendar fields 1, 2 and 5 are YEAR, the zero-based MONTH and DAY_OF_MONTH.
         int year = cal.get(1);
         int month = cal.get(2);
         int day = cal.get(5);
         // this.dateSetListener is read when the field is tapped, so the assignment further down
         // is already in place by then.
         DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog_MinWidth, this.dateSetListener, year, month, day);
         // A colour of 0 is fully transparent, so only the picker's own frame is visible.
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
         dialog.show();
      });
      this.addItemButton.setOnClickListener((v) -> {
         AppState.editTempId = 0;
         Intent intent1 = new Intent(this, Inventory_Writeoff_Add.class);
         this.startActivity(intent1);
      });
      this.dateSetListener = new WriteoffDateSetListener(this);
      // Needs the views found above, because it writes the act code, date and total into them.
      this.initForm();
      // 8 is View.GONE; saving and clearing are reached through the toolbar menu instead.
      this.enterButton.setVisibility(8);
      this.clearButton.setVisibility(8);
      // When the call returns false, DateChecker is started on top of this screen.
      boolean earlier = k.i.c(this.getBaseContext());
      if (!earlier) {
         Intent intent = new Intent(this, DateChecker.class);
         this.startActivity(intent);
      }

      Log.d("DATE CHECK", "checkdate: " + earlier);
   }

   /**
    * Resets the header: reads this terminal's name, builds the next act code from the stored
    * counter, and puts today's date in the date field. Called at start-up and again from
    * clearEntries, so after a save the counter advanced by incrementActCode gives the next code.
    */
   public final void initForm() {
      this.purchaseType = 1;
      // Neither field opens a keyboard; the act code is generated and the date comes from the
      // picker.
      this.actCodeField.setFocusable(false);
      this.dateField.setFocusable(false);
      this.updateTotal();
      this.database = this.dbHelper.getWritableDatabase();
      Cursor terminalCursor = null;

      try {
         // With no matching row, moveToFirst fails, getString throws, the error is logged and
         // terminalName keeps its earlier value.
         terminalCursor = this.database.rawQuery("SELECT terminal FROM dd_terminal WHERE terminal_id='" + AppState.terminalId + "'", (String[])null);
         terminalCursor.moveToFirst();
         this.terminalName = terminalCursor.getString(0);
      } catch (Exception ex) {
         Log.d("Error", "Details: Terminal" + ex);
      } finally {
         if (terminalCursor != null) {
            terminalCursor.close();
         }

         this.dbHelper.close();
      }

      // Reopened because the finally block above closed the helper.
      this.database = this.dbHelper.getWritableDatabase();
      Cursor countCursor = null;

      try {
         countCursor = this.database.rawQuery("SELECT  count FROM actcode_list WHERE code='" + this.actCodePrefix + "'", (String[])null);
         countCursor.moveToFirst();
         // zero-pad the counter to nine digits
         String initVal = String.valueOf((long)countCursor.getInt(0) + 10000000000L);
         int charCtr = initVal.length();
         // A count of 1,000,000,000 or more keeps only its last nine digits.
         String actCounter = initVal.substring(charCtr - 9);
         this.actCode = this.actCodePrefix + actCounter + this.terminalName;
         this.actCodeField.setText(this.actCode);
         Log.d("ACtcode", "Details:" + this.actCode);
      } catch (Exception ex) {
         Log.d("Error", "Details: ACTCODE" + ex);
      } finally {
         if (countCursor != null) {
            countCursor.close();
         }

         this.dbHelper.close();
      }

      Date d = Calendar.getInstance().getTime();
      // The date is shown in the dateformat_pick pattern; saveEntries parses it back with the same
      // pattern.
      String format = this.getString(R.string.dateformat_pick);
      SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
      this.dateText = sdf.format(d);
      this.dateField.setText(this.dateText);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = this.getMenuInflater();
      inflater.inflate(R.menu.form_menu, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // android.R.id.home
      if (id == 16908332) {
         this.finishOnConfirm = 1;
         this.confirmClear();
         return true;
      } else if (id == R.id.iadd) {
         Toast toast;
         // A zero total cannot be saved, even when rows exist: counts that all match stock, or
         // overs and shorts that cancel exactly, give 0.
         if (this.totalAmount == 0.0D) {
            toast = Toast.makeText(this.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         } else {
            // confirmListener runs saveEntries on yes and, if the save did not fail, clears the
            // form.
            pendingAction = 1;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.confirmation);
            String message = this.getString(R.string.before_insert);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.yes, this.confirmListener);
            builder.setNegativeButton(R.string.no, this.confirmListener);
            builder.show();
         }

         return true;
      } else if (id == R.id.iclear) {
         this.finishOnConfirm = 0;
         this.confirmClear();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   /**
    * Discards every pending row and resets the form: the total goes to 0, remarks are emptied,
    * rr_temp is emptied and the list reloaded, then initForm rebuilds the act code and date.
    */
   public final void clearEntries() {
      this.totalAmount = 0.0D;
      this.remarksField.setText((CharSequence)null);
      this.database = this.dbHelper.getWritableDatabase();

      try {
         // Deletes every row of rr_temp, not only the ones listed on this screen.
         this.database.execSQL("DELETE FROM rr_temp;");
         this.reloadItems();
      } catch (Exception ex) {
         Log.d("Result", "Error" + ex);
      } finally {
         this.dbHelper.close();
      }

      this.initForm();
   }

   /**
    * Asks before clearing; finishOnConfirm, set by the caller, decides whether the screen also
    * closes.
    */
   public final void confirmClear() {
      this.pendingAction = 2;
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.confirmation);
      builder.setMessage(R.string.clear_prompt);
      builder.setPositiveButton(R.string.yes, this.confirmListener);
      builder.setNegativeButton(R.string.no, this.confirmListener);
      builder.show();
   }

   /**
    * Advances this screen's act-code counter by one. It runs after the save transaction has ended
    * and in its own statement, so its failure is only logged and the next initForm shows the same
    * code again.
    */
   public final void incrementActCode() {
      this.database = this.dbHelper.getWritableDatabase();

      try {
         this.database.execSQL("UPDATE actcode_list SET count=count+1 WHERE code='" + this.actCodePrefix + "';");
      } catch (Exception ex) {
         Log.d("Error", "Details: count" + ex);
      } finally {
         this.dbHelper.close();
      }

   }

   /**
    * Posts the pending count. It turns the picked date into SQL form, recomputes the total, then
    * in one transaction stamps the header on the rr_temp rows, sets inventory stock, writes two
    * trial_balance rows and the rr rows. On success it advances the act code; on any exception the
    * transaction rolls back and pendingAction becomes 0.
    */
   public final void saveEntries() {
      Date parsedDate = null;
      this.database = this.dbHelper.getWritableDatabase();
      this.sqlDate = null;
      String dateText = this.dateField.getText().toString();
      String pattern = this.getString(R.string.dateformat_pick);
      SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());

      try {
         // On a ParseException the stack trace is printed, sqlDate stays null and the save still
         // goes ahead.
         parsedDate = dateFormat.parse(dateText);
         dateText = this.getString(R.string.dateformat_sql);
         // Locale.US keeps the stored date text independent of the device locale.
         dateFormat = new SimpleDateFormat(dateText, Locale.US);
         if (parsedDate != null) {
            this.sqlDate = dateFormat.format(parsedDate);
         }
      } catch (ParseException ex) {
         ex.printStackTrace();
      }

      // Recomputed from rr_temp here so the posted amount matches the rows being saved.
      this.updateTotal();
      this.remarks = StringUtils.sanitize(this.remarksField);

      try {
         this.database.beginTransaction();
         // Writes the date, act code, activity, total, remarks, terminal and ac_id into every
         // rr_temp row with item_id > 0, so the copies into rr below carry them.
         this.database.execSQL("UPDATE rr_temp SET  rr_date='" + this.sqlDate + "',act_code='" + this.actCode + "',activity_id='" + this.activityId + "',total_amount='" + this.totalAmount + "',remarks=?,user_id='0',branch_id='0',terminal_id='" + AppState.terminalId + "',ac_id= '" + this.acId + "'WHERE item_id>0;", new Object[]{this.remarks});
         // Each counted item's stock becomes the sum of its qty_in rows: two rows of 10 and 5 for
         // one item give 15. WHERE EXISTS limits this to items present in rr_temp; without it the
         // subquery would be NULL for every other item and overwrite its stock.
         this.database.execSQL("UPDATE inventory SET stock_qty = (SELECT SUM(rr_temp.qty_in) FROM rr_temp WHERE rr_temp.item_id = inventory.item_id GROUP BY rr_temp.item_id)WHERE EXISTS (SELECT * FROM rr_temp WHERE rr_temp.item_id = inventory.item_id);");
         // Both ledger rows carry the absolute amount; the sign only picks the accounts.
         double totalval = Math.abs(this.totalAmount);
         // A short total of -150 debits 150 to account 26 and credits 150 to account 3.
         if (this.totalAmount < 0.0D) {
            this.debitAccountId = 26;
            this.creditAccountId = 3;
            this.database.execSQL("INSERT INTO trial_balance(tb_date,act_code,activity_id,supplier_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks, po_no,dr,rr_si,waybill,trucking_id, user_id,branch_id,terminal_id,ac_id)  VALUES ('" + this.sqlDate + "','" + this.actCode + "','" + this.activityId + "','" + this.supplierId + "','" + this.purchaseType + "','" + this.bankId + "','" + (String)null + "','" + (String)null + "','" + this.term + "','" + this.debitAccountId + "','" + totalval + "',0,?,'" + (String)null + "','" + (String)null + "','" + (String)null + "','" + (String)null + "','" + this.truckingId + "','0','0','" + AppState.terminalId + "','" + this.acId + "')", new Object[]{this.remarks});
            this.database.execSQL("INSERT INTO trial_balance(tb_date,act_code,activity_id,supplier_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks, po_no,dr,rr_si,waybill,trucking_id, user_id,branch_id,terminal_id,ac_id)  VALUES ('" + this.sqlDate + "','" + this.actCode + "','" + this.activityId + "','" + this.supplierId + "','" + this.purchaseType + "','" + this.bankId + "','" + (String)null + "','" + (String)null + "','" + this.term + "','" + this.creditAccountId + "',0,'" + totalval + "',?,'" + (String)null + "','" + (String)null + "','" + (String)null + "','" + (String)null + "','" + this.truckingId + "','0','0','" + AppState.terminalId + "','" + this.acId + "')", new Object[]{this.remarks});
         }

         // An over total of 150 debits 150 to account 3 and credits 150 to account 25; a zero
         // total posts no ledger rows.
         if (this.totalAmount > 0.0D) {
            this.debitAccountId = 3;
            this.creditAccountId = 25;
            this.database.execSQL("INSERT INTO trial_balance(tb_date,act_code,activity_id,supplier_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks, po_no,dr,rr_si,waybill,trucking_id, user_id,branch_id,terminal_id,ac_id)  VALUES ('" + this.sqlDate + "','" + this.actCode + "','" + this.activityId + "','" + this.supplierId + "','" + this.purchaseType + "','" + this.bankId + "','" + (String)null + "','" + (String)null + "','" + this.term + "','" + this.debitAccountId + "','" + totalval + "',0,?,'" + (String)null + "','" + (String)null + "','" + (String)null + "','" + (String)null + "','" + this.truckingId + "','0','0','" + AppState.terminalId + "','" + this.acId + "')", new Object[]{this.remarks});
            this.database.execSQL("INSERT INTO trial_balance(tb_date,act_code,activity_id,supplier_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks, po_no,dr,rr_si,waybill,trucking_id, user_id,branch_id,terminal_id,ac_id)  VALUES ('" + this.sqlDate + "','" + this.actCode + "','" + this.activityId + "','" + this.supplierId + "','" + this.purchaseType + "','" + this.bankId + "','" + (String)null + "','" + (String)null + "','" + this.term + "','" + this.creditAccountId + "',0,'" + totalval + "',?,'" + (String)null + "','" + (String)null + "','" + (String)null + "','" + (String)null + "','" + this.truckingId + "','0','0','" + AppState.terminalId + "','" + this.acId + "')", new Object[]{this.remarks});
         }

         // Copies each row with a positive price as a receipt of the difference in base units,
         // qty_in - stock*multi: qty_in 24, stock 1, multi 12 gives 12. Rows with price 0 are not
         // copied by either statement.
         this.database.execSQL("INSERT INTO rr(rr_date,act_code,activity_id,rr_no,po_no,dr_no,si_no,waybill_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no,check_date,term,stockperson_id,item_id,qty_in,qty_out,cost, price,discount,total_amount,stock,multi,remarks,ck1,ck2,ck3,trucking_id, sales_assistant_id,user_id,branch_id,terminal_id,round,ac_id) Select rr_date,act_code,activity_id,rr_no,po_no,dr_no,si_no,waybill_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no,check_date,term,stockperson_id,item_id,(qty_in-(stock*multi)),0,cost, 0,discount,total_amount,stock,multi,remarks,ck1,ck2,ck3,trucking_id, sales_assistant_id,user_id,branch_id,terminal_id,round,ac_id From rr_temp WHERE item_id>0 AND price>0;");
         // Rows with a negative price go in as an issue: qty_in 24, stock 3, multi 12 gives 24 -
         // 36 = -12, stored as qty_out 12.
         this.database.execSQL("INSERT INTO rr(rr_date,act_code,activity_id,rr_no,po_no,dr_no,si_no,waybill_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no,check_date,term,stockperson_id,item_id,qty_in,qty_out,cost, price,discount,total_amount,stock,multi,remarks,ck1,ck2,ck3,trucking_id, sales_assistant_id,user_id,branch_id,terminal_id,round,ac_id) Select rr_date,act_code,activity_id,rr_no,po_no,dr_no,si_no,waybill_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no,check_date,term,stockperson_id,item_id,0,-(qty_in-(stock*multi)),cost, 0,discount,total_amount,stock,multi,remarks,ck1,ck2,ck3,trucking_id, sales_assistant_id,user_id,branch_id,terminal_id,round,ac_id From rr_temp WHERE item_id>0 AND price<0;");
         // The counter is bumped last, so a failure in any insert above leaves it unchanged and
         // the same act code comes up again. The statements above run in one transaction, so a
         // failure rolls all of them back.
         this.database.setTransactionSuccessful();
         this.database.endTransaction();
         this.incrementActCode();
         Toast toast = Toast.makeText(this.getBaseContext(), R.string.entries_recorded, Toast.LENGTH_LONG);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      } catch (Exception ex) {
         // Ending the transaction without setTransactionSuccessful rolls back every statement
         // above.
         if (this.database.isOpen() && this.database.inTransaction()) {
            this.database.endTransaction();
         }
         // Tells confirmListener not to clear, so the pending rows stay for another try.
         this.pendingAction = 0;
         Log.d("Error", "Details: up" + ex);
      } finally {
         this.dbHelper.close();
      }

   }

   /**
    * Recomputes totalAmount from rr_temp and shows it. It opens the database but leaves the helper
    * open; each caller's finally block closes it.
    */
   public final void updateTotal() {
      this.database = this.dbHelper.getWritableDatabase();
      this.totalAmount = 0.0D;
      // Each row adds (counted packs - stock) * pack cost: qty_in 24, multi 12, stock 1, cost 5
      // gives (2 - 1) * 60 = 60.
      String sql = "SELECT SUM(((rr_temp.qty_in/rr_temp.multi)-rr_temp.stock)*(rr_temp.cost*rr_temp.multi)) AS 'total' FROM rr_temp WHERE item_id>0";
      Cursor c = null;

      try {
         c = this.database.rawQuery(sql, (String[])null);
         // The aggregate returns a single row, so the loop body runs once.
         if (c.moveToFirst()) {
            do {
               this.totalAmount = c.getDouble(0);
               Log.d("Total", this.totalAmount + "");
            } while(c.moveToNext());
         } else {
            this.totalAmount = 0.0D;
         }

         // Only the magnitude is displayed; whether it is over or short is shown by the label set
         // below.
         double totalval = Math.abs(this.totalAmount);
         // The currency comes from the country AppState.countryCode with English as the language.
         this.amountView.setText(String.format(NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(totalval)));
         // Negative selects the short label, positive the over label, zero the plain total label.
         if (this.totalAmount < 0.0D) {
            this.amountLabel.setText(R.string.amont_short);
         }

         if (this.totalAmount > 0.0D) {
            this.amountLabel.setText(R.string.amount_over);
         }

         if (this.totalAmount == 0.0D) {
            this.amountLabel.setText(R.string.writeoff_totalamount);
         }
      } catch (Exception ex) {
         Log.d("Error", "Details: total" + ex);
      } finally {
         if (c != null) {
            c.close();
         }

      }

   }

   /**
    * Rebuilds the list from rr_temp. It closes and recreates the helper on the application
    * context, gives the RecyclerView a fresh adapter over the shared items list, empties that list
    * and refills it from the query, then updates the total. With no rows, totalAmount and the
    * amount view keep their previous values.
    */
   public final void reloadItems() {
      this.dbHelper.close();
      this.dbHelper = new AccountingDbHelper(this.getApplicationContext());
      this.database = this.dbHelper.getReadableDatabase();
      this.adapter = new Inventory_Writeoff.WriteoffAdapter(this, this.items, this.recyclerView);
      this.recyclerView.setAdapter(this.adapter);
      this.items.removeAll(this.items);
      // Columns by index: 1 counted packs, 2 pack cost, 3 book stock, 5 item name, 6 category, 7
      // counted amount, 8 unit for item type 1 or pack for type 2, 9 temp id.
      String sql = "SELECT rr_temp.item_id, rr_temp.qty_in/rr_temp.multi, rr_temp.cost*rr_temp.multi, rr_temp.stock, rr_temp.multi, inventory.item, dd_item_category1.category1, (rr_temp.qty_in/rr_temp.multi)*(rr_temp.cost*rr_temp.multi) AS 'amount', CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit',rr_temp.temp_id FROM rr_temp LEFT JOIN inventory ON rr_temp.item_id = inventory.item_id LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id";

      try {
         this.cursor = this.database.rawQuery(sql, (String[])null);
         if (this.cursor.moveToFirst()) {
            do {
               String item = this.cursor.getString(5);
               String category = this.cursor.getString(6);
               // Locale.US with %,.2f gives text like 1,250.00; the adapter strips the commas
               // before parsing, so this format and that parsing must stay in step.
               String unitqty = String.format(Locale.US, "%,.2f", new Object[]{Double.valueOf(this.cursor.getDouble(1))});
               String unit = this.cursor.getString(8);
               String price = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(this.cursor.getDouble(2));
               String amount = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(this.cursor.getDouble(7));
               String stock = String.format(Locale.US, "%,.2f", new Object[]{Double.valueOf(this.cursor.getDouble(3))});
               String tempId = this.cursor.getString(9);
               Inventory_Writeoff.writeoffItem it = new Inventory_Writeoff.writeoffItem(tempId, item, category, unitqty, unit, price, amount, stock);
               this.items.add(it);
            } while(this.cursor.moveToNext());

            Log.d("Result", "No. of match data " + this.cursor.getCount());
            // Runs only when rows were found.
            this.updateTotal();
         } else {
            Log.d("Result", "No data found");
         }
      } catch (Exception ex) {
         Log.d("Result", "Error" + ex);
      } finally {
         if (this.cursor != null) {
            this.cursor.close();
         }

         this.dbHelper.close();
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      this.likePattern = "%";
      this.reloadItems();
   }

   @Override
   public void onBackPressed() {
   }

   /**
    * Display strings for one pending row; tempId is the rr_temp key that the swipe actions parse
    * back to an int.
    */
   public class writeoffItem {
      public String tempId;
      public String itemName;
      public String actualQty;
      public String unit;
      public String stock;

      public writeoffItem(String tempId, String itemName, String category, String actualQty, String unit, String cost, String amount, String stock) {
         this.tempId = tempId;
         this.itemName = itemName;
         this.actualQty = actualQty;
         this.unit = unit;
         this.stock = stock;
      }
   }

   /**
    * Shows one row per writeoffItem with book stock and unit, counted quantity, and the coloured
    * difference between them.
    */
   public class WriteoffAdapter extends RecyclerView.Adapter<WriteoffAdapter.ItemViewHolder> {
      public Context context;
      public final View.OnClickListener clickListener = new WriteoffAdapter.ItemClickListener();
      public List<Inventory_Writeoff.writeoffItem> items;

      public WriteoffAdapter(Context context, List<Inventory_Writeoff.writeoffItem> items, RecyclerView recyclerView) {
         this.context = context;
         this.items = items;
      }

      @Override
      public void onBindViewHolder(WriteoffAdapter.ItemViewHolder viewHolder, int position) {
         WriteoffAdapter.ItemViewHolder holderRef = viewHolder;
         Inventory_Writeoff.writeoffItem item = (Inventory_Writeoff.writeoffItem)this.items.get(position);
         holderRef.nameView.setText(item.itemName);
         holderRef.stocksView.setText(String.format("%s %s", item.stock,item.unit));
         holderRef.actualView.setText(item.actualQty);
         // Removes the grouping commas added in reloadItems so Double.parseDouble accepts the
         // text.
         String actualval = item.actualQty.replaceAll(",", "");
         String stocksval = item.stock.replaceAll(",", "");
         // Counted minus book stock: counted 1,250.00 and stock 1,300.00 give -50.00, shown in
         // red; a positive result is green.
         double card = Double.parseDouble(actualval) - Double.parseDouble(stocksval);
         if (card > 0.0D) {
            holderRef.varianceView.setTextColor(Inventory_Writeoff.this.getResources().getColor(R.color.green1));
         }

         if (card < 0.0D) {
            holderRef.varianceView.setTextColor(Inventory_Writeoff.this.getResources().getColor(R.color.red1));
         }

         if (card == 0.0D) {
            // Holders are recycled, so a zero difference must put back the original colours or a
            // previous row's red or green would remain.
            holderRef.varianceView.setTextColor(holderRef.defaultVarianceColors);
         }

         String varianceval = String.format(Locale.US, "%,.2f", new Object[]{card});
         holderRef.varianceView.setText(varianceval);
      }

      @Override
      public WriteoffAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View itemView = LayoutInflater.from(this.context).inflate(R.layout.inventory_writeoff_row, parent, false);
         // Row taps do nothing; edits and deletes go through swipes.
         itemView.setOnClickListener(this.clickListener);
         Inventory_Writeoff.WriteoffAdapter.ItemViewHolder holderRef = new Inventory_Writeoff.WriteoffAdapter.ItemViewHolder(itemView);
         return holderRef;
      }

      @Override
      public int getItemCount() {
         return this.items.size();
      }

      public class ItemClickListener implements View.OnClickListener {
         public ItemClickListener() {
         }

         @Override
         public void onClick(View v) {
         }
      }

      public class ItemViewHolder extends RecyclerView.ViewHolder {
         public TextView nameView;
         public TextView stocksView;
         public TextView actualView;
         public TextView varianceView;
         public ColorStateList defaultVarianceColors;

         public ItemViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView)itemView.findViewById(R.id.txtitem);
            this.stocksView = (TextView)itemView.findViewById(R.id.txtstocks);
            this.actualView = (TextView)itemView.findViewById(R.id.txtactual);
            this.varianceView = (TextView)itemView.findViewById(R.id.txtvariant);
            // Captured before any binding changes the colour, so it holds the layout's own colours
            // for the zero case.
            this.defaultVarianceColors = this.varianceView.getTextColors();
         }
      }
   }

}
