package com.brivivel.android.app.rpc;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Emits a server's JSON-RPC error as the bare JsonRpcException, so callers can test it with
 * instanceof. Every other failure stays a RetrofitError (HoustonProvider reads its 304 status).
 */
public class JsonRpcErrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(RetrofitError cause) {
        Throwable conversionError = cause.getCause();
        if (conversionError != null && conversionError.getCause() instanceof JsonRpcException) {
            return conversionError.getCause();
        }
        return cause;
    }
}
