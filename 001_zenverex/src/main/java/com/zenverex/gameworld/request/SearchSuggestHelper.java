/*
 * Drives search on an AutoCompleteTextView. Each text change sends the trimmed text to
 * AppStoreServiceImpl.getHotWords, and a status-1 reply replaces the dropdown's game-name
 * suggestions. Picking a suggestion or calling submitSearch hides the keyboard and, unless
 * standalone, passes the query to SearchGameRecommendFragment and loads it; a standalone submit
 * opens SearchActivity instead. The static enabled flag gates lookups, and the static context is
 * shared by the cached instance and by hideKeyboard.
 */
package com.zenverex.gameworld.request;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.activity.SearchActivity;
import com.zenverex.gameworld.entity.HotWordRe;
import com.zenverex.gameworld.fragment.SearchGameRecommendFragment;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.StringUtils;
import com.zenverex.sdk.utils.NetworkChecker;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchSuggestHelper implements View.OnClickListener {
    /**
     * Checked before each request, during each result fill and before the adapter is notified; a
     * click on the search field sets it back to true.
     */
    public static boolean enabled = true;


    /**
     * Shared by every instance and by the static hideKeyboard, so hideKeyboard needs an instance
     * to have been created first.
     */
    private static Context context;
    private boolean standalone = false;
    private SearchGameRecommendFragment fragment;
    private AutoCompleteTextView searchInput;
    private String query = "";
    private SuggestionAdapter adapter;
    /**
     * Reused for each reply: it is cleared, refilled, then copied into the adapter's own list.
     */
    private List<String> suggestions = new ArrayList<>();
    private FrameLayout container;
    private static SearchSuggestHelper instance;

    public static SearchSuggestHelper getInstance(Context context, SearchGameRecommendFragment fragment,
                                                  AutoCompleteTextView searchInput, boolean standalone, FrameLayout container) {
        // A cached instance is returned when its stored context is null or equal to the caller's,
        // and the fragment, input, standalone and container arguments are then ignored. A
        // different context builds a new instance bound to the new views.
        if (instance != null) {
            Context current = SearchSuggestHelper.context;
            if (current == null || current.equals(context)) {
                return instance;
            }
        }

        instance = new SearchSuggestHelper(context, fragment, searchInput, standalone, container);
        return instance;
    }

    public static void hide(View container) {
        container.setVisibility(View.GONE);
    }


    private SearchSuggestHelper(Context context, SearchGameRecommendFragment fragment, AutoCompleteTextView searchInput,
                                boolean standalone, FrameLayout container) {
        this.fragment = fragment;
        this.searchInput = searchInput;
        SearchSuggestHelper.context = context;
        adapter = new SuggestionAdapter(context);
        searchInput.setAdapter(adapter);
        this.standalone = standalone;
        setupListeners();
        searchInput.setOnClickListener(this);

        this.container = container;
    }

    private void setupListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text returns early without clearing anything, so the previous suggestions
                // stay in the adapter.
                if (StringUtils.isEmpty(s.toString())) {
                    return;
                }

                if (!enabled) {
                    return;
                }

                String keyword = s.toString().trim();

                // Every change fires a request and each reply replaces the list, so the last reply
                // to arrive wins even if it answers an older keyword.
                AppStoreServiceImpl
                        .getInstance(context)
                        .getHotWords(keyword, new JsonCallback() {
                            @Override
                            public void onResponse(Object response, int id) {
                                handleHotWords((HotWordRe) response, id);
                            }

                            // Failed lookups are ignored and the current suggestions stay.
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            public void handleHotWords(HotWordRe hotWordRe, int id) {
                                // Only status 1 is used; other statuses leave the suggestions
                                // unchanged. If enabled turns false mid-loop, the method returns
                                // with the list cleared and partly refilled, but the adapter is
                                // not updated.
                                if (hotWordRe.getStatus() == 1) {
                                    suggestions.clear();

                                    List<HotWordRe.GamelistBean> dataList = hotWordRe.getGamelist();

                                    for (HotWordRe.GamelistBean bean : dataList) {
                                        if (!enabled) {
                                            return;
                                        }

                                        suggestions.add(bean.getGamename());
                                    }

                                    adapter.updateSuggestions(suggestions);
                                    if (enabled) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (hasFocus) {
                    imm.showSoftInput(searchInput, 0);
                } else {
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }
        });

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (container != null) {
                    container.setVisibility(View.GONE);
                }

                hideKeyboard(searchInput);

                // By now the dropdown has written the chosen suggestion into the field, so the
                // field text is the query. In standalone mode a selection only hides the panel and
                // the keyboard.
                query = searchInput.getText().toString().trim();


                if (!standalone) {
                    fragment.setQueryCondition(query);
                    fragment.fillData(1);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Only the search field's id re-enables lookups; clicks from other views do nothing.
        switch (v.getId()) {
            case R.id.search_edittext:
                enabled = true;
                break;
        }
    }

    public void submitSearch() {
        // With no network only a toast is shown; with empty text nothing happens.
        if (!new NetworkChecker(context).isNetworkAvailable()) {
            Toast.makeText(context,
                    context.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isEmpty(searchInput.getText().toString())) {

            hideKeyboard(searchInput);

            // The context must be a SearchActivity, because it is cast to one to save the trimmed
            // query into history.
            query = searchInput.getText().toString().trim();

            ((SearchActivity) context).saveHistory(query);

            if (!standalone) {
                fragment.setQueryCondition(query);
                fragment.fillData(1);
            } else {
                // Standalone mode opens SearchActivity with the query as "searchContent" and an
                // empty "emulatorId".
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("searchContent", query);
                intent.putExtra("emulatorId", "");
                context.startActivity(intent);
            }

            // Unlike in onItemClick, container is used here without a null check, so submitSearch
            // needs a container.
            container.setVisibility(View.GONE);
        }
    }


    /**
     * Extends ArrayAdapter but overrides getCount, getItem and getView to read its own suggestions
     * list. Items must therefore be supplied through updateSuggestions, and the count is 0 until
     * the first call.
     */
    class SuggestionAdapter extends ArrayAdapter {
        private Context context;
        private List<String> suggestions;

        @Override
        public Object getItem(int position) {
            return getSuggestion(position);
        }

        /**
         * Copies the given items instead of keeping the caller's list, so the outer list can be
         * cleared and refilled without changing the dropdown until the next call.
         */
        public void updateSuggestions(List<String> data) {
            if (suggestions == null) {
                suggestions = new ArrayList<>();
                suggestions.addAll(data);
            } else {
                suggestions.clear();
                suggestions.addAll(data);
            }
        }

        public SuggestionAdapter(Context context) {
            super(context, android.R.layout.simple_dropdown_item_1line);
            this.context = context;
            this.suggestions = suggestions;
        }

        @Override
        public int getCount() {
            if (suggestions == null) {
                return 0;
            } else {
                return suggestions.size();
            }
        }

        public String getSuggestion(int i) {
            return suggestions.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Text and background colors are set only when a row is inflated; recycled rows keep
            // them and get only the new text.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.color_ui35_title));
                holder.titleView.setBackgroundColor(getContext().getResources().getColor(R.color.color_ui35_gray));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(suggestions.get(position));

            return convertView;
        }

        class ViewHolder {
            TextView titleView;
        }
    }


    public AutoCompleteTextView getSearchInput() {
        return searchInput;
    }

    /**
     * Only the reference changes; the adapter and listeners set up in the constructor stay on the
     * earlier view.
     */
    public void setSearchInput(AutoCompleteTextView searchInput) {
        this.searchInput = searchInput;
    }


    /**
     * Uses the static context, and HIDE_NOT_ALWAYS leaves the keyboard open when the user opened
     * it explicitly.
     */
    public static void hideKeyboard(View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
