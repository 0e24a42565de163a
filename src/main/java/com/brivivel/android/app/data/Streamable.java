package com.brivivel.android.app.data;

import java.util.List;

/**
 * One page of a cursor-paged list. A cursor of "0" means there is no further page.
 */
public interface Streamable<I> {
    String getCursor();

    List<I> getItems();
}
