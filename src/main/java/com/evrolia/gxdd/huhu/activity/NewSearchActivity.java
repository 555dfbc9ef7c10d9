/*
 * Runs a search screen that shows hot and recommended keywords and the user's stored search
 * history, and switches between a large title header and a search input row. initViews sets the
 * header text and hint, creates the two result fragments, draws the cached history, starts loading
 * keyword data and installs the scroll listener. Submitting the box or tapping a history or
 * recommended word calls search(). search() asks SearchApi for matching categories and stories,
 * stores both lists in AppPreferences, shows the result pane with a two-tab pager and moves the
 * keyword to the end of the history. The history lives both in the cache entry "search_history"
 * and in the field searchHistoryList, and both must be updated before refreshHistory redraws it.
 */
package com.evrolia.gxdd.huhu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.R;
import com.evrolia.gxdd.adapter.ClassHotGridAdapter;
import com.evrolia.gxdd.adapter.TabPagerAdapter;
import com.evrolia.gxdd.api.DataCallback;
import com.evrolia.gxdd.base.BaseActivity;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.AppPreferences;
import com.evrolia.gxdd.base.util.LogUtil;
import com.evrolia.gxdd.dialog.LoadingDialog;
import com.evrolia.gxdd.huhu.fragment.SearchCateFragment;
import com.evrolia.gxdd.huhu.fragment.SearchStoryFragment;
import com.evrolia.gxdd.huhu.scrollview.MyScrollView;
import com.evrolia.gxdd.huhu.scrollview.ScrollViewListener;
import com.evrolia.gxdd.huhu.view.GridViewForScrollView;
import com.evrolia.gxdd.huhu.view.WordWrapView;
import com.evrolia.gxdd.remote.api.SearchApi;
import com.evrolia.gxdd.widget.view.CustomeEditText;
import com.evrolia.gxdd.widget.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Extends BaseActivity, which supplies the progressDialog used by search() and the swipeBackHelper
 * used by the pager listener.
 */
public class NewSearchActivity extends BaseActivity{

    @BindView(R.id.header_etext_search)
    public CustomeEditText header_etext_search;
    @BindView(R.id.header_title)
    public TextView header_title;
    @BindView(R.id.header_title_big)
    public TextView header_title_big;
    @BindView(R.id.layout_null)
    public RelativeLayout layout_null;

    @BindView(R.id.wordWrapView)
    public WordWrapView wordWrapView;
    @BindView(R.id.wordWrapView2)
    public WordWrapView wordWrapView2;
    @BindView(R.id.gv_hot_gridView)
    public GridViewForScrollView gv_hot_gridView;
    @BindView(R.id.img_delete)
    public ImageView img_delete;
    @BindView(R.id.my_scrollView)
    public MyScrollView my_scrollView;
    @BindView(R.id.rl_search_result)
    public RelativeLayout rl_search_result;
    @BindView(R.id.text_search)
    public TextView text_search;
    @BindView(R.id.header_big)
    public RelativeLayout header_big;
    @BindView(R.id.ll_header_search)
    public LinearLayout ll_header_search;
    @BindView(R.id.v_bg_gray)
    public View v_bg_gray;
    @BindView(R.id.ll_search_history)
    public LinearLayout ll_search_history;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
    @BindView(R.id.tab)
    public PagerSlidingTabStrip tab;
    @BindView(R.id.img_search_result_toast)
    public GifImageView img_search_result_toast;

    public ClassHotGridAdapter hotAdapter;
    /**
     * Hot keywords taken from the second value of the keyword load. The field stays null until
     * that load succeeds.
     */
    ArrayList<HashMap<String, Object>> HotList = null;
    ArrayList<HashMap<String, Object>> recommendList = null;
    /**
     * In-memory copy of the cached history, which refreshHistory draws from. It is null whenever
     * nothing is cached.
     */
    ArrayList<HashMap<String, Object>> searchHistoryList = null;
    HashMap<String, Object> searchData;

