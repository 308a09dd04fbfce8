/*
 * Runs a keyword search driven by a text input and shows either hot-word recommendations or search
 * results in one fragment container. Every edit to the input first resets the result fragment's
 * keyword and hides the progress bar. It then calls search, which records the keyword, shows the
 * progress bar and asks SearchDataManager to send the request through handler. The shared callback
 * acts only on SearchContentList responses whose keyword equals the latest one, so answers for
 * older text are ignored. Matching successes store their data in SearchDataManager, and every
 * matching outcome switches to the result fragment. Key presses from the on-screen keyboard move
 * focus between the input and whichever fragment is visible.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.SearchContentListData;
import com.zalveno.appbase.prj.bmtv.protocol.SearchContentList;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.SearchDataManager;
import com.zalveno.qdguanghan.fragment.SearchRecommendFrag;
import com.zalveno.qdguanghan.fragment.SearchResultFrag;
import com.zalveno.qdguanghan.ui.ImeBoard;
import com.zalveno.qdguanghan.ui.SearchInputLayout;
import com.zalveno.utils.TongJi;

public class SearchActivity extends ActivityBase implements SearchResultFrag.SearchOperator
{
    /**
     * Written by search on each edit and read by the network callbacks to drop responses for text
     * that has since changed.
     */
    private volatile String keyword = null;
    private AppBaseHandler handler;
    /**
     * Sent with each request. It starts at 1, a hot-word pick sets it to 0, and the keyboard
     * callback can set any value.
     */
    private int searchType = 1;
    private SearchRecommendFrag recommendFragment;
    private SearchResultFrag resultFragment;
    private SearchInputLayout inputLayout;
    private LinearLayout progressBar;
    private SearchDataManager  searchDataManager;

    private IAppBaseCallback callback = new IAppBaseCallback()
    {

        @Override
        public void onProtocolSucceed(IProtocol protocol)
        {
            // 处理Protocol
            if (protocol instanceof SearchContentList)
            {
                // Example: typing "ab" quickly sends requests for "a" and then "ab". If the "a"
                // response arrives after keyword has become "ab", it is only logged and the result
                // view is left untouched.
                if (keyword.equals(((SearchContentList) protocol).getKeyword()))
                {
                    SearchContentListData searchContentListData = ((SearchContentList) protocol).getData();
                    searchDataManager.setSearchData(searchContentListData);
                    showResultFragment();
                }
                else {
                    Log.debug("SearchActivity", "word not match");
                }
            }
        }

        @Override
        public void onHttpFailed(IProtocol protocol)
        {
            // network error
            if (protocol instanceof SearchContentList) {
                Log.verbose("SearchActivity", "SearchContentList http failed");
                // Failures for the current keyword still switch to the results view, which also hides the progress bar.
                if (keyword.equals(((SearchContentList) protocol).getKeyword())) {
                    showResultFragment();
                }
            }
        }

        @Override
        public void onProtocolFailed(IProtocol protocol)
        {
            // data error
            if (protocol instanceof SearchContentList) {
                Log.verbose("SearchActivity", "SearchContentList onProtocolFailed");
                if (keyword.equals(((SearchContentList) protocol).getKeyword())) {
                    showResultFragment();
                }
            }
        }

    };

    private void handleIntent(Intent intent)
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While results are showing, Back resets the input instead of leaving the screen, and the
        // event is consumed. Otherwise the default handling applies.
        if (KeyEvent.KEYCODE_BACK == keyCode && resultFragment.isVisible())
        {
            Log.error("search", "KEYCODE_BACK");
            inputLayout.resetInput();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Runs before every edit, so the keyword and the spinner are reset before
            // afterTextChanged starts the next search.
            resultFragment.resetKeyword();
            resetSearch();

        }

        @Override
        public void afterTextChanged(Editable s) {
            String key =s.toString();
            search(key);
        }
    };

    private ImeBoard.ImeCallback imeCallback = new ImeBoard.ImeCallback() {

        @Override
        public void onSavePressed() {
            // save 键被按下
            showRecommendFragment();
        }

        // The focus target depends on which fragment is visible: the recommendation container, or
        // the input when results are shown.
        @Override
        public void onDeletePressed() {
            // delete键被按下
            if (recommendFragment.isVisible()) {
                recommendFragment.requestContainerFocus();
            }else if (resultFragment.isVisible()) {
                inputLayout.requestFocus();
            }else {
                Log.verbose("SearchActivity", "any other frag ?");
            }
        }

        // Up moves focus into the visible fragment: the recommendation container or the result
        // grid.
        @Override
        public void onUpPressed() {
            // up键被按下
            if (recommendFragment.isVisible()) {
                recommendFragment.requestContainerFocus();
            }else if (resultFragment.isVisible()) {
                resultFragment.requestGridFocus();
            }else {
                Log.verbose("SearchActivity", "any other frag ?");
            }
        }

        // Returns true while results are visible. While recommendations are visible, it returns
        // whether their container is visible. It returns false when neither fragment is visible.
        @Override
        public boolean onEnterPressed() {
            // enter 键被按下
            if (recommendFragment.isVisible()) {
                return recommendFragment.isContainerVisible();
            }else if (resultFragment.isVisible()) {
                return true;
            }
            return false;
        }

        // Only searchType is kept and the keyword argument is ignored; the new type applies from
        // the next request on.
        @Override
        public void onSearchTypeChanged(String keyword, int searchType) {
            SearchActivity.this.searchType = searchType;
        }
    };

    private void resetSearch()
    {
        hideProgressBar();
    }

    /**
     * keyword is stored before the empty check, so even an empty input makes a pending response
     * stale and it is ignored. A non-empty keyword shows the progress bar, logs a "search" event
     * and sends the request with the current searchType.
     */
    private void search(String keyword)
    {
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword))
        {
            Log.verbose("SearchActivity", " getSearchResult() keyWord is empty");
            return;
        }
        showProgressBar();

        TongJi.onEvent(this, "search", keyword);

        searchDataManager.requestSearch(this.getBaseContext(), handler, keyword, searchType);
    }

    /**
     * 按键事件
     *
     */
    private class HotwordClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            // The clicked view's text becomes the hot word to search for.
            TextView textView = (TextView) v;
            CharSequence charSequence = textView.getText();
            searchHotword(charSequence);
        }
    }
    private void hideProgressBar()
    {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * A non-empty hot word switches searchType to 0 and writes the word into the input layout;
     * this method itself sends no request.
     */
    private void searchHotword(CharSequence keyword)
    {
        if (!TextUtils.isEmpty(keyword)) {
            searchType = 0;
            inputLayout.setSearchString(keyword);
        }
        else
        {
            Log.verbose("SearchActivity", " selectedKeywordSearch() keyword is empty");
        }
    }

    @Override
    public void setFocusPosition(int position)
    {

    }

    private void initViews()
    {
        inputLayout = (SearchInputLayout) findViewById(R.id.search_input_layout);
        inputLayout.addTextChangedListener(textWatcher);
        inputLayout.setDVBImeCallback(imeCallback);

        progressBar = (LinearLayout) findViewById(R.id.search_activity_progressBar);

        // Both fragments are added to the same container, and the result fragment is then hidden
        // in a separate transaction, so recommendations show first.
        recommendFragment = new SearchRecommendFrag();
        recommendFragment.setItemClickListener(new HotwordClickListener());
        getFragmentManager().beginTransaction().add(R.id.dvd_search_activity_frag_continer, recommendFragment).commit();

        resultFragment = new SearchResultFrag();
        getFragmentManager().beginTransaction().add(R.id.dvd_search_activity_frag_continer, resultFragment).commit();
        getFragmentManager().beginTransaction().hide(resultFragment).commit();
    }

    /**
     * 显示搜索中进度条
     *
     */
    private void showProgressBar()
    {
        progressBar.setVisibility(View.VISIBLE);
    }


    private void showRecommendFragment()
    {
        // Does nothing when recommendations are already visible. Otherwise it clears the result
        // fragment's keyword, as each edit does, and swaps the fragments.
        if (!recommendFragment.isVisible())
        {
            resultFragment.resetKeyword();
            getFragmentManager().beginTransaction().hide(resultFragment).commit();
            getFragmentManager().beginTransaction().show(recommendFragment).commit();
        }
    }

    private void showResultFragment() {

        // Network callbacks can arrive after the activity has started finishing; no fragment
        // changes are made then.
        if (isFinishing()) {
            return;
        }

        hideProgressBar();
        // commitAllowingStateLoss is used because this runs from network callbacks that may come
        // after the state has been saved, when a plain commit would throw.
        getFragmentManager().beginTransaction().hide(recommendFragment).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().show(resultFragment).commitAllowingStateLoss();
        resultFragment.startSearch(searchDataManager, "222");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int layout = R.layout.activity_search;
        // UI style 1 selects the alternative layout. Both layouts must provide the view ids that
        // initViews looks up and casts.
        if (Config.getInstance().getUiStyle() == 1) {
            layout = R.layout.activity_search1;
        }
        setContentView(layout);
        // The handler and SearchDataManager are created before initViews, so they are ready before
        // any text change can reach search.
        handler = new AppBaseHandler(callback);
        searchDataManager = new SearchDataManager();
        initViews();
        handleIntent(getIntent());

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        TongJi.onEvent(this, "openSearch");

    }

    @Override
    protected String getPageName() {
        return SearchActivity.class.getSimpleName();
    }
}
