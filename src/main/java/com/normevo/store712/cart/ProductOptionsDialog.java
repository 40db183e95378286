/*
 * Runs a small option picker for one product. onCreate seeds selectedValues from the first variant
 * and draws the rows. Each value tap stores that value and redraws every row. Add looks for a
 * variant whose option names equal the selections position by position, shows the fragment's
 * progress dialog and sends the cart request through cartTarget. Every cancel path clears
 * fragment.pendingPosition, while a successful add only dismisses and leaves it set.
 */
package com.normevo.store712.cart;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.customView.FlowLayout;
import plobalapps.android.baselib.customView.FlowLayoutParams;
import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.models.ProductOption;
import plobalapps.android.baselib.models.Variant;

/**
 * Lets the user pick a favourite's options before it is added to the cart. One value is chosen
 * per option, starting from the first variant's values; Add sends one of the variant those values
 * name (type 9), as the no-choice add does. fragment.pendingPosition is already set to the row;
 * cancelling clears it.
 */
public class ProductOptionsDialog extends Dialog implements View.OnClickListener {

    final ProfileFragment fragment;
    final ProfileFragment cartTarget;
    final Product product;
    /**
     * options, selectedValues and optionsLayout are set in onCreate. selectedValues[i] holds the
     * chosen value of options[i].
     */
    private ArrayList<ProductOption> options;
    private String[] selectedValues;
    private LinearLayout optionsLayout;

