package com.brivivel.android.app.rpc;

/**
 * The "error" member of a JSON-RPC reply. Callers match on message.
 */
public class RpcError {
    public String message;
}
