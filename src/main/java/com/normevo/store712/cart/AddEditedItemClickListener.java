/*
 * Confirms the quantity edit dialog. It turns the chosen spinner entry into a quantity, asks the
 * target fragment to update only when the quantity differs, then closes.
 */
package com.normevo.store712.cart;

import android.view.View;

class AddEditedItemClickListener implements View.OnClickListener {

    final EditCartItemDialog dialog;

    AddEditedItemClickListener(EditCartItemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Entries start at "1", so position 0 means quantity 1.
        int quantity = dialog.quantitySpinner.getSelectedItemPosition() + 1;
        if (quantity != dialog.cartFragment.cartItemList.get(dialog.itemIndex).getQuantity()) {
            dialog.updateTarget.updateItemQuantity(dialog.itemIndex, quantity);
        }
        dialog.dismiss();
    }
}
