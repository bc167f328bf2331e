/*
 * Shows camera access applications, each with the applicant's name and user id, the device name
 * and one toggle button whose face depends on the bean's disable flag. Tapping the button flips
 * the flag on the bean in place, redraws only that row and reports the new state to the listener.
 * This keeps the list and the listener in step without a full reload.
 */
package com.melteno.apps.pighouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.model.CameraUserApplyBean;

import java.util.List;

public class CameraOathAdapter extends RecyclerView.Adapter<CameraOathAdapter.VideoHolder> {
    private Context mContext;
    private List<CameraUserApplyBean> mList;
    private OnItemClickListener mListener;

    public CameraOathAdapter(Context mContext, List<CameraUserApplyBean> mList, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
    }

    public void update(List<CameraUserApplyBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void OnItemClick(int pos, int state);
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_oath, parent, false);
        VideoHolder holder = new VideoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        CameraUserApplyBean bean = mList.get(position);
        // The name is followed by the user id in parentheses, so name "A" with id 42 shows
        // "A(42)".
        holder.tvName.setText(bean.getName() + "(" + bean.getUserId() + ")");
        holder.tvAddr.setText(bean.getDeviceName());
        // A disable value of 1 shows only the agree button and any other value shows only refuse,
        // so exactly one of the two is visible.
        if (bean.getDisable() == 1) {
            holder.tvAgree.setVisibility(View.VISIBLE);
            holder.tvRefuse.setVisibility(View.GONE);
        } else {
            holder.tvAgree.setVisibility(View.GONE);
            holder.tvRefuse.setVisibility(View.VISIBLE);
        }
        holder.tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agree sets disable to 0, so the rebind after notifyItemChanged swaps the row to
                // show refuse, and the listener gets state 0.
                bean.setDisable(0);
                notifyItemChanged(position);
                mListener.OnItemClick(position, 0);
            }
        });
        holder.tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuse sets disable to 1 and reports state 1, and the rebound row then shows
                // agree again.
                bean.setDisable(1);
                notifyItemChanged(position);
                mListener.OnItemClick(position, 1);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAddr;
        TextView tvAgree;
        TextView tvRefuse;
        protected ViewGroup mViewHolder;

        public VideoHolder(View itemView) {
            super(itemView);
            tvAgree = itemView.findViewById(R.id.tvAgree);
            tvName = itemView.findViewById(R.id.tvName);
            tvRefuse = itemView.findViewById(R.id.tvRefuse);
            tvAddr = itemView.findViewById(R.id.tvAddress);
            mViewHolder = itemView.findViewById(R.id.player_view_holder);
        }
    }

}
