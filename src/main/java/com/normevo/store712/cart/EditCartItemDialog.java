/*
 * Shows a quantity editor for one cart item, read from cartFragment's cartItemList at itemIndex:
 * the title and the selected variant's options, plus a spinner of allowed quantities. onCreate
 * binds the item views first, which sets selectedVariant, and then builds the spinner, whose limit
 * depends on that variant, so this order matters. The add and cancel buttons close the dialog, and
 * add passes a changed quantity to updateTarget.
 */
package com.normevo.store712.cart;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.normevo.store712.R;

import java.util.ArrayList;
import java.util.List;

import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.model.ProductVariant;
import plobalapps.android.baselib.model.VariantOption;
import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.common.ErrorReportTask;

public class EditCartItemDialog extends Dialog {

    final CartFragment cartFragment;

    /**
     * Fragment that receives the quantity update and whose activity backs the spinner adapter;
     * cartFragment supplies the item and the dialog's context.
     */
    CartFragment updateTarget;
    int itemIndex = 0;

    Spinner quantitySpinner = null;

    /**
     * Stays null when the item's variant index is not below the variant count. That hides the info
     * block and removes the inventory cap.
     */
    ProductVariant selectedVariant = null;

    public EditCartItemDialog(CartFragment cartFragment, CartFragment updateTarget, int itemIndex) {
        super(cartFragment.getActivity());
        this.cartFragment = cartFragment;
        this.updateTarget = updateTarget;
        this.itemIndex = itemIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shopping_cart_edit_item);

        bindItemViews();
        setupQuantityOptions();
    }

    private void bindItemViews() {
        try {
            CartItem cartItem = cartFragment.cartItemList.get(itemIndex);
            Product product = cartItem.getProduct();
            TextView productName = (TextView) findViewById(R.id.txt_product_title);
            if (!TextUtils.isEmpty(product.getTitle())) {
                productName.setText(Html.fromHtml(product.getTitle()));
            } else {
                productName.setText("");
            }
            // The variant is taken only when the index is below the variant count.
            if (product.getVariants() != null && product.getVariants().size() > cartItem.getVariantIndex()) {
                selectedVariant = product.getVariants().get(cartItem.getVariantIndex());
            }
            if (product.getOptions() != null && selectedVariant != null) {
                TextView productVariantOption1 = (TextView) findViewById(R.id.txt_product_variant_option_1);
                TextView productVariantOption2 = (TextView) findViewById(R.id.txt_product_variant_option_2);
                TextView productVariantOption3 = (TextView) findViewById(R.id.txt_product_variant_option_3);
                String variant = "";
                ArrayList<VariantOption> variantOptions = selectedVariant.getOptionValues();
                for (int i = 0; i < variantOptions.size(); i++) {
                    // Null or empty values add nothing; whether a separator follows depends only
                    // on the value not being last in the list. Example: S and M give "S / M".
                    if (variantOptions.get(i).getValue() != null && !TextUtils.isEmpty(variantOptions.get(i).getValue())) {
                        variant = variant + Html.fromHtml(variantOptions.get(i).getValue());
                        if (i < variantOptions.size() - 1) {
                            variant += " / ";
                        }
                    }
                }
                // Only the first of the three option views is filled.
                productVariantOption1.setText(variant);
            } else {
                // Without options or a variant, the whole product info block is hidden.
                findViewById(R.id.layout_product_info).setVisibility(View.GONE);
            }
            ((Button) findViewById(R.id.btn_add_edited_item)).setOnClickListener(new AddEditedItemClickListener(this));
            ((Button) findViewById(R.id.btn_cancel_edit_item)).setOnClickListener(new CancelEditItemClickListener(this));
        } catch (Exception ex) {
            // A failure is reported, and the dialog stays open with whatever was already bound.
            new ErrorReportTask(cartFragment.getActivity(), ex, cartFragment.getResources().getString(R.string.app_id), cartFragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    private void setupQuantityOptions() {
        List<String> qty = new ArrayList<String>();
        // The limit stays at 100 entries for untracked or missing variants.
        int limit = 100;
        // The platform is compared ignoring case; for zepo the list is always 1 to 999, whatever
        // the stock.
        if (!AppSettings.instance.getPlatform().equalsIgnoreCase("zepo")) {
            // tracked inventory caps the selectable quantity
            if (selectedVariant != null && selectedVariant.isInventoryTracked()) {
                qty.clear();
                // Example: an inventory quantity of 4 lists "1" to "4"; zero or less leaves the
                // list empty.
                limit = selectedVariant.getInventoryQuantity();
            }
            for (int i = 0; i < limit; i++) {
                qty.add("" + (i + 1));
            }
        } else {
            for (int i = 1; i < 1000; i++) {
                qty.add("" + i);
            }
        }
        ArrayAdapter<String> quantity_adapter = new ArrayAdapter<String>(updateTarget.getActivity(), R.layout.custom_spinner_layout, qty);
        quantitySpinner = (Spinner) findViewById(R.id.spinner_product_quantity);
        quantitySpinner.setAdapter(quantity_adapter);
        // The position is the quantity minus one, matching the add listener's plus one. A quantity
        // above the list size, such as 7 with 4 in stock, keeps the spinner's default first entry.
        int quantity = cartFragment.cartItemList.get(itemIndex).getQuantity();
        if (quantity > 0 && quantity <= qty.size()) {
            quantitySpinner.setSelection(quantity - 1);
        }
    }
}
