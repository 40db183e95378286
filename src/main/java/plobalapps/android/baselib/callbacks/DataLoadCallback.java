/*
 * One call per load: either one success, or a failure followed by the data stored earlier.
 */
package plobalapps.android.baselib.callbacks;

/**
 * Outcome of AppConfigTask, delivered on the main thread.
 */
public interface DataLoadCallback {

    void onSuccess(Object data);

    void onFailure();

    void onExistingDataLoad(Object data);
}
