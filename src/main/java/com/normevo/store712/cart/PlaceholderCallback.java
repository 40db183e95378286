package com.normevo.store712.cart;

/**
 * Ends the chain started by ResizedImageCallback. Both methods do nothing, so the chain stops
 * here.
 */
class PlaceholderCallback implements com.d.b.m  {
    final ResizedImageCallback parent;

    PlaceholderCallback(ResizedImageCallback parent) {
        this.parent = parent;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }
}
