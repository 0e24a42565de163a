package com.brivivel.android.app.rpc;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A JSON-RPC 2.0 request body. Params are always sent as a positional array, possibly empty.
 */
public class RpcRequest {

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public final String jsonrpc = "2.0";
    public final int id = sNextId.getAndIncrement();
    public final String method;
    public final Object[] params;

    public RpcRequest(String method, Object... params) {
        this.method = method;
        this.params = params;
    }
}
