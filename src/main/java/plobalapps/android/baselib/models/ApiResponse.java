/*
 * Pairs the HTTP status of a finished request with its body as text, in a Serializable form.
 */
package plobalapps.android.baselib.models;

import java.io.Serializable;

/**
 * The status code and body text of a finished HTTP request.
 */
public class ApiResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until set, the same status RequestHelper reports when no response arrived.
     */
    private int statusCode;
    private String body;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
