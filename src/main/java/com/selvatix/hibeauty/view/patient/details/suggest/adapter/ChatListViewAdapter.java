/*
 * Renders chat messages in a RecyclerView, choosing one of four row layouts from each message's
 * direction (sent or received) and kind (text or image). getItemViewType maps a message to a type
 * constant, onCreateViewHolder inflates the matching layout into a holder that looks up its child
 * views once, and onBindViewHolder fills text rows with content, sender name and an HH:mm time. A
 * yyyy-MM-dd date header appears on the first row and on any text row whose send time falls on a
 * different day from the row above it. Until setMessages supplies a list, the adapter reports zero
 * items.
 */
package com.selvatix.hibeauty.view.patient.details.suggest.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.common.constant.AppConstants;
import com.selvatix.hibeauty.common.utils.TimeUtils;
import com.selvatix.hibeauty.entity.EMMessage;

import java.util.List;

public class ChatListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so later changes the caller makes to this list show up on the next bind;
     * null means no messages.
     */
    private List<EMMessage> messages;
    private Activity activity;


    /**
     * Replaces the list without notifying the adapter, so the caller must notify it before the
     * RecyclerView redraws.
     */
    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }


    public ChatListViewAdapter(Activity activity) {

        this.activity = activity;
    }


    /**
     * Direction is tested first, then kind: a received image message, for example, yields
     * FROMIMAGE and a sent text message yields SENDTXT.
     */
    @Override
    public int getItemViewType(int position) {
        EMMessage message = this.messages.get(position);
        if (message.getSendType() == EMMessage.SEND.intValue()) {
            if (message.getMsgType() == EMMessage.TXT.intValue()) {
                return AppConstants.SENDTXT;
            } else if (message.getMsgType() == EMMessage.IMAGE.intValue()) {
                return AppConstants.SENDIMAGE;
            }
        } else if (message.getSendType() == EMMessage.FROM.intValue()) {
            if (message.getMsgType() == EMMessage.TXT.intValue()) {
                return AppConstants.FROMTXT;
            } else if (message.getMsgType() == EMMessage.IMAGE.intValue()) {
                return AppConstants.FROMIMAGE;
            }

        }
        // Any other direction or kind falls back to the base class's default view type.
        return super.getItemViewType(position);
    }


    /**
     * Each view type gets its own layout and holder class; attachToRoot is false because the
     * RecyclerView attaches rows itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == AppConstants.SENDTXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_send_txt, parent, false);
            holder = new SendTextHolder(view);
        } else if (viewType == AppConstants.SENDIMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_send_image, parent, false);
            holder = new SendImageHolder(view);
        } else if (viewType == AppConstants.FROMTXT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_from_txt, parent, false);
            holder = new FromTextHolder(view);
        } else if (viewType == AppConstants.FROMIMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_from_image, parent, false);
            holder = new FromImageHolder(view);
        }


        return holder;
    }

    /**
     * Binding dispatches on the holder's class, which follows from the view type chosen for this
     * position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SendTextHolder) {
            EMMessage em = messages.get(position);
            ((SendTextHolder) holder).contentView.setText(em.getContent());
            ((SendTextHolder) holder).nameView.setText(em.getName());
            ((SendTextHolder) holder).timeView.setText(TimeUtils.millis2String(em.getSendTime(), "HH:mm"));

            // The date header compares this message with the one before it. Position 0 has no
            // predecessor, so the date always shows there; otherwise it is hidden when both send
            // times fall on the same day. Messages at 23:50 and at 00:10 the next day give the
            // later row a header with the new date. Both outcomes set visibility explicitly
            // because a recycled holder keeps the state of its previous row.
            if (position == 0) {
                ((SendTextHolder) holder).dateView.setText(TimeUtils.millis2String(messages.get(position).getSendTime(), "yyyy-MM-dd"));
                ((SendTextHolder) holder).dateView.setVisibility(View.VISIBLE);
            } else if (TimeUtils.isSameDay(TimeUtils.millis2Date(messages.get(position).getSendTime()), TimeUtils.millis2Date(messages.get(position - 1).getSendTime()))) {
                ((SendTextHolder) holder).dateView.setVisibility(View.GONE);
            } else {
                ((SendTextHolder) holder).dateView.setText(TimeUtils.millis2String(messages.get(position).getSendTime(), "yyyy-MM-dd"));
                ((SendTextHolder) holder).dateView.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof SendImageHolder) {

        } else if (holder instanceof FromTextHolder) {
            EMMessage em = messages.get(position);
            ((FromTextHolder) holder).contentView.setText(em.getContent());
            ((FromTextHolder) holder).timeView.setText(TimeUtils.millis2String(em.getSendTime(), "HH:mm"));
            ((FromTextHolder) holder).nameView.setText(em.getName());
            // Same day-header rule as the sent-text branch, applied to the received-text holder's
            // views.
            if (position == 0) {
                ((FromTextHolder) holder).dateView.setText(TimeUtils.millis2String(messages.get(position).getSendTime(), "yyyy-MM-dd"));
                ((FromTextHolder) holder).dateView.setVisibility(View.VISIBLE);
            } else if (TimeUtils.isSameDay(TimeUtils.millis2Date(messages.get(position).getSendTime()), TimeUtils.millis2Date(messages.get(position - 1).getSendTime()))) {
                ((FromTextHolder) holder).dateView.setVisibility(View.GONE);
            } else {
                ((FromTextHolder) holder).dateView.setText(TimeUtils.millis2String(messages.get(position).getSendTime(), "yyyy-MM-dd"));
                ((FromTextHolder) holder).dateView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof FromImageHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // A null list, before setMessages is called, counts as empty.
        return null == messages ? 0 : messages.size();
    }


    /**
     * Holds the four text views of a sent text row, looked up once when the row is created so each
     * bind avoids repeated findViewById calls.
     */
    class SendTextHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private TextView dateView;
        private TextView nameView;
        private TextView timeView;

        public SendTextHolder(View itemView) {
            super(itemView);

            contentView = (TextView) itemView.findViewById(R.id.tv_item_send_txt);
            dateView = (TextView) itemView.findViewById(R.id.tv_send_msg_date);
            nameView = (TextView) itemView.findViewById(R.id.tv_send_user_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_send_message_time);
        }
    }


    /**
     * Row for a sent image; only its image view is looked up.
     */
    class SendImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public SendImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_send_image);
        }
    }


    /**
     * Holds the four text views of a received text row, looked up once at creation.
     */
    class FromTextHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView contentView;
        private TextView nameView;
        private TextView timeView;

        public FromTextHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_from_msg_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_item_from_txt);
            nameView = (TextView) itemView.findViewById(R.id.tv_from_user_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_from_message_time);
        }
    }


    /**
     * Row for a received image, holding two image views: the picture and from_person_avator.
     */
    class FromImageHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView avatar;

        public FromImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_from_image);
            avatar = (ImageView) itemView.findViewById(R.id.from_person_avator);

        }
    }
}
