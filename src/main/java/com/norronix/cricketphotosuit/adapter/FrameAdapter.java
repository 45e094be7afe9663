/*
 * Shows each FrameItem as an ImageView that Glide fills from the item's image URL; tapping one
 * passes that URL to the activity's loadFrame. Every cell is the activity's itemWidth wide, so
 * that value decides how many frames fit across the list.
 */
package com.norronix.cricketphotosuit.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norronix.cricketphotosuit.Activity.CoupleTraditionalLayout;
import com.norronix.cricketphotosuit.model.FrameItem;

import java.util.List;

/** The frames tab's list: each frame's image; a tap puts that frame on the editor as the suit. */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
    public CoupleTraditionalLayout activity;
    public List<FrameItem> frames;

    public FrameAdapter(CoupleTraditionalLayout activity, List<FrameItem> frames) {
        this.activity = activity;
        this.frames = frames;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT makes each cell as tall as the list, and the padding leaves a small gap
        // between neighbouring frames.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(activity.itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setPadding(4, 4, 4, 4);
        return new FrameHolder(imageView);
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        Glide.with(activity).load(frames.get(position).getImage()).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the cell is tapped, not when it was bound, so a holder
                // that has since moved in the list loads its current item.
                activity.loadFrame(frames.get(holder.getAdapterPosition()).getImage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    /**
     * Holds only the ImageView; binding reaches it through itemView.
     */
    public static class FrameHolder extends RecyclerView.ViewHolder {
        public FrameHolder(View itemView) {
            super(itemView);
        }
    }
}
