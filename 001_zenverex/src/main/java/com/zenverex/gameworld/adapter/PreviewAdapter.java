package com.zenverex.gameworld.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.activity.ImagePreviewActivity;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The screenshots of a game on its detail page, landscape or portrait; a tap opens the image
 * preview at that screenshot.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {

    private final BaseActivity activity;
    private final List<String> screens;
    private final boolean landscape;

    public PreviewAdapter(BaseActivity activity, List<String> screens, boolean landscape) {
        this.activity = activity;
        this.screens = screens;
        this.landscape = landscape;
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = landscape ? R.layout.item_preview_landscape : R.layout.item_preview;
        return new PreviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, final int position) {
        holder.imageView.setImageURI(Uri.parse("" + screens.get(position)));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewActivity.start(activity, new ArrayList<>(screens), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return screens.size();
    }

    static class PreviewViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;

        PreviewViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.preview_image);
        }
    }
}
