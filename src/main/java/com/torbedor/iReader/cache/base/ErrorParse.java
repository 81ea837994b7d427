package com.torbedor.iReader.cache.base;

/**
 * The response came back but could not be turned into a result.
 */
public class ErrorParse extends ErrorVolley {
    public ErrorParse(NetworkResponse response) {
        super(response);
    }

    public ErrorParse(Throwable cause) {
        super(cause);
    }
}
