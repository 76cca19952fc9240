/*
 * Search screen that hosts one recommendation fragment in a ViewPager and shows two tappable
 * grids: recent searches kept in SharedPreferences, and hot keywords fetched from the app store
 * service. Text that is typed or tapped goes to a shared SearchSuggestHelper, which holds the
 * input box and runs the search through submitSearch. History is stored as one comma-joined string
 * under a single preferences key, oldest entry first, and the history grid displays it newest
 * first. For the hot-keyword request, the loading, no-network and no-data layouts are toggled so
 * that at most one of them is visible at a time.
 */
package com.zenverex.gameworld.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.adapter.FragmentPageAdapter;
import com.zenverex.gameworld.request.SearchSuggestHelper;
import com.zenverex.gameworld.entity.Appstore_HotKeyword;
import com.zenverex.gameworld.entity.HotWord;
import com.zenverex.gameworld.fragment.SearchGameRecommendFragment;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.StringUtils;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchActivity extends BaseActivity {


    /**
     * Holds only the recommendation fragment, which is handed to the page adapter.
     */
    private List<Fragment> fragments;
    private ViewPager searchViewPager;

    private TextView searchBtn;
    private AutoCompleteTextView searchEditText;
    private ImageView backButton;
    FrameLayout titleLayout;

    private LinearLayout loadingLayout;
    private LinearLayout noNetworkLayout;
    private LinearLayout noDataLayout;

    /**
     * Replaced in initData by the "searchContent" intent extra, so it becomes null when the
     * launching intent lacks that extra.
     */
    private String searchContent="";

    private GridView historyGrid;

    private GridView hotGrid;

    private TextView cleanHistoryText;

    /**
     * Entries as last read by loadHistory, oldest first; the history grid click handler indexes
     * this array in reverse so it matches what HistoryAdapter draws.
     */
    private String[] history;

    /**
     * Replaced by each hot-keyword response; the hot grid click handler reads tapped words by
     * position from this list.
     */
    private List<HotWord> hotWords = new ArrayList<HotWord>();
    private HistoryAdapter historyAdapter;
    private HotWordAdapter hotAdapter;

    /**
     * Time of the last accepted tap on either grid; both grids share it, so a tap on one grid can
     * suppress a tap on the other.
     */
    private Long lastClickTime = 0L;
    private SearchGameRecommendFragment recommendFragment;
    ImageView delImage;

    @Override
    public int getLayoutId() {
        return R.layout.search_list;
    }

    @Override
    protected void initViews() {
        ActivityHelper.setup(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        searchContent = getIntent().getStringExtra("searchContent");
        delImage = (ImageView) findViewById(R.id.del_image);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        noNetworkLayout = (LinearLayout) findViewById(R.id.nonetwork_layout);
        cleanHistoryText = (TextView) findViewById(R.id.clean_history_text);
        hotGrid = (GridView) findViewById(R.id.search_grid_hot);
        historyGrid=(GridView) findViewById(R.id.search_grid_history);
        hotGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        historyGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        backButton= (ImageView) findViewById(R.id.back);
        searchBtn= (TextView) findViewById(R.id.search_btn);
        searchViewPager =(ViewPager)findViewById(R.id.search_viewpager);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleLayout = (FrameLayout)findViewById(R.id.search_layout_title);
        // When the screen is opened with a query, the title bar is hidden.
        if (!StringUtils.isEmpty(searchContent)){
            titleLayout.setVisibility(View.GONE);
        }
        fragments = new ArrayList<Fragment>();
        recommendFragment = new SearchGameRecommendFragment();

        // Fragment arguments have to be set before the fragment is attached, so the query goes
        // into the bundle under "search_content" before the page adapter receives the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("search_content",searchContent);
        recommendFragment.setArguments(bundle);
        fragments.add(recommendFragment);
        // The adapter instance is not stored; its constructor receives the pager together with the
        // fragment list.
        new FragmentPageAdapter(
                getSupportFragmentManager(),searchViewPager,fragments);
        // ViewPager treats a limit below 1 as 1; with a single page there is no neighbour to keep
        // in any case.
        searchViewPager.setOffscreenPageLimit(0);
        searchViewPager.setCurrentItem(0);
        searchEditText  = (AutoCompleteTextView) findViewById(R.id.search_edittext);
        // The box is prefilled only when a query arrived with the intent.
        if(searchContent!=null)
            searchEditText.setText(searchContent);



        // All three submit paths below (button, keyboard search action, grid taps) go through this
        // single helper, which also receives the edit box and title layout.
        final SearchSuggestHelper helper =SearchSuggestHelper.getInstance(this,recommendFragment,searchEditText,false,titleLayout);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.submitSearch();
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Only a blank or whitespace-only query reaches this branch. It hides the
                // suggestion panel and shows the result tabs again if any tabs exist. Non-blank
                // text is ignored here.
                if(s.toString().trim().length()==0){
                    LinearLayout sv=(LinearLayout)findViewById(R.id.suggest_layout);
                    sv.setVisibility(View.GONE);
                    TabLayout tl=((TabLayout)findViewById(R.id.tabs_results));
                    if(tl.getTabCount()>0)
                        tl.setVisibility(View.VISIBLE);
                    return;
                }
            }

        });

        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged above with blank text, which also hides
                // the suggestion panel.
                searchEditText.setText("");
            }
        });


        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action submits. Returning true consumes it; any other
                // action returns false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The static SearchSuggestHelper.enabled flag is cleared before submitting
                    // here and in both grid handlers; the search button path leaves the flag as it
                    // is.
                    SearchSuggestHelper.enabled = false;
                    helper.submitSearch();
                    return true;
                }
                return false;
            }
        });
        cleanHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter and the stored string are emptied together. The header and clear
                // link are hidden because loadHistory only shows them when history exists.
                historyAdapter.items = new String[]{};
                historyAdapter.notifyDataSetChanged();
                clearHistory();
                findViewById(R.id.search_history_text).setVisibility(View.GONE);
                cleanHistoryText.setVisibility(View.GONE);
            }
        });

        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Example: after an accepted tap at 10,000 ms, a tap at 10,300 ms returns here,
                // and one at 10,500 ms goes through because 500 is not below 500.
                if(System.currentTimeMillis()-lastClickTime < 500) return;
                AutoCompleteTextView editText= helper.getSearchInput();
                editText.setText(hotWords.get(position).getWord());
                // The cursor moves to the end of the inserted word before the helper submits it.
                editText.setSelection(hotWords.get(position).getWord().length());
                helper.setSearchInput(editText);
                SearchSuggestHelper.enabled = false;
                helper.submitSearch();
                lastClickTime = System.currentTimeMillis();
            }
        });
        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(System.currentTimeMillis()-lastClickTime < 500) return;
                AutoCompleteTextView editText= helper.getSearchInput();
                // Reverse index: for stored history a,b,c, position 0 is the first cell, which
                // shows c, so the index is 3-1-0 = 2.
                editText.setText(history[history.length-1-position]);
                editText.setSelection(history[history.length-1-position].length());
                helper.setSearchInput(editText);
                SearchSuggestHelper.enabled = false;
                helper.submitSearch();
                lastClickTime = System.currentTimeMillis();
            }
        });
        // History loads first so its grid appears right away; loadHotWords calls loadHistory again
        // once it creates the hot adapter.
        loadHistory();
        loadHotWords();
    }

    /**
     * Reads stored history into the history field. When entries exist, it shows the header, grid
     * and clear link, then either refreshes the existing adapter or creates and attaches a new
     * one. When nothing is stored, no view is touched, so each keeps its current visibility.
     */
    final void loadHistory() {
        history =getHistory();
        if(history!=null&&history.length>0){

            findViewById(R.id.search_history_text).setVisibility(View.VISIBLE);
            historyGrid.setVisibility(View.VISIBLE);
            cleanHistoryText.setVisibility(View.VISIBLE);
            if(historyAdapter!=null){
                historyAdapter.setItems(history);
                return;
            }
            historyAdapter=new HistoryAdapter(history);
            historyGrid.setAdapter(historyAdapter);
        }
    }

    @Override
    protected void initEvents() {

    }


    /**
     * Puts the screen into the loading state, then requests hot keywords asynchronously; the
     * callback moves the screen into the grid, no-data or no-network state.
     */
    private void loadHotWords() {
        if(loadingLayout != null)
            loadingLayout.setVisibility(View.VISIBLE);
        if(noNetworkLayout != null)
            noNetworkLayout.setVisibility(View.GONE);
        if(noDataLayout !=null )
            noDataLayout.setVisibility(View.GONE);
        // The request is asynchronous; the loading layout set above stays visible until onResponse
        // or onError runs.
        AppStoreServiceImpl.getInstance(this).getHotKeywords("", 15, new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                showHotKeywords((Appstore_HotKeyword)response,id);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                // On any request failure, the loading and no-data layouts are hidden and only the
                // no-network layout is shown.
                if(loadingLayout != null)
                    loadingLayout.setVisibility(View.GONE);
                if(noNetworkLayout != null)
                    noNetworkLayout.setVisibility(View.VISIBLE);
                if(noDataLayout != null)
                    noDataLayout.setVisibility(View.GONE);
            }

            // A non-empty list creates the grid adapter only on the first such response and
            // reloads history at that point. Later responses update only hotWords and the state
            // layouts. An empty list shows the no-data layout instead.
            public void showHotKeywords(Appstore_HotKeyword response, int id) {
                hotWords=response.getHotkeyword();
                if(response!=null &&response.getHotkeyword().size() > 0){
                    if(hotAdapter==null){
                        hotAdapter=new HotWordAdapter(hotWords);
                        hotGrid.setAdapter(hotAdapter);
                        loadHistory();
                    }

                    if(loadingLayout != null)
                        loadingLayout.setVisibility(View.GONE);
                    if(noNetworkLayout != null)
                        noNetworkLayout.setVisibility(View.GONE);
                    if(noDataLayout != null)
                        noDataLayout.setVisibility(View.GONE);
                }else if(response != null && response.getHotkeyword().size() == 0){
                    // no data
                    if(loadingLayout != null)
                        loadingLayout.setVisibility(View.GONE);
                    if(noNetworkLayout != null)
                        noNetworkLayout.setVisibility(View.GONE);
                    if(noDataLayout != null)
                        noDataLayout.setVisibility(View.VISIBLE);
                }
            }

        });
    }






    /**
     * Stores an empty string instead of removing the key; getHistory treats that the same as no
     * history. commit writes synchronously.
     */
    public void clearHistory() {

        SharedPreferences sp = getSharedPreferences("Config_Setting",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("zenverex_history", "");
        editor.commit();

    }

    /**
     * Returns null rather than an empty array when nothing is stored, so callers must check for
     * null. Otherwise it returns entries oldest first; split drops trailing empty strings, so
     * "a,b," gives [a, b].
     */
    public String[] getHistory() {

        SharedPreferences sp = getSharedPreferences("Config_Setting",MODE_PRIVATE);
        String history = sp.getString("zenverex_history", "");
        if(TextUtils.isEmpty(history)) return null;
        return history.split(",");
    }

    /**
     * Moves name to the end of the stored list. It cuts an earlier copy out of the raw string,
     * drops the oldest entry when six or more remain, then appends name.
     */
    public void recordSearch(String name) {

        SharedPreferences sp = getSharedPreferences("Config_Setting",MODE_PRIVATE);
        String history = sp.getString("zenverex_history", "");
        if(TextUtils.isEmpty(history)) sp.edit().putString("zenverex_history", name).commit();
        if(!TextUtils.isEmpty(history)) {

            String[] ss = history.split(",");
            String tempString = history;
            int tempInt = 0;
            for (int i = 0; i < ss.length; i++) {

                // tempInt is the offset just past ss[i] in the raw string. Example: in "a,bb,c",
                // for i=1 it is 1+2+1 = 4, so "bb" starts at 4-2 = 2, the head is "a,", the comma
                // at index 4 is consumed, and tempString becomes "a,c".
                tempInt += ss[i].length() + (i > 0 ? 1 : 0);
                if(ss[i].equals(name)) {
                    String head = history.substring(0, tempInt-ss[i].length());
                    // If a comma follows the match, it is consumed. If the match was the last
                    // entry, the comma before it is removed instead: "a,bb" with "bb" gives head
                    // "a," trimmed to "a".
                    if(tempInt < history.length()) tempInt++;
                    else if(head.endsWith(",")) head = head.substring(0, head.length()-1);
                    tempString = head+history.substring(tempInt,history.length());
                }
            }

            ss = tempString.split(",");
            // With six or more entries left, the oldest is removed, so at most six remain after
            // the append: "a,b,c,d,e,f" plus "g" becomes "b,c,d,e,f,g".
            if(ss.length>=6){
                tempString = tempString.substring(ss[0].length()+1);
            }
            history = tempString;
        }
        // A comma is added only when something comes before name, so an empty history stores just
        // name.
        if(!TextUtils.isEmpty(history.trim())) sp.edit().putString("zenverex_history", history+","+name).commit();
        else sp.edit().putString("zenverex_history", history+name).commit();

    }

    /**
     * Drops empty entries, such as the single "" produced by splitting an empty stored string.
     */
    private ArrayList<String> nonEmptyItems(String[] items){
        ArrayList<String> ret = new ArrayList<String>();
        if(items.length>0)
            for(String str:items){
                if(!TextUtils.isEmpty(str)) ret.add(str);

            }
        return ret;
    }

    /**
     * List-based version of the same rule: every copy of name is removed, name is appended, the
     * oldest entry is dropped above six, and the rest is joined with commas. "a,,b,a" with "a"
     * goes [a, b, a] → [b] → [b, a] and is stored as "b,a".
     */
    public void saveHistory(String name) {

        SharedPreferences sp = getSharedPreferences("Config_Setting",MODE_PRIVATE);
        String history = sp.getString("zenverex_history", "");
        String[] ss = history.split(",");

        ArrayList<String> ret = nonEmptyItems(ss);
        for(int i=0;i<ret.size();i++){
            if(ret.get(i).equals(name)){
                ret.remove(i);
                // Stepping back keeps the element that shifted into slot i from being skipped.
                i--;
            }
        }
        ret.add(name);
        if(ret.size()>6){
            ret.remove(0);
        }
        String t="";
        for (String _name : ret) {
            t+=_name+",";
        }
        // ret always contains at least name, so t always ends with one comma to remove.
        t=t.substring(0,t.length()-1);
        sp.edit().putString("zenverex_history", t).commit();

    }


    /**
     * Draws the entries newest first. items must be non-null because getCount reads its length.
     */
    class HistoryAdapter extends BaseAdapter{
        String[] items;
        public void setItems(String[] items) {
            this.items = items;
            // The grid redraws right away with the new array.
            super.notifyDataSetChanged();
        }
        public HistoryAdapter(String[] items){
            this.items=items;
        }
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int arg0) {

            return items[arg0];
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            HistoryViewHolder holder;
            // A new row is inflated only when there is no recycled view; recycled rows bring their
            // holder back through the view tag.
            if(convertView == null) {

                holder = new HistoryViewHolder();
                view = View.inflate(SearchActivity.this, R.layout.gridview_item, null);
                holder.textView = (TextView) view.findViewById(R.id.search_gridview_text);
                view.setTag(holder);
            } else {

                view = convertView;
                holder = (HistoryViewHolder) view.getTag();
            }
            // newest entries first
            holder.textView.setText(items[items.length-1-position]);
            return view;
        }

        class HistoryViewHolder{
            TextView textView;
        }
    }

    /**
     * Wraps the list given at construction. getItem returns null, so the grid click handler reads
     * words from the activity's hotWords list instead.
     */
    class HotWordAdapter extends BaseAdapter{

        List<HotWord> words;
        public HotWordAdapter(List<HotWord> words){
            this.words=words;
        }
        @Override
        public int getCount() {

            return words.size();
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            HotWordViewHolder holder;
            if(convertView == null) {

                holder = new HotWordViewHolder();
                view = View.inflate(SearchActivity.this, R.layout.gridview_item, null);
                holder.textView = (TextView) view.findViewById(R.id.search_gridview_text);
                view.setTag(holder);
            } else {

                view = convertView;
                holder = (HotWordViewHolder) view.getTag();
            }
            holder.textView.setText(words.get(position).getWord());
            return view;
        }

        class HotWordViewHolder{
            TextView textView;
        }
    }

    class SearchTextWatcher implements TextWatcher{

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2,
                                  int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
