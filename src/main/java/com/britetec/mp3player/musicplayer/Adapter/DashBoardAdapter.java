/*
 * Shows a list of image resources, one per row, loaded through Glide, and marks at most one row
 * with a check image chosen by isflag.
 */
package com.britetec.mp3player.musicplayer.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DashBoardAdapter extends RecyclerView.Adapter<DashBoardAdapter.MyViewHolder> {

    private Context mContext;
    private Integer[] imageid;
    int pos = -1;
    int id = 0;

    /**
     * Position of the row that shows the check mark; any value outside 0 to imageid.length - 1
     * marks none. Assigning it does not refresh the list by itself.
     */
    public int isflag =0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView dashimage,rightmark;

        public MyViewHolder(View view) {
            super(view);

            dashimage = (ImageView) view.findViewById(R.id.img);
            rightmark = (ImageView) view.findViewById(R.id.rightmark);

        }
    }
    public DashBoardAdapter(Context mContext, Integer[] imageIds,int isflag) {
        this.mContext = mContext;
        this.imageid = imageIds;
        this.isflag = isflag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cstdashboard, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Glide.with(mContext).load(imageid[position]).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.dashimage);

        // Both branches are needed because holders are recycled: without the GONE case a reused
        // view would keep the mark from its earlier row. With isflag 2 only the third row shows
        // it.
        if(isflag == position){
            holder.rightmark.setVisibility(View.VISIBLE);

        }else{
            holder.rightmark.setVisibility(View.GONE);
        }

    }



    @Override
    public int getItemCount() {
        return imageid.length;
    }
}
