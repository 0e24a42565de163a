package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for CommonsWare's cwac-merge MergeAdapter (not served by any registry here). It shows
 * the adapters and single views added to it, in order, as one list: positions, item view types,
 * items, ids and the enabled state go to the piece that holds the row. A piece set inactive takes
 * no rows, and a change in any added adapter is passed on to this adapter's observers.
 */
public class MergeAdapter extends BaseAdapter {
    private final List<Piece> mPieces = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * One added adapter, or one added view (adapter null) that is a single row.
     */
    private static class Piece {
        final ListAdapter adapter;
        final View view;
        final boolean enabled;
        boolean active = true;

        Piece(ListAdapter adapter, View view, boolean enabled) {
            this.adapter = adapter;
            this.view = view;
            this.enabled = enabled;
        }

        int count() {
            return !active ? 0 : adapter != null ? adapter.getCount() : 1;
        }

        int viewTypeCount() {
            return adapter != null ? adapter.getViewTypeCount() : 1;
        }
    }

    public void addAdapter(ListAdapter adapter) {
        mPieces.add(new Piece(adapter, null, true));
        adapter.registerDataSetObserver(mObserver);
    }

    /**
     * A view added this way is a row that can't be clicked, such as a section title.
     */
    public void addView(View view) {
        addView(view, false);
    }

    public void addView(View view, boolean enabled) {
        mPieces.add(new Piece(null, view, enabled));
    }

    public void setActive(View view, boolean active) {
        for (Piece piece : mPieces) {
            if (piece.adapter == null && piece.view == view) {
                piece.active = active;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the piece holding position; the position within that piece is left in offset[0].
     */
    private Piece pieceAt(int position, int[] offset) {
        for (Piece piece : mPieces) {
            final int count = piece.count();
            if (position < count) {
                offset[0] = position;
                return piece;
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("no row at " + position + " past the end");
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Piece piece : mPieces) {
            count += piece.count();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        final int[] offset = new int[1];
        final Piece piece = pieceAt(position, offset);
        return piece.adapter != null ? piece.adapter.getItem(offset[0]) : piece.view;
    }

    @Override
    public long getItemId(int position) {
        final int[] offset = new int[1];
        final Piece piece = pieceAt(position, offset);
        return piece.adapter != null ? piece.adapter.getItemId(offset[0]) : position;
    }

    /**
     * Every piece, active or not, owns its own range of types, so a type never changes meaning.
     */
    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (Piece piece : mPieces) {
            count += piece.viewTypeCount();
        }
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int base = 0;
        for (Piece piece : mPieces) {
            final int count = piece.count();
            if (position < count) {
                if (piece.adapter == null) {
                    return base;
                }
                final int type = piece.adapter.getItemViewType(position);
                return type == IGNORE_ITEM_VIEW_TYPE ? type : base + type;
            }
            position -= count;
            base += piece.viewTypeCount();
        }
        throw new IndexOutOfBoundsException("no row at " + position + " past the end");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int[] offset = new int[1];
        final Piece piece = pieceAt(position, offset);
        return piece.adapter != null ? piece.adapter.getView(offset[0], convertView, parent) : piece.view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        for (Piece piece : mPieces) {
            if (piece.active && (piece.adapter != null ? !piece.adapter.areAllItemsEnabled() : !piece.enabled)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        final int[] offset = new int[1];
        final Piece piece = pieceAt(position, offset);
        return piece.adapter != null ? piece.adapter.isEnabled(offset[0]) : piece.enabled;
    }
}
