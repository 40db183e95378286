/*
 * Binds the cart footer. It looks up the footer's favourite, order-detail and coupon views and
 * stores each one on CartFragment, where the fragment's methods and listeners use them. The
 * favourite and apply views get listeners owned by the fragment. The checkbox and coupon field get
 * new listener objects that hold this holder and adapter. Because the fields are overwritten, the
 * fragment works on the most recently created footer.
 */
package com.normevo.store712.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store712.R;

public class CartFooterViewHolder extends RecyclerView.ViewHolder {

    final CartAdapter adapter;

    public CartFooterViewHolder(CartAdapter adapter,View view) {
        super(view);
        this.adapter = adapter;

        // Each id must exist in the footer layout. A missing favourite, checkbox, coupon field or
        // apply view leaves its field null, and the next listener call on it throws.
        adapter.cartFragment.favoriteView = (RelativeLayout) view.findViewById(R.id.shopping_cart_faviorite_view);
        adapter.cartFragment.favoriteView.setOnClickListener(adapter.cartFragment.favoriteClickListener);
        adapter.cartFragment.orderDetailsLayout = (LinearLayout) view.findViewById(R.id.shopping_cat_order_details_items_LinearLayout);
        adapter.cartFragment.couponView = (RelativeLayout) view.findViewById(R.id.shopping_cart_coupon_view);
        adapter.cartFragment.enterCouponView = (RelativeLayout) view.findViewById(R.id.shopping_cart_enter_coupon_view);
        adapter.cartFragment.appliedCouponView = (RelativeLayout) view.findViewById(R.id.shopping_cart_applied_coupon_view);
        adapter.cartFragment.appliedCouponCheckBox = (CheckBox) view.findViewById(R.id.shopping_cart_applied_coupon_code_chkbox);
        // The listener reaches the fragment through this holder's adapter.
        adapter.cartFragment.appliedCouponCheckBox.setOnClickListener(new AppliedCouponCheckListener2(this,adapter));
        adapter.cartFragment.couponEditText = (EditText) view.findViewById(R.id.shopping_apply_coupon_et);
        adapter.cartFragment.couponEditText.setOnEditorActionListener(new SearchEditorActionListener(this, adapter));
        adapter.cartFragment.couponEditText.addTextChangedListener(new InputBackgroundWatcher(this, adapter));
        adapter.cartFragment.applyCouponTextView = (TextView) view.findViewById(R.id.shopping_apply_coupon_tv);
        adapter.cartFragment.applyCouponTextView.setOnClickListener(adapter.cartFragment.applyCouponClickListener);
        // The remaining text views get no listener here; they are only stored for the fragment to
        // fill.
        adapter.cartFragment.couponStatusTextView = (TextView) view.findViewById(R.id.shopping_cart_coupon_code_status_tv);
        adapter.cartFragment.appliedCouponTextView = (TextView) view.findViewById(R.id.shopping_cart_applied_coupon_code_tv);
        adapter.cartFragment.appliedCouponTitleTextView = (TextView) view.findViewById(R.id.shopping_cart_applied_coupon_code_title_tv);
        adapter.cartFragment.couponSuccessTextView = (TextView) view.findViewById(R.id.shopping_cart_applied_coupon_code_success_status_tv);
        adapter.cartFragment.couponFailedTextView = (TextView) view.findViewById(R.id.shopping_cart_applied_coupon_code_failed_status_tv);
    }
}
