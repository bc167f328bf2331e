/*
 * Shows picked pictures in a RecyclerView, where an entry of type 1 is an add tile and every other
 * entry loads its path through Glide. Delete icons on picture entries can be turned off with the
 * four-argument constructor. Row taps on the add tile and taps on a delete icon go back to the
 * caller through OnItemClickListener as add and del, keyed by adapter position. The caller owns
 * the list and swaps it through update.
 */
package com.melteno.apps.pighouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melteno.apps.pighouse.R;
import com.melteno.apps.pighouse.model.PictureAddEntity;

import java.util.List;

public class AttachAdapter extends RecyclerView.Adapter<AttachAdapter.VideoHolder>{
    private Context mContext;
    private List<PictureAddEntity> mList;
    private OnItemClickListener mListener;
    /**
     * Decides whether picture entries show their delete icon; it defaults to true and only the
     * four-argument constructor changes it, while add tiles always hide it.
     */
    private boolean showDel = true;

    public AttachAdapter(Context mContext, List<PictureAddEntity> mList, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
    }

    public AttachAdapter(Context mContext, boolean showDel, List<PictureAddEntity> mList, OnItemClickListener mListener) {
        this.mContext = mContext;
        this.showDel = showDel;
        this.mList = mList;
        this.mListener = mListener;
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row; a null list is
     * allowed and shows zero rows because getItemCount checks for null.
     */
    public void update(List<PictureAddEntity> list){
            this.mList=list;
            notifyDataSetChanged();
    }
    public interface OnItemClickListener {
        void add(int position);
        void del(int position);
    }
    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_upload_pic, parent, false);
        VideoHolder holder = new VideoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        PictureAddEntity bean = mList.get(position);
        // Type 1 marks the add tile, which shows the bundled add icon instead of a picture and
        // never offers delete.
        if(bean.getType()==1){
            Glide.with(mContext).load(R.drawable.icon_pic_add).into(holder.mIvImage);
            holder.mIvDel.setVisibility(View.GONE);
        }else{
            Glide.with(mContext).load(bean.getPath()).into(holder.mIvImage);
            if(showDel){
                holder.mIvDel.setVisibility(View.VISIBLE);
            }else{
                holder.mIvDel.setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // Whole-row taps reach the listener only for the add tile; a tap on a picture
                    // row does nothing here.
                    if(mList.get(position).getType()==1){
                        mListener.add(position);
                    }

                }
            }
        });
        holder.mIvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // The delete icon is visible only on picture rows with showDel set, so del is
                    // raised only from those rows.
                    mListener.del(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList==null?0:mList.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        ImageView mIvImage;
        ImageView mIvDel;

        public VideoHolder(View itemView) {
            super(itemView);
            mIvImage=itemView.findViewById(R.id.mIvImage);
            mIvDel=itemView.findViewById(R.id.mIvDel);
        }
    }

}
