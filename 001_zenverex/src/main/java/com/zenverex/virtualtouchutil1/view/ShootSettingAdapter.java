package com.zenverex.virtualtouchutil1.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.sdk.model.shoot.ButtonConfig;
import com.zenverex.virtualtouchutil1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recoil plans in ShootConfigView's grid: position 0 adds a plan, the others are the plans by
 * name. A tap opens (or adds), a long press deletes, and dragging reorders.
 */
public class ShootSettingAdapter extends RecyclerView.Adapter<ShootSettingAdapter.PlanHolder> {

    public interface OnItemEditListener {
        void onStartDrag(RecyclerView.ViewHolder holder);
    }

    public interface OnItemLongClickListener {
        void onPlanDelete(int pos);
    }

    public interface OnItemClickListener2 {
        void onPlanClick(int pos);
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        final TextView name;

        PlanHolder(TextView view) {
            super(view);
            name = view;
        }
    }

    /** The "add a plan" cell at position 0; it is not dragged. */
    public static class AddHolder extends PlanHolder {
        AddHolder(TextView view) {
            super(view);
        }
    }

    private List<ButtonConfig> items = new ArrayList<>();
    private OnItemEditListener editListener;
    private OnItemLongClickListener longClickListener;
    private OnItemClickListener2 clickListener;

    public void setShootItems(List<ButtonConfig> items) {
        this.items = items == null ? new ArrayList<ButtonConfig>() : items;
    }

    public void setEditListener(OnItemEditListener listener) {
        editListener = listener;
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setClickListener(OnItemClickListener2 listener) {
        clickListener = listener;
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(viewType == 0 ? Color.rgb(30, 136, 229) : Color.rgb(55, 71, 79));
        return viewType == 0 ? new AddHolder(view) : new PlanHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final PlanHolder holder, int position) {
        if (position == 0) {
            holder.name.setText(R.string.map_shoot_add);
        } else {
            holder.name.setText(items.get(position - 1).getName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPlanClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos > 0 && editListener != null) {
                    editListener.onStartDrag(holder);
                    return true;
                }
                return false;
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                int pos = holder.getAdapterPosition();
                if (keyCode == android.view.KeyEvent.KEYCODE_DEL && pos > 0 && longClickListener != null) {
                    longClickListener.onPlanDelete(pos);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }
}
