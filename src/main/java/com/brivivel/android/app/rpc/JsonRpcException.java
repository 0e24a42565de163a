package com.brivivel.android.app.rpc;

/**
 * An error reply of the server. Unchecked so that it travels through Rx chains as it is.
 */
public class JsonRpcException extends RuntimeException {

    public final RpcError mRpcError;

    public JsonRpcException(RpcError rpcError) {
        super(rpcError.message);
        mRpcError = rpcError;
    }
}
