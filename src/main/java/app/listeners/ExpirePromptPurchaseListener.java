/*
 * Click handler that starts PurchaseItemActivity, using the held ExpirePrompt activity as the
 * Intent's context; this handler does not finish the prompt.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.ExpirePrompt;
import com.ralvito.accounta.PurchaseItemActivity;

public class ExpirePromptPurchaseListener implements View.OnClickListener {
    public final ExpirePrompt expirePrompt;

    public ExpirePromptPurchaseListener(ExpirePrompt expirePrompt) {
        this.expirePrompt = expirePrompt;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(expirePrompt, PurchaseItemActivity.class);
        expirePrompt.startActivity(i);
    }
}
