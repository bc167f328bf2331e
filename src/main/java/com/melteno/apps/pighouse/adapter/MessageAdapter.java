/*
 * RecyclerView adapter for a list of MessageBean records. Each row shows the type, content,
 * formatted creation time and a reply status. The list is stored by reference, so the caller owns
 * it and must notify the adapter after changing it. Taps are reported to the listener given at
 * construction as an adapter position.
 */
package com.melteno.apps.pighouse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.model.MessageBean;
import com.melteno.apps.pighouse.utils.TimeUtil;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.VideoHolder> {
    private Context mContext;
    private List<MessageBean> mList;
    private OnItemClickListener mListener;

    public MessageAdapter(Context mContext, List<MessageBean> mList, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
    }

    public interface OnItemClickListener {
        void callback(int position);
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        MessageBean bean = mList.get(position);
        holder.tvType.setText(bean.getType());
        holder.tvContent.setText(bean.getContent());
        holder.tvTime.setText(TimeUtil.getFormatTimeFromTimestamp(bean.getCrtdt(), "yyyy-MM-dd HH:mm"));
        // Status rule: no reply text gives the waiting label, a reply with replyRead other than 2
        // gives the new-reply label, and only replyRead 2 counts as read. Example: a non-empty
        // reply with replyRead 1 shows the new-reply label.
        if (TextUtils.isEmpty(bean.getReply())) {
            holder.tvStatus.setText("待回复");
        } else if (bean.getReplyRead() != 2) {
            holder.tvStatus.setText("新回复");
        } else {
            holder.tvStatus.setText("已回复");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured from binding, so rows
                // that moved since binding report their current index. It can be NO_POSITION (-1)
                // if the item was removed before layout.
                mListener.callback(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        TextView tvStatus;
        TextView tvContent;
        TextView tvTime;

        public VideoHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvType);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }
}
