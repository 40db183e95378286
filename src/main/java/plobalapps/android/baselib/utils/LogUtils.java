/*
 * Adds only a private constructor; callers use Logger's static log method.
 */
package plobalapps.android.baselib.utils;

/**
 * Logger under the name its callers use.
 */
public class LogUtils extends Logger {

    private LogUtils() {
    }
}
