/*
 * Shares a favourite product as plain text through the system chooser, using the row index from
 * the clicked view's tag. The message names the app and the product title; an empty title is
 * replaced by a single space. It ends with a deep link, built from resource strings plus the
 * product id, when AppSettings enables deep links, or with the product URL otherwise. A share
 * event with the product id and value 1 is then logged. Any failure, such as an index past the
 * list end, is passed to ExceptionReporter.
 */
package com.normevo.store712.cart;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store712.R;

import plobalapps.android.baselib.models.Product;
import plobalapps.android.baselib.model.WishlistItem;
import plobalapps.android.baselib.common.AppSettings;
import plobalapps.android.baselib.utils.ExceptionReporter;

class ProductShareListener implements View.OnClickListener
{
    final ProfileFragment fragment;

    ProductShareListener(ProfileFragment profileFragment)
    {
        fragment = profileFragment;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            int position = (Integer) v.getTag();
            WishlistItem favorite = fragment.favourites.get(position);
            Product currentProduct = favorite.getProduct();
            Spanned productName = null;
            if (!TextUtils.isEmpty(currentProduct.getTitle()))
            {
                // Concatenating the Spanned into a String keeps only its text, so HTML markup in
                // the title does not reach the shared message.
                productName = Html.fromHtml(currentProduct.getTitle());
            }
            else
            {
                productName = Html.fromHtml(" ");
            }
            String productId = currentProduct.getId();
            String url = currentProduct.getUrl();
            String shareContent = "";

            // A null AppSettings.instance falls back to the product URL.
            if (AppSettings.instance != null && AppSettings.instance.isDeepLinkEnabled())
            {
                shareContent = "Check out what I have found on the " + fragment.getString(R.string.app_name) + ". \nI think you will like the "
                       + productName + ".\n\n" + fragment.getString(R.string.deep_link_host) + fragment.getString(R.string.deep_link_product_suburl)
                       + productId;
            }
            else
            {
                shareContent = "Check out what I have found on the " + fragment.getString(R.string.app_name) + ". \nI think you will like the "
                       + productName + ".\n\n" + url;
            }

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

            String postTitle = "Sharing " + productName + " via " + fragment.getString(R.string.app_name);
            // The chooser lets the user pick a target app on each share, with postTitle as its
            // heading.
            fragment.startActivity(Intent.createChooser(sharingIntent, postTitle));

            fragment.analytics.trackEvent(fragment.getResources().getString(R.string.category_product), fragment.getResources().getString(R.string.action_product_shared),
                   productId, 1L);

        }
        catch (Exception ex)
        {
            new ExceptionReporter(fragment.activity, ex, fragment.getResources().getString(R.string.app_id), fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
