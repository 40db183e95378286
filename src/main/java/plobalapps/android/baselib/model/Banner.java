/*
 * Serializable base class that holds an ImageModel but returns it through the wider Image type;
 * subclasses can narrow the getter.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

public class Banner implements Serializable {
    private static final long serialVersionUID = 1L;

    protected ImageModel image;

    public Image getImage() {
        return image;
    }

    public void setImage(ImageModel image) {
        this.image = image;
    }
}
