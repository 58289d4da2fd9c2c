/*
 * Shows one row of FrameBackgrounds.allBackgrounds as a list of preview images. The item count is
 * the length of the row chosen by frameIndex, and each bound item shows the drawable at its
 * position. A tap passes that drawable id to the hosting context, which must be a
 * FrameSelectListener. The row is fixed for the adapter's lifetime.
 */
package com.km.photoblender.frameselectiontab;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.photoblender.R;
import com.km.photoblender.listener.FrameSelectListener;

public class FrameAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Row of FrameBackgrounds.allBackgrounds, valid from 0 to 4; any other value makes
     * getItemCount throw ArrayIndexOutOfBoundsException.
     */
    private final int frameIndex;

    public FrameAdapter(Context context,int frameIndex) {
        this.context = context;
        this.frameIndex=frameIndex;
    }

    @Override
    public int getItemCount() {
        return FrameBackgrounds.allBackgrounds[frameIndex].length;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View itemView = layoutInflater.inflate(R.layout.list_item_card_frame_selection, parent, false);
        return new FrameViewHolder(itemView);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FrameViewHolder) holder, position);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bindViewHolder(final FrameViewHolder holder, final int position) {
        View itemView = holder.itemView;
        ImageView imageView = itemView.findViewById(R.id.img_preview);
        // position indexes the same row whose length getItemCount() reports, so it stays within bounds.
        imageView.setImageResource(FrameBackgrounds.allBackgrounds[frameIndex][position]);
        // A new listener is set on every bind, so a recycled view reports the drawable of its
        // current position rather than of the one it was first bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException unless the context implements
                // FrameSelectListener. The listener receives the drawable id, not the position.
                ((FrameSelectListener)context).onFrameSelected(FrameBackgrounds.allBackgrounds[frameIndex][position]);
            }
        });
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view that the base class stores as itemView, so bindViewHolder can read
         * it through the holder type.
         */
        public final View itemView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
