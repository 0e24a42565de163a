package com.brivivel.android.app.rpc;

/**
 * The "error" member of a JSON-RPC reply. Callers match on message.
 */
public class RpcError {
    public int code;
    public String message;
    public Object data;
}
