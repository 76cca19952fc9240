package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;
import com.zenverex.virtualtouchutil1.entity.ShareClassIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Every official class of the game in one grid over the overlay. The first entry ("all") clears
 * the class; the others are the first tab's classes, told by their index in that tab.
 */
public class DialogCategoryAll {

    public interface OnDialogActionListener {
        void onCategoryClick(int index);
    }

    private final Context context;
    private OnDialogActionListener listener;
    private List<ShareClassIcon.TablistBean> tabs = new ArrayList<>();
    private FullScreenDialog dialog;

    public DialogCategoryAll(Context context) {
        this.context = context;
    }

    public void setListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<ShareClassIcon.TablistBean> tabs) {
        this.tabs = tabs == null ? new ArrayList<ShareClassIcon.TablistBean>() : tabs;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_category_all, null);
        GridView grid = root.findViewById(R.id.gv_category_all);
        List<String> names = new ArrayList<>();
        names.add(context.getString(R.string.config_category_all));
        if (!tabs.isEmpty()) {
            for (ShareClassIcon.TablistBean.ClassificationBean c : tabs.get(0).getClassification()) {
                names.add(c.getTitle());
            }
        }
        grid.setAdapter(new ArrayAdapter<>(context, R.layout.item_share_class, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onCategoryClick(position - 1);
                }
            }
        });
        root.findViewById(R.id.iv_category_all_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog = new FullScreenDialog(context, root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
