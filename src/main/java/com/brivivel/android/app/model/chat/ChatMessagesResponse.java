package com.brivivel.android.app.model.chat;

import com.brivivel.android.app.data.Streamable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of chat messages, newest first; cursor "0" ends it.
 */
public class ChatMessagesResponse implements Streamable<Message> {
    public List<Message> items;
    public String cursor;

    /**
     * A last, empty page, used when the chat can not be loaded.
     */
    public static ChatMessagesResponse empty() {
        final ChatMessagesResponse response = new ChatMessagesResponse();
        response.items = new ArrayList<>();
        response.cursor = "0";
        return response;
    }

    @Override
    public String getCursor() {
        return cursor;
    }

    @Override
    public List<Message> getItems() {
        return items;
    }
}
