/*
 * Lets the user pick the app language from a fixed list and apply it. The saved language seeds
 * both originalLanguage and selectedLanguage. Tapping a row updates selectedLanguage, redraws the
 * check marks, and enables the confirm button only when the choice differs from the original.
 * Confirming saves and applies the chosen code through LocaleUtils, shows a hint toast and leaves
 * the screen; cancelling leaves without saving.
 */
package com.zenverex.ota.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.R;
import com.zenverex.ota.utils.LocaleUtils;
import com.zenverex.ota.utils.ToastUtil2;

import java.util.ArrayList;

public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * languageNames and languageCodes are parallel lists: index i in one describes index i in the
     * other, so a new language must be added to both at the same position.
     */
    private ArrayList<String> languageNames;
    private ArrayList<String> languageCodes;
    private ListView listView;
    private TextView confirmButton;
    private LanguageAdapter languageAdapter;
    private String selectedLanguage;
    private String originalLanguage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        initData();
    }

    private void initData() {
        // equals is later called on originalLanguage in the item click handler, so the saved
        // language must not be null.
        originalLanguage = LocaleUtils.getSavedLanguage(getApplicationContext());
        selectedLanguage = LocaleUtils.getSavedLanguage(getApplicationContext());
        initLanguageLists();

        initViews();
    }

    private void initLanguageLists() {
        languageCodes = new ArrayList<>();
        // Row order follows this insertion order; auto at index 0 pairs with the first name added
        // below.
        languageCodes.add("auto");
        languageCodes.add("zh");
        languageCodes.add("en");
        languageCodes.add("ja-rJP");
        languageNames = new ArrayList<>();
        languageNames.add(getString(R.string.language_aoto));
        languageNames.add(getString(R.string.language_zh));
        languageNames.add(getString(R.string.language_en));
        languageNames.add(getString(R.string.language_ja));
    }

    private void initViews() {
        confirmButton = (TextView) findViewById(R.id.tv_change_language);
        confirmButton.setOnClickListener(this);
        // The button starts disabled because selection and original are equal until the user taps
        // a different row.
        confirmButton.setTextColor(getResources().getColor(R.color.colorgraywhite));
        confirmButton.setEnabled(false);
        findViewById(R.id.tv_cancle_change_language).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_language);
        languageAdapter = new LanguageAdapter();
        listView.setAdapter(languageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedLanguage = languageCodes.get(position);
                // Redraws every visible row so the check mark moves to the tapped language.
                languageAdapter.notifyDataSetChanged();
                // For example, with original en, tapping zh enables the button; tapping en again
                // greys it out and disables it.
                if (!originalLanguage.equals(selectedLanguage)) {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(getResources().getColor(R.color.colorwhite));
                } else {
                    confirmButton.setTextColor(getResources().getColor(R.color.colorgraywhite));
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancle_change_language) {
            onBackPressed();
        } else if (id == R.id.tv_change_language) {
            applyLanguage(selectedLanguage);
        }
    }

    private void applyLanguage(String languageCode) {
        // Both branches save and then apply the code, so the outcome is the same whatever
        // isSameLanguage returns.
        if (!LocaleUtils.isSameLanguage(this, languageCode)) {
            LocaleUtils.saveLanguage(this, languageCode);
            LocaleUtils.setLocale(this, languageCode);
        } else {
            LocaleUtils.saveLanguage(this, languageCode);
            LocaleUtils.setLocale(this, languageCode);
        }
        ToastUtil2.showToast(this,getString(R.string.set_language_hint), Toast.LENGTH_SHORT);
        // Leaves the screen after the language is stored and applied.
        onBackPressed();
    }

    class LanguageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return languageCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return languageCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so the view lookups run
            // only once per inflated row.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_language_listview_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            holder.languageNameView.setText(languageNames.get(position));
            // Visibility is set in both branches because a recycled row may still show the mark
            // from another language.
            if (selectedLanguage != null && languageCodes.get(position).equals(selectedLanguage)) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
            }
            return view;
        }
    }

    class ViewHolder {
        public TextView languageNameView;
        public ImageView checkedIcon;

        ViewHolder(View itemView) {
            languageNameView = (TextView) itemView.findViewById(R.id.tv_language);
            checkedIcon = (ImageView) itemView.findViewById(R.id.iv_language_checked);
        }
    }
}
