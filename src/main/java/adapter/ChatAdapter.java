/*
 * Shows a list of ChatData in a RecyclerView with two row layouts chosen per message role.
 * getItemViewType picks the type and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills the text and, on reply rows, wires both controls to rowAction, which
 * reports the tapped item and its current position to the single ChatRowListener. The items list
 * is held by reference, so the owner must notify the adapter after changing it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.ai.essay.R;
import com.lib.chat.gpt.main.model.response.ChatData;

import java.util.ArrayList;

/**
 * Chat rows: the user's own messages on the right, every other role as a reply row on the left
 * with a share control (action 4) and a go-premium control (action 5).
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {
    public static final int TYPE_USER = 0, TYPE_REPLY = 1;
    public static final int ACTION_SHARE = 4, ACTION_PREMIUM = 5;
    public Context context;
    public ArrayList<ChatData> items;
    public ChatRowListener listener;

    public interface ChatRowListener {
        void onRowAction(ChatData item, int action, int position);
    }

    public ChatAdapter(Context context, ArrayList<ChatData> items, ChatRowListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        ChatData item = items.get(position);
        // A null message, or any role other than exactly "user" (the compare is case-sensitive),
        // gives a reply row; for example "assistant" or "User" both land on the left.
        return item.message != null && "user".equals(item.message.role) ? TYPE_USER : TYPE_REPLY;
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_USER ? R.layout.row_chat_user : R.layout.row_chat_reply;
        return new ChatHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChatHolder holder, int position) {
        ChatData item = items.get(position);
        // A null message shows an empty string, so a recycled holder never keeps an earlier row's
        // text.
        holder.text.setText(item.message != null ? item.message.content : "");
        // The user-row layout has no share view, so binding stops after the text on those rows.
        if (holder.share == null) return;
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowAction(holder, ACTION_SHARE);
            }
        });
        holder.premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowAction(holder, ACTION_PREMIUM);
            }
        });
    }

    public void rowAction(ChatHolder holder, int action) {
        // The position is read at tap time rather than captured at bind time, so a row shifted by
        // an insert above it still reports its current index; NO_POSITION, during removal or a
        // pending layout, drops the tap.
        int pos = holder.getBindingAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) listener.onRowAction(items.get(pos), action, pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ChatHolder extends RecyclerView.ViewHolder {
        // share and premium are null on user rows
        public TextView text, share, premium;

        public ChatHolder(View view) {
            super(view);
            text = view.findViewById(R.id.txtChatMsg);
            share = view.findViewById(R.id.txtShareChat);
            premium = view.findViewById(R.id.txtGoPremiumChat);
        }
    }
}
