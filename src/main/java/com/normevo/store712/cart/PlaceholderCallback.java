/*
 * Ends ResizedImageCallback's retry. Both outcomes do nothing, so the view keeps whatever the
 * second load left in it.
 */
package com.normevo.store712.cart;

class PlaceholderCallback implements com.squareup.picasso.Callback  {
    final ResizedImageCallback parent;

    PlaceholderCallback(ResizedImageCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
}
