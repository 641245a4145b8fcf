/*
 * Clears the item-category form by handing its Add_Dd_ItemCategory screen to the static
 * resetFormFor on every click. The listener keeps nothing but that screen reference.
 */
package app.dropdown.listeners;

import android.view.View;

import com.ralvito.accounta.drop_downs.Add_Dd_ItemCategory;

public class ItemCategoryRefreshClickListener implements View.OnClickListener {
    public final Add_Dd_ItemCategory itemCategoryScreen;

    public ItemCategoryRefreshClickListener(Add_Dd_ItemCategory itemCategoryScreen) {
        this.itemCategoryScreen = itemCategoryScreen;
    }

    @Override
    public void onClick(View v) {
        Add_Dd_ItemCategory.resetFormFor(itemCategoryScreen);
    }
}
