/*
 * Backs a message ListView with an in-memory list of MessageEntity objects and renders each row
 * from the message_list_item layout. The fragment prepends pages with addFirst and appends older
 * pages with addLast. getFirstId and getLastId give the ids at both ends, which the fragment sends
 * to the presenter for refresh and load-more queries. getView reuses row views through a tagged
 * ViewHolder, and shows or hides the jump area depending on the message's redirect type.
 */
package com.zaltetro.ycx.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    /**
     * Holds the rows in display order, with index 0 at the top of the list.
     */
    private List<MessageEntity> mMessageEntityList;
    private LayoutInflater mInflater;

    public MessageAdapter(Context context) {
        mMessageEntityList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Inserts the whole batch ahead of the current rows, keeping the batch's own order, then tells
     * the list to redraw.
     */
    public void addFirst(List<MessageEntity> messageEntityList) {
        mMessageEntityList.addAll(0, messageEntityList);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without calling notifyDataSetChanged. refreshSucceed relies on the addFirst
     * call that follows it to trigger the redraw.
     */
    public void clear() {
        mMessageEntityList.clear();
    }

    /**
     * Returns null when the list is empty, because getItem(0) yields null in that case instead of
     * throwing.
     */
    public String getFirstId() {
        MessageEntity messageEntity = getItem(0);
        if (messageEntity == null) {
            return null;
        }
        return messageEntity.getId();
    }

    /**
     * The size check must come first: getItem(-1) on an empty list would return null, but only
     * because of the isEmpty test, and indexing past the end must never be reached.
     */
    public String getLastId() {
        if (getCount() == 0) {
            return null;
        }
        MessageEntity messageEntity = getItem(getCount() - 1);
        if (messageEntity == null) {
            return null;
        }
        return messageEntity.getId();
    }

    public void addLast(List<MessageEntity> messageEntityList) {
        mMessageEntityList.addAll(messageEntityList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessageEntityList.size();
    }

    @Override
    public MessageEntity getItem(int position) {
        // Returns null only when the list is empty. On a non-empty list, an index outside
        // 0..size-1 still throws IndexOutOfBoundsException.
        return mMessageEntityList.isEmpty() ? null : mMessageEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids change whenever rows are inserted at the top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. The holder is stored as the
            // view's tag so later calls can skip the id lookups.
            convertView = mInflater.inflate(R.layout.activity_message_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageEntity messageEntity = getItem(position);
        holder.messageListItemTitle.setText(messageEntity.getSenderNickname());
        holder.messageListItemTime.setText(messageEntity.getCreateTime());
        holder.messageListItemContent.setText(messageEntity.getContent());

        // Redirect type "NO", compared case-insensitively, hides the jump area and switches the
        // top background. Every other value shows the jump area.
        if (messageEntity.getRedirectType().equalsIgnoreCase("NO")) {
            holder.messageListItemJump.setVisibility(View.GONE);
            holder.messageListRelative1.setBackgroundResource(R.drawable.gs_message_background_top_no_jump);
        } else {
            holder.messageListItemJump.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views. The constructor fills the annotated fields through
     * ButterKnife.bind.
     */
    static class ViewHolder {
        @Bind(R.id.message_list_item_title)
        TextView messageListItemTitle;
        @Bind(R.id.message_list_item_time)
        TextView messageListItemTime;
        @Bind(R.id.message_list_item_content)
        TextView messageListItemContent;
        @Bind(R.id.message_list_relative1)
        RelativeLayout messageListRelative1;
        @Bind(R.id.message_list_item_jump)
        RelativeLayout messageListItemJump;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
