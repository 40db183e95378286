/*
 * Adds nothing to ErrorReportTask: the constructor forwards context, exception, app id, key and
 * tag unchanged, and everything else is inherited.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;

import plobalapps.android.baselib.common.ErrorReportTask;

/**
 * ErrorReportTask under the name its callers use.
 */
public class ExceptionReportTask extends ErrorReportTask {

    public ExceptionReportTask(Context context, Exception exception, String appId, String apiKey, String tag) {
        super(context, exception, appId, apiKey, tag);
    }
}