    /**
     * fragment supplies the activity and resources; cartTarget sends the add request. The row's
     * position is not read: fragment.pendingPosition already holds it.
     */
    public ProductOptionsDialog(ProfileFragment fragment, ProfileFragment cartTarget, Product product, int position) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.cartTarget = cartTarget;
        this.product = product;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_options);

        TextView titleView = (TextView) findViewById(R.id.product_options_title);
        titleView.setText(TextUtils.isEmpty(product.getTitle()) ? "" : Html.fromHtml(product.getTitle()));
        optionsLayout = (LinearLayout) findViewById(R.id.product_options_list);
        findViewById(R.id.product_options_add).setOnClickListener(this);
        findViewById(R.id.product_options_cancel).setOnClickListener(this);

        options = product.getOptions();
        // Example: with options Size [S, M] and Color [Red, Blue], and a first variant whose
        // options are named M and Red, the selection starts at [M, Red]. A position the first
        // variant lacks starts as "", which highlights no value.
        selectedValues = new String[options.size()];
        // Requires at least one variant, because get(0) throws on an empty list.
        ArrayList<ProductOption> firstValues = product.getVariants().get(0).getOptions();
        for (int i = 0; i < selectedValues.length; i++) {
            selectedValues[i] = (firstValues != null && firstValues.size() > i) ? firstValues.get(i).getName() : "";
        }
        buildOptionViews();
    }

    /**
     * One row of values per option; the chosen value is drawn with the selected border. Each value
     * view is tagged with its option and value index.
     */
    private void buildOptionViews() {
        // Every row is rebuilt from scratch on each tap, so the highlight always follows
        // selectedValues.
        optionsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < options.size(); i++) {
            ProductOption option = options.get(i);
            View optionView = inflater.inflate(R.layout.product_options_container, optionsLayout, false);
            ((TextView) optionView.findViewById(R.id.action_product_details_option_1_TextView))
                    .setText(String.format(getContext().getString(R.string.select_product_option), option.getName()));
            FlowLayout valuesLayout = (FlowLayout) optionView.findViewById(R.id.action_product_details_option_1_FlowLayout);
            ArrayList<String> values = option.getValues();
            for (int j = 0; j < values.size(); j++) {
                // Inflated with no parent, because the FlowLayoutParams set below replace any
                // params from the layout.
                TextView valueView = (TextView) inflater.inflate(R.layout.product_options_layout, null);
                // An empty value shows a single space, while the comparison below still uses the
                // raw value.
                valueView.setText(TextUtils.isEmpty(values.get(j)) ? " " : Html.fromHtml(values.get(j)));
                // Values are compared exactly with the selection, case included.
                if (values.get(j).equals(selectedValues[i])) {
                    valueView.setBackgroundResource(R.drawable.selected_rectangle_border);
                    valueView.setTextColor(getContext().getResources().getColor(R.color.title_background_color));
                }
                FlowLayoutParams lp = new FlowLayoutParams(FlowLayoutParams.WRAP_CONTENT, FlowLayoutParams.WRAP_CONTENT);
                lp.rightMargin = (int) getContext().getResources().getDimension(R.dimen.top_margin_10);
                lp.topMargin = (int) getContext().getResources().getDimension(R.dimen.top_margin_10);
                valueView.setLayoutParams(lp);
                // The int[] tag marks a value view for onClick: index 0 is the option and index 1
                // is the value.
                valueView.setTag(new int[]{i, j});
                valueView.setOnClickListener(this);
                valuesLayout.addView(valueView);
            }
            optionsLayout.addView(optionView);
        }
    }

    @Override
    public void onClick(View view) {
        // Value views are recognised by their int[] tag and Add by its id. Anything else, which
        // here is only the Cancel button, cancels.
        if (view.getTag() instanceof int[]) {
            int[] index = (int[]) view.getTag();
            // Example: tapping value 1 of option 0, Size [S, M, L], sets selectedValues[0] to "M".
            selectedValues[index[0]] = options.get(index[0]).getValues().get(index[1]);
            buildOptionViews();
        } else if (view.getId() == R.id.product_options_add) {
            addToCart();
        } else {
            cancel();
        }
    }

    /**
     * Back, an outside tap and the Cancel button all end here: no add is under way any more.
     */
    @Override
    public void cancel() {
        // -1 marks that no favourite is being added.
        fragment.pendingPosition = -1;
        super.cancel();
    }

    /**
     * Sends quantity 1 of the variant whose option values are the chosen ones. When no variant has
     * them, only a toast is shown and the dialog stays open.
     */
    private void addToCart() {
        ArrayList<Variant> variants = product.getVariants();
        int variantIndex = -1;
        // The first matching variant in list order wins, since the loop stops as soon as
        // variantIndex is set.
        for (int k = 0; k < variants.size() && variantIndex == -1; k++) {
            ArrayList<ProductOption> values = variants.get(k).getOptions();
            // A variant with fewer option entries than there are options never matches. Extra
            // entries are ignored.
            boolean matches = values != null && values.size() >= selectedValues.length;
            for (int i = 0; matches && i < selectedValues.length; i++) {
                // Example: the selection [M, Blue] against variants [S, Red], [M, Red] and [M,
                // Blue] matches only the third, so variantIndex is 2.
                matches = selectedValues[i].equals(values.get(i).getName());
            }
            if (matches) {
                variantIndex = k;
            }
        }
        if (variantIndex == -1) {
            Toast.makeText(getContext(), fragment.getString(R.string.product_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress dialog is shown before sending and is not closed here.
        fragment.progressDialog.setTitle(fragment.getResources().getString(R.string.adding_to_cart));
        fragment.progressDialog.setMessage(fragment.getResources().getString(R.string.please_wait_msg));
        fragment.progressDialog.show();

        CartItem cartItem = new CartItem();
        cartItem.setProduct(product);
        cartItem.setQuantity(1);
        // The position holds the variant's index in product.getVariants(), stored alongside its
        // id.
        cartItem.setPosition(variantIndex);
        cartItem.setVariantId(variants.get(variantIndex).getId());

        Bundle data = new Bundle();
        data.putString("TAG", fragment.getString(R.string.add));
        data.putSerializable(fragment.getString(R.string.cart_item), cartItem);
        // cartTarget sends request 9 with the add TAG. It may be a different fragment from the one
        // supplying resources.
        cartTarget.sendRequest(9, data);
        // dismiss rather than cancel, so pendingPosition stays set while the request is out.
        dismiss();
    }
}