    /**
     * Holds the category fragment and then the story fragment, in the same order as the two tab
     * titles built in setupViewPager.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Passes the decor view's window token, so the keyboard closes no matter which view
        // currently has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews reads the bound header and list views, so it runs only after the layout has
        // been set.
        setContentView(R.layout.new_search_layout);
        initViews();
    }

    /**
     * 头部点击
     * @param view
     */
    @OnClick({R.id.header_back, R.id.img_edt_delete, R.id.img_delete, R.id.text_search, R.id.ll_header_search, R.id.v_bg_gray, R.id.text_cancel, R.id.layout_top})
    public void onClick(View view) {
        // Clicks on ll_header_search and layout_top are routed here too, but they match no case,
        // so they take no action.
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.img_edt_delete:
                header_etext_search.setText("");
                break;
            case R.id.img_delete:
                // Drops the stored history list; the in-memory list is emptied too.
                BaseApp.cache.remove("search_history");
                if (searchHistoryList != null) {
                    searchHistoryList.clear();
                    refreshHistory();
                }
                break;
            case R.id.text_cancel:
            case R.id.v_bg_gray:
                // Cancel and the gray overlay both leave search mode, and that also hides any
                // result pane that is showing.
                switchSearchMode(false);
                break;
            case R.id.text_search:
                switchSearchMode(true);
                break;
        }
    }

    private void loadSearchData() {
        new SearchApi(this).loadSearchData(new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                        // The casts assume the payload holds a map, then the hot list, then the
                        // recommend list. Any other shape throws ClassCastException.
                        searchData = (HashMap<String, Object>) payload.getValue1();
                        HotList = (ArrayList<HashMap<String, Object>>) payload.getValue2();
                        recommendList = (ArrayList<HashMap<String, Object>>) payload.getValue3();
                        bindHotWords();
                        bindRecommend();
            }

            @Override
            public void onError(String message) {
                // On error only the empty-state layout is shown; the hot and recommend views keep
                // whatever they already had.
                layout_null.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * true swaps the big header for the input row and gray overlay and focuses the box with the
     * keyboard. false reverses this and also hides rl_search_result, so leaving search mode always
     * closes the results.
     */
    private void switchSearchMode(boolean isOpen) {
        if (isOpen) {
            text_search.setVisibility(View.GONE);
            header_big.setVisibility(View.GONE);
            ll_header_search.setVisibility(View.VISIBLE);
            v_bg_gray.setVisibility(View.VISIBLE);
            focusAndShowKeyboard(header_etext_search);
        } else {
            text_search.setVisibility(View.VISIBLE);
            header_big.setVisibility(View.VISIBLE);
            ll_header_search.setVisibility(View.GONE);
            v_bg_gray.setVisibility(View.GONE);
            rl_search_result.setVisibility(View.GONE);
            hideKeyboard();
        }
    }

    private void refreshHistory() {
        // A null or empty list clears the chips and hides the whole history section rather than
        // leaving old chips visible.
        if (searchHistoryList != null && searchHistoryList.size() > 0) {
            ll_search_history.setVisibility(View.VISIBLE);
            addWordViews(searchHistoryList, wordWrapView);
        } else {
            wordWrapView.removeAllViews();
            ll_search_history.setVisibility(View.GONE);
        }
    }

    private void bindHotWords() {
        // Each successful load sets a fresh adapter. With no hot words, the grid keeps the adapter
        // it already had, if any.
        if (HotList != null && HotList.size() > 0) {
            hotAdapter = new ClassHotGridAdapter(HotList);
            gv_hot_gridView.setAdapter(hotAdapter);
        }
    }

    private void setScrollListener() {
        my_scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Above a scroll offset of 150 the small title shows the screen name, below it the
                // title is blanked, and at exactly 150 it is left unchanged. For example, y=200
                // sets the title and y=100 clears it.
                if (y > 150) {
                    updateTitle(true);
                } else if (y < 150) {
                    updateTitle(false);
                }
            }
        });
    }

    private void initSearchInput() {
        // Reads history as an object list (null once cleared).
        searchHistoryList = (ArrayList<HashMap<String, Object>>) BaseApp.cache.getObject("search_history");
        refreshHistory();
        // The hint keyword is read once here, so an empty submit searches with the hint shown at
        // setup time, not any later one.
        final String searchword = AppPreferences.getHintKeyWord();
        // Only the search IME action starts a search. The listener returns false even then, so the
        // action is not reported as consumed.
        header_etext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    LogUtil.logLong("搜索===" + header_etext_search.getText().toString().trim());
                    // The trimmed text is never null, so only the empty check matters; an empty
                    // box falls back to the hint keyword.
                    if(header_etext_search.getText().toString().trim() != null && !header_etext_search.getText().toString().trim().equals(""))
                        search(header_etext_search.getText().toString().trim());
                    else
                        search(searchword);
                }
                return false;
            }
        });
    }

    private void showResultToast() {
        // The stored value works as a show-once flag. While it is empty, the gif is shown and
        // "is_show" is saved; once the value is set, later calls keep the gif hidden.
        final String localHistory = AppPreferences.getStringByKey("img_search_result_toast");
        if (localHistory.isEmpty()) {
            AppPreferences.setValueByKey("img_search_result_toast", "is_show");
            img_search_result_toast.setVisibility(View.VISIBLE);
            // Hides the gif after 6000 ms; the 1000 ms ticks do nothing.
            new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    img_search_result_toast.setVisibility(View.GONE);
                }
            }.start();
        } else {
            img_search_result_toast.setVisibility(View.GONE);
        }
    }

    private void bindRecommend() {
        // Unlike the history, an empty recommend list leaves wordWrapView2 untouched instead of
        // clearing it.
        if (recommendList != null && recommendList.size() > 0) {
            addWordViews(recommendList, wordWrapView2);
        }
    }

    private void initViews() {
        // The try covers only the header text setup. If reading the hint keyword fails, the error
        // is logged and setup continues with the fragments and the data load.
        try {
            header_title.setText("");
            header_title_big.setText("搜索");
            text_search.setText(AppPreferences.getHintKeyWord());
            header_etext_search.setHint(AppPreferences.getHintKeyWord());
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

        // The fragments are created once here, and setupViewPager reuses this same list on every
        // search.
        fragments.add(SearchCateFragment.newInstance());
        fragments.add(SearchStoryFragment.newInstance());
        // The history is drawn before the network load starts, so stored chips appear without
        // waiting for it.
        initSearchInput();
        loadSearchData();
        setScrollListener();
    }

    /**
     * view add word
     * @param mList
     * @param wordWrapView
     */
    private void addWordViews(ArrayList<HashMap<String, Object>> mList, WordWrapView wordWrapView){
        // Clears the target view first, so repeated calls replace the chips instead of adding
        // more.
        wordWrapView.removeAllViews();
        for(int i = 0;i < mList.size();i++){
            TextView textView = new TextView(this);
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.text_color_blue));
            textView.setBackgroundResource(R.drawable.word_wrap_text_bg);
            try{
                // An entry without a "name" throws here. The error is logged and the chip is still
                // added, but it is blank and has no click listener.
                String name = mList.get(i).get("name").toString();
                textView.setText(name);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped chip first switches to search mode and then searches for its
                        // own name.
                        switchSearchMode(true);
                        search(name);
                    }
                });
            }catch (Exception e){
                LogUtil.logError(e.getMessage());
            }
            wordWrapView.addView(textView);
        }
    }

    private void sendSearchChanged() {
        // Broadcasts the list-changed action with the extra "search_list_changed" set to "1" after
        // each pager setup.
        Intent intent = new Intent();
        intent.setAction("com.evrolia.gxdd.widget.view.search.list.changed");
        intent.putExtra("search_list_changed", "1");
        sendBroadcast(intent);
    }

    private void setupViewPager() {
        try{
            // The tab titles carry the counts of the lists that search() just stored. For example,
            // 3 categories and 12 stories give the titles "专辑(3)" and "节目(12)".
            int cateCount = AppPreferences.getClassCateList().size();
            int storyCount = AppPreferences.getClassStoryList().size();
            // A limit of 2 keeps both pages alive while the user switches tabs.
            viewPager.setOffscreenPageLimit(2);
            // A new adapter is built on every call, using the shared fragments list.
            viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), new String[]{"专辑(" + cateCount + ")", "节目(" + storyCount + ")"}, fragments));
            tab.setViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Swipe-back is turned on only while the first tab is selected and off on the
                    // second.
                    if (position == 0)
                        swipeBackHelper.setSwipeBackEnabled(true);
                    else
                        swipeBackHelper.setSwipeBackEnabled(false);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This sits outside the try, so the broadcast is sent even when the pager setup threw.
        sendSearchChanged();
    }

    public void showSearchResult() {
        // The tip gif check runs only when the pane changes from hidden to visible, but the pager
        // is rebuilt on every call.
        if (rl_search_result.getVisibility() != View.VISIBLE) {
            rl_search_result.setVisibility(View.VISIBLE);
            showResultToast();
        }
        setupViewPager();
    }

    public void updateTitle(boolean isTitle) {
        if (isTitle)
            header_title.setText("搜索");
        else
            header_title.setText("");
    }

    public void search(final String keyword) {
        (progressDialog = new LoadingDialog(this)).show("加载中...");
        hideKeyboard();

        if (keyword == null) {
            progressDialog.dismiss();
            return;
        } else if (keyword.equals("")) {
            progressDialog.dismiss();
            return;
        }

        new SearchApi(this).searchStoryCateList(keyword, new DataCallback() {
            @Override
            public void onSuccess(Payload payload) {
                // Only a payload keyed "loadSearchData" is handled; for any other key the
                // loading dialog is never dismissed.
                if(payload.getKey().equals("loadSearchData")){
                    HashMap<String, Object> datas = (HashMap<String, Object>) payload.getValue1();
                    // Both lists are stored as strings; setupViewPager reads them back through
                    // AppPreferences to count them.
                    AppPreferences.setClassCateList(datas.get("cate_story").toString());
                    AppPreferences.setClassStoryList(datas.get("story_list").toString());
                    showSearchResult();
                    HashMap<String, Object> saveHashMap = new HashMap<>();
                    saveHashMap.put("name", keyword);
                    // The first search creates a one-entry list. Otherwise, entries whose name
                    // equals the keyword are removed as the loop reaches them, and the keyword is
                    // appended at the end. For example, the history [a, b] becomes [b, a] after
                    // searching for a.
                    if (BaseApp.cache.getObject("search_history") == null) {
                        ArrayList<HashMap<String, Object> > saveList = new ArrayList<>();
                        saveList.add(saveHashMap);
                        BaseApp.cache.putObject("search_history", saveList);
                    } else {
                        // This local variable shadows the field, so the field is only updated by
                        // the re-read after this block.
                        ArrayList<HashMap<String, Object> > searchHistoryList = (ArrayList<HashMap<String, Object> >) BaseApp.cache.getObject("search_history");
                        for (int i = 0; i <searchHistoryList.size(); i++) {
                            if(searchHistoryList.get(i).get("name").toString().equals(keyword))
                                searchHistoryList.remove(i);
                        }
                        searchHistoryList.add(saveHashMap);
                        BaseApp.cache.putObject("search_history", searchHistoryList);
                    }
                    // Reads the cache back into the field so that refreshHistory draws the updated
                    // list.
                    searchHistoryList = (ArrayList<HashMap<String, Object> >) BaseApp.cache.getObject("search_history");
                    refreshHistory();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
            }
        });
    }

    public void focusAndShowKeyboard(final EditText editText) {
        // Focus is requested first so that the SHOW_IMPLICIT keyboard request applies to this box.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
