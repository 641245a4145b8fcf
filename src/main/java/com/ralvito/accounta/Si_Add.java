package com.ralvito.accounta;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import app.listeners.AccountingDbHelper;

/**
 * Screen for adding or editing one goods line in table si1: Si_Add_Services for the items that are
 * not services. Its search lists goods only, and an added line is reported as an item.
 */
public class Si_Add extends Si_Add_Services
{
    public Si_Add() {
        addedPrompt = R.string.multi_itemlist_add;
    }

    public static void showAddTooltip(View v) {
        showHint(v);
    }

    //region Refresh Suggestions
    @Override
    public void loadItemSuggestions() {
        dbHelper = new AccountingDbHelper(this);
        database = dbHelper.getWritableDatabase();
        Cursor c = null;
        String textSearch="%"+String.valueOf(searchField.getText())+"%";
        try {
            // Goods only: category 1 holds the services.
            String query = "SELECT item FROM inventory WHERE item LIKE ? AND cat1_id<>1 ORDER BY item asc";
            c = database.rawQuery(query, new String[]{textSearch});
            String[] choices = new String[c.getCount()];
            int count=0;
            while (c.moveToNext()){
                choices[count] = c.getString(0);
                count++;
            }
            suggestionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, choices);
            searchField.setAdapter(suggestionAdapter);
        }catch (Exception e){
            Log.d("Error", "Details:" + e);
        }finally{
            if(c!=null){
                c.close();
            }
            dbHelper.close();
        }
    }
    //endregion
}
