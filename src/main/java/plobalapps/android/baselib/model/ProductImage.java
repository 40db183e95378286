/*
 * Adds the image's 1-based position to ImageModel; the int stays 0 until set, which is outside
 * that range.
 */
package plobalapps.android.baselib.model;

/**
 * A product image with its 1-based position among the product's images.
 */
public class ProductImage extends ImageModel {
    private static final long serialVersionUID = 1L;

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
