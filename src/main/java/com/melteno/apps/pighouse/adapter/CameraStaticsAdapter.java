/*
 * Binds read-only rows showing a camera's name, province, city and creation month into the
 * item_share_estate layout, with no click handling. The list is swapped through update, which
 * rebinds every row.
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
import com.melteno.apps.pighouse.model.CameraInfo;
import com.melteno.apps.pighouse.utils.TimeUtil;

import java.util.List;

public class CameraStaticsAdapter extends RecyclerView.Adapter<CameraStaticsAdapter.VideoHolder> {
    private Context mContext;
    private List<CameraInfo> mList;

    public CameraStaticsAdapter(Context mContext, List<CameraInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void update(List<CameraInfo> list){
            this.mList=list;
            notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void callback(int pos);
    }
    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_share_estate, parent, false);
        VideoHolder holder = new VideoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        CameraInfo bean = mList.get(position);
        // The province and city sit in two views that together read "(Province City)": the opening
        // parenthesis goes on the province and the closing one on the city.
        holder.tvProvince.setText("("+bean.getProvince());
        holder.tvCity.setText(bean.getCity()+")");
        holder.tvName.setText(bean.getName());
        // The timestamp is formatted as a four-digit year, a dot and the month.
        String time=TimeUtil.getFormatTimeFromTimestamp(bean.getCreateTime(), "yyyy.MM");
        // substring(2) drops the first two digits of the year, leaving a two-digit year, the dot
        // and the month in parentheses; the formatted text must be at least two characters long.
        holder.tvTime.setText("("+time.substring(2)+")");
    }


    @Override
    public int getItemCount() {
        // The count follows the current list, which must not be null.
        return mList.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        TextView tvProvince;
        TextView tvCity;
        TextView tvName;
        TextView tvTime;

        public VideoHolder(View itemView) {
            super(itemView);
            tvProvince=itemView.findViewById(R.id.tvProvince);
            tvCity=itemView.findViewById(R.id.tvCity);
            tvName=itemView.findViewById(R.id.tvName);
            tvTime=itemView.findViewById(R.id.tvTime);
        }
    }

}
