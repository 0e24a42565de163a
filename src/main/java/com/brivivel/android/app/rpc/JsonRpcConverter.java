package com.brivivel.android.app.rpc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Jackson converter for Retrofit. With unwrap set, a reply is read as a JSON-RPC envelope: its
 * "result" becomes the declared type, and its "error" a JsonRpcException that
 * JsonRpcErrorHandler hands to the caller. Without unwrap, the whole body is read as it is.
 */
public class JsonRpcConverter implements Converter {

    private final ObjectMapper mMapper;
    private final boolean mUnwrap;

    public JsonRpcConverter(ObjectMapper mapper, boolean unwrap) {
        mMapper = mapper;
        mUnwrap = unwrap;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        try {
            JsonNode node = mMapper.readTree(body.in());
            if (mUnwrap) {
                if (node.hasNonNull("error")) {
                    throw new ConversionException(new JsonRpcException(mMapper.treeToValue(node.get("error"), RpcError.class)));
                }
                node = node.path("result");
            }
            return mMapper.readerFor(mMapper.constructType(type)).readValue(node);
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            return new TypedByteArray("application/json; charset=UTF-8", mMapper.writeValueAsBytes(object));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
