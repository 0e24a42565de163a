/*
 * Presents chat messages in a sticky-header list with the newest at the top by reversing indices
 * in getItem. View type, layout choice, binding and headers all go through that override, so they
 * agree on which message a position means. Messages from the badge matching myBadgeId use one row
 * layout and all others use another. Each calendar day gets its own date header.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.chat.Message;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Unlike all other adapters here
 * this adapter will show the LATEST first!!!
 */
public class ChatAdapter extends ImmutableListCustomViewAdapter<Message, ChatAdapter.MessageViewHolder>
        implements StickyListHeadersAdapter{
    /**
     * Sender badge id of the current user; messages whose fromBadge id equals it are drawn with
     * the my-message layout.
     */
    private final String myBadgeId;

    public ChatAdapter(Context context, String myBadgeId) {
        // No fixed layout or list is passed; getLayoutResource picks the layout per position.
        super(context, MessageViewHolder.class);
        this.myBadgeId = myBadgeId;
    }

    @Override
    protected void bindView(MessageViewHolder holder, Message item, int position, View convertView, ViewGroup parent) {
        String message = item.entry.text;
        // Each separator marker in the stored text becomes a line break.
        message = message.replaceAll("<!-- next message --!>", "\n");
        holder.message.setText(message);
        // Rows show only the time; the date appears in the sticky header.
        holder.time.setText(DateUtils.formatDateTime(getContext(), item.entry.createdAt.getTime(), DateUtils.FORMAT_SHOW_TIME));

        // If building the request throws, for example when the sender badge or its attrs is null,
        // the default avatar is set directly.
        try {
            // The corner radius is round_radius reduced by event_icon_border.
            Picasso.with(getContext())
                    .load(item.entry.fromBadge.attrs.icon)
                    .fit()
                    .placeholder(R.drawable.no_avatar)
                    .error(R.drawable.no_avatar)
                    .transform(new RoundedTransformation(
                            getContext().getResources().getDimensionPixelSize(R.dimen.round_radius) -
                                    getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border),
                            getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border)))
                    .into(holder.icon);
        } catch (Exception e) {
            holder.icon.setImageResource(R.drawable.no_avatar);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must stay in step with getItemViewType, which only returns 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        final Message m = getItem(position);
        // 0 means a message sent by this user and 1 any other sender; fromBadge.id must be
        // non-null for the comparison.
        return m.entry.fromBadge.id.equals(myBadgeId) ? 0 : 1;
    }

    @Override
    protected int getLayoutResource(int position) {
        return getItemViewType(position) == 0 ?
                R.layout.adapter_item_chat_my_message :
                R.layout.adapter_item_chat_not_my_message;
    }

    @Override
    public Message getItem(int position) {
        // Reverses the index: with 5 messages, position 0 reads the last stored item (index 4) and
        // position 4 reads the first (index 0).
        return super.getItem(getCount() - position - 1);
    }

    //Implementing interface which will display date in the list with specified height in title_chat.xml
    @Override
    public View getHeaderView(int position, View converView, ViewGroup parent) {
        View view;
        // A recycled header view is reused as is; otherwise title_chat is inflated, and its root
        // must be a TextView because of the cast below.
        if (converView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.title_chat, null);
        } else {
            view = converView;
        }
        final TextView dateField = (TextView) view;
        dateField.setText(DateUtils.formatDateTime(getContext(), getItem(position).entry.createdAt.getTime(), DateUtils.FORMAT_SHOW_DATE));
        dateField.setGravity(Gravity.CENTER);
        return view;
    }

    //Implementing interface which will display date in the list with specified height in title_chat.xml
    @Override
    public long getHeaderId(int position) {
        // one header per calendar day
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getItem(position).entry.createdAt);
        // Packs year and day of year into one id, e.g. day 45 of year Y gives Y*1000+45. Since a
        // day of year never exceeds 366, different days never share an id, and messages from the
        // same day group under one header.
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static class MessageViewHolder {
        @InjectView(R.id.icon) public ImageView icon;
        @InjectView(R.id.message) public TextView message;
        @InjectView(R.id.time) public TextView time;
    }
}
