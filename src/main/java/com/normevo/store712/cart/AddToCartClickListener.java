/*
 * Handles the add-to-cart button on a favourites row. It takes the row index from the clicked
 * view's tag, or from a queued index held by ProfileFragment, and looks up that WishlistItem. It
 * then builds a text from the first variant's option names and values. When that text contains the
 * default_title string, it shows the progress dialog and sends a one-unit CartItem through
 * sendRequest. Otherwise it opens ProductOptionsDialog, or clears pendingPosition when the product
 * has no options. pendingPosition stays set during the request so handleAddToCartResponse can drop
 * the favourite afterwards.
 */
package com.normevo.store712.cart;

import android.os.Bundle;
import android.view.View;

import com.normevo.store712.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.CartItem;
import plobalapps.android.baselib.model.Option;
import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.model.ProductVariant;
import plobalapps.android.baselib.model.WishlistItem;

class AddToCartClickListener implements View.OnClickListener
{
    final ProfileFragment fragment;

    AddToCartClickListener(ProfileFragment profileFragment)
    {
        fragment = profileFragment;
    }

    @Override
    public void onClick(View v)
    {
        // A null tag leaves position null, and all work below is skipped unless a queued position
        // replaces it.
        Integer position = (Integer) v.getTag();
        // Set before any check so onResume() skips its refresh while the add is under way.
        fragment.pendingPosition = position;
        ArrayList<Option> options;
        ArrayList<Option> optionValues;
        // Built by appending one "\nName : Value" line per option, so a non-empty result starts
        // with a newline. It stays empty when the product has no variants or no option values.
        String optionValue = "";
        // A queued position takes the place of the clicked view's tag
        if ((fragment.queuedPosition != -1))
        {
            position = fragment.queuedPosition;
            fragment.pendingPosition = fragment.queuedPosition;
            fragment.queuedPosition = -1;
        }

        if (position != null)
        {
            // Offline, clearing pendingPosition lets the next onResume refresh the wishlist again.
            if (!fragment.connectivity.isConnected())
            {
                fragment.pendingPosition = -1;
                fragment.showToast(fragment.getResources().getString(R.string.internet_unavailble));
            }
            else if (fragment.favourites.size() > position)
            {
                // The size check turns a stale index into a no-op. With 3 favourites, position 3
                // does nothing here.
                WishlistItem favorite = fragment.favourites.get(position);
                Product selectedProduct = favorite.getProduct();

                if (selectedProduct.getVariants() != null && selectedProduct.getVariants().size() > 0)
                {
                    // Only the first variant is used, both for the option text and for the cart
                    // item's variant id.
                    ProductVariant variant = selectedProduct.getVariants().get(0);
                    options = selectedProduct.getOptions();
                    optionValues = variant.getOptionValues();

                    if (optionValues != null)
                    {
                        if (optionValues.size() > 0 && options != null && options.size() > 0)
                        {
                            // Options and values are paired by index: options A, B with values x,
                            // y give "\nA : x\nB : y".
                            for (int i = 0; i < optionValues.size(); i++)
                            {
                                optionValue += "\n" + options.get(i).getName() + " : " + optionValues.get(i).getName();
                            }
                        }
                    }
                }

                // A match sends the item straight to the cart. Any other text, including one with
                // several options, goes to the options dialog instead.
                if (optionValue.contains(fragment.getResources().getString(R.string.default_title)))
                {
                    fragment.progressDialog.setTitle(fragment.getResources().getString(R.string.adding_to_cart));
                    fragment.progressDialog.setMessage(fragment.getResources().getString(R.string.please_wait_msg));
                    fragment.progressDialog.show();

                    // One unit of the first variant. A reply with code 9 is routed by
                    // ProfileMessageHandler to handleAddToCartResponse, which dismisses the
                    // dialog.
                    CartItem cartItem = new CartItem();
                    cartItem.setProduct(selectedProduct);
                    cartItem.setQuantity(1);
                    cartItem.setPosition(0);
                    cartItem.setVariantId(selectedProduct.getVariants().get(0).getId());

                    Bundle data = new Bundle();
                    data.putString("TAG", fragment.getString(R.string.add));
                    data.putSerializable(fragment.getString(R.string.cart_item), cartItem);
                    fragment.sendRequest(9, data);
                }
                else
                {
                    // Makes sure no progress dialog stays up behind the options dialog.
                    if (fragment.progressDialog.isShowing())
                    {
                        fragment.progressDialog.dismiss();
                    }

                    if (selectedProduct.getOptions() != null && selectedProduct.getOptions().size() > 0)
                    {
                        // pendingPosition stays set while this dialog is open, so onResume does
                        // not refresh the wishlist meanwhile.
                        new ProductOptionsDialog(fragment, fragment, selectedProduct, position).show();
                    }
                    else
                    {
                        // There is nothing to choose and no default match, so the add is
                        // abandoned.
                        fragment.pendingPosition = -1;
                    }
                }
            }
        }
    }
}
