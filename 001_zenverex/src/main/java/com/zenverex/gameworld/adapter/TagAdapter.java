package com.zenverex.gameworld.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gameworld.activity.TagGamelistActivity;
import com.zenverex.gameworld.entity.TagItem;
import com.zenverex.xtouch.R;

import java.util.List;

/**
 * The tags of a game on its detail page; a tap opens the tag's game list.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    private final Context context;
    private final List<TagItem> tags;

    public TagAdapter(Context context, List<TagItem> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        final TagItem tag = tags.get(position);
        holder.nameView.setText(tag.getTagname());
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TagGamelistActivity.class);
                intent.putExtra("tagid", tag.getTagid());
                intent.putExtra("tagtype", tag.getTagtype() == null || tag.getTagtype().isEmpty() ? "tag" : tag.getTagtype());
                intent.putExtra("tagname", tag.getTagname());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        TagViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tag_name);
        }
    }
}
