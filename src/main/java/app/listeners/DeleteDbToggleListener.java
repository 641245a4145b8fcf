package app.listeners;

import android.view.View;

import com.ralvito.accounta.Delete_DB;

public class DeleteDbToggleListener implements View.OnClickListener {

    public final Delete_DB.BackupAdapter.BackupHolder holder;

    @Override
    public void onClick(View v) {
        // Toggles the selected flag of the item at holder.c(), then passes that same index to
        // adapter.c.
        holder.adapter.items.get(holder.c()).selected ^= true;
        holder.adapter.c(holder.c());
    }

    public DeleteDbToggleListener(Delete_DB.BackupAdapter.BackupHolder holder, Delete_DB.BackupAdapter adapter) {
        this.holder = holder;
    }
}
