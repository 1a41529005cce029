/*
 * Binds a list of CustomFilePathClass images to thumbnails in a RecyclerView, loading each file
 * path with Glide. One position at a time carries the selected state. The owning screen moves it
 * with updateSelectedPosition, which redraws every row. A tap reports the tapped item's path and
 * current position to the single listener, if one is set.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.dms.picture.CustomFilePathClass;

import java.util.ArrayList;

/**
 * The strip of thumbnails under the multiple-image drawing screen, one a picture being annotated;
 * the picture on screen is marked selected, and a tap on a thumbnail asks the screen to show it.
 */
public class Adapter_Drawing_Image_List extends RecyclerView.Adapter<Adapter_Drawing_Image_List.ImageHolder> {

    public interface OnImageListItemClickListener {
        void onImageClick(String imagePath, int position);
    }

    /**
     * Used for inflating rows and as Glide's lifecycle owner.
     */
    private final Activity activity;
    /**
     * Held by reference, not copied; the caller's changes to this list show only after a notify
     * call.
     */
    private final ArrayList<CustomFilePathClass> images;
    private OnImageListItemClickListener listener;
    /**
     * Starts at 0, so the first thumbnail is selected before any update; the value is not
     * range-checked.
     */
    private int selectedPosition = 0;

    public Adapter_Drawing_Image_List(Activity activity, ArrayList<CustomFilePathClass> images) {
        this.activity = activity;
        this.images = images;
    }

    public void setOnImageListItemClickListener(OnImageListItemClickListener listener) {
        this.listener = listener;
    }

    public void updateSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh, because both the old and the new selected rows must be redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(activity).inflate(R.layout.item_drawing_image_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        final CustomFilePathClass image = images.get(position);
        Glide.with(activity).load(image.getFilepath()).into(holder.ivImage);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so a moved row reports its current index;
            // NO_POSITION, seen while a row is being removed, is ignored.
            int current = holder.getBindingAdapterPosition();
            if (listener != null && current != RecyclerView.NO_POSITION) {
                listener.onImageClick(images.get(current).getFilepath(), current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;

        ImageHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivDrawingImage);
        }
    }
}
