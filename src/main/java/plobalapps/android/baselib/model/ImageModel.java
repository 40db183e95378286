/*
 * Adds src accessors that read and write Image's own url field, so src and url always agree.
 */
package plobalapps.android.baselib.model;

/**
 * An image; src is another name for the url.
 */
public class ImageModel extends Image {
    private static final long serialVersionUID = 1L;

    public String getSrc() {
        return getUrl();
    }

    public void setSrc(String src) {
        setUrl(src);
    }
}
