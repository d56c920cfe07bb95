/*
 * Shows a paged list of articles filtered by the classify and type values passed in the start
 * bundle. getArticles loads the first page on start and on pull-to-refresh, replacing the list. A
 * scroll that stops at the last row calls getMoreArticles, which appends the next page. The flags
 * addMoreFlag and addMoreLoading together with mPage decide whether and which page to request
 * next, and both load paths share the same list and adapter. Tapping a row opens a video screen or
 * a web screen depending on the record's type.
 */
package com.dg.eyecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dg.eyecare.GlideApp;
import com.dg.eyecare.R;
import com.dg.eyecare.application.BaseActivity;
import com.dg.eyecare.bean.ArticleBean;
import com.dg.eyecare.utils.HttpUser;
import com.dg.eyecare.utils.HttpUserAction;
import com.dg.eyecare.widget.CircleImageView;
import com.dg.eyecare.widget.TitleBar;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeTypeListActivity extends BaseActivity {
    private TextView tv_nothing;
    /**
     * True when another page may exist. It is set from whether the last response held 10 records,
     * and getMoreArticles refuses to load without it.
     */
    private boolean addMoreFlag = false;
    /**
     * Blocks overlapping load-more requests. It is set before the request and cleared on success
     * and on failure.
     */
    private boolean addMoreLoading = false;
    /**
     * Last page appended. getArticles resets it to 1 and addList raises it, so the next load-more
     * asks for mPage + 1.
     */
    private int mPage = 1;
    private RecyclerView recyclerView_articles;
    private LinearLayoutManager linearLayoutManager;
    private List<ArticleBean.RecordsBean> lists = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private CommonAdapter adapter;
    /**
     * Both values are sent with every request; classify also picks the screen title.
     */
    private String classify = "",type="";
    private TitleBar titleBar;

    @Override
    public int bindLayout() {
        return R.layout.activity_knowledge_type_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {
        titleBar = findViewById(R.id.title);
        swipeRefreshLayout = findViewById(R.id.sw);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        recyclerView_articles = findViewById(R.id.rv_knowledge);
        tv_nothing=findViewById(R.id.tv_nothing);
        classify = getBundle().getString("classify");
        type=getBundle().getString("type");
        // Only knowledge and practice set a title; any other value leaves the title bar unchanged.
        if (TextUtils.equals(classify, "knowledge")) {
            titleBar.setTitle(getString(R.string.knowledge_title));
        } else if (TextUtils.equals(classify, "practice")) {
            titleBar.setTitle(getString(R.string.train_title));
        }
    }

    @Override
    public void initView() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView_articles.setLayoutManager(linearLayoutManager);
        // The adapter is bound to lists itself, so every update works by changing lists and then
        // notifying the adapter.
        adapter = new CommonAdapter<ArticleBean.RecordsBean>(this, R.layout.layout_devices_item, lists) {
            @Override
            public void convert(ViewHolder holder, ArticleBean.RecordsBean dataBeans) {
                ConstraintLayout constraintLayout = holder.getView(R.id.itemView);
                CircleImageView icon = holder.getView(R.id.user_icon);
                AppCompatTextView title = holder.getView(R.id.title);
                AppCompatTextView desc = holder.getView(R.id.desc);
                AppCompatImageView content = holder.getView(R.id.content_icon);
                AppCompatImageView play=holder.getView(R.id.play);

                title.setText(dataBeans.getCreateUser());
                desc.setText(dataBeans.getTitle());
                // Glide shows the placeholder while loading and the fallback when the preview or
                // avatar URL is null.
                GlideApp.with(KnowledgeTypeListActivity.this)
                        .load(dataBeans.getPreview())
                        .placeholder(R.mipmap.pic_site_head)
                        .fallback(R.mipmap.pic_site_head)
                        .into(content);
                GlideApp.with(KnowledgeTypeListActivity.this)
                        .load(dataBeans.getAvatar())
                        .placeholder(R.mipmap.pic_site)
                        .fallback(R.mipmap.pic_site)
                        .into(icon);

                // Type 1 records show the play overlay and open VideoActivity with the link. Every
                // other type opens WebActivity with the link and a fixed title.
                if (dataBeans.getType() == 1){
                    play.setVisibility(View.VISIBLE);
                }else{
                    play.setVisibility(View.GONE);
                }

                constraintLayout.setOnClickListener(v -> {
                    if (dataBeans.getType() == 1) {
                        Intent intent = new Intent(KnowledgeTypeListActivity.this, VideoActivity.class);
                        intent.putExtra("EXTRA_VIDEO_URL", dataBeans.getLink());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(KnowledgeTypeListActivity.this, WebActivity.class);
                        intent.putExtra("EXTRA_WEB_URL", dataBeans.getLink());
                        intent.putExtra("EXTRA_WEB_TITLE", "详情");
                        startActivity(intent);
                    }
                });
            }

            @Override
            public long getItemId(int position) {
                // Ids equal positions, which setHasStableIds below relies on. An id therefore
                // follows its row slot, not its record.
                return position;
            }
        };
        adapter.setHasStableIds(true);
        recyclerView_articles.setAdapter(adapter);

        getArticles();
    }

    @Override
    public void setListeners() {
        if (titleBar != null) {
            titleBar.setBack(() -> {
                finish();
            });
        }
        swipeRefreshLayout.setOnRefreshListener(this::getArticles);
        swipeRefreshLayout.setColorSchemeResources(R.color.main);
        recyclerView_articles.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only once scrolling stops with the last row visible. For example,
                // with 10 rows, last visible position 9 is at least 10 - 1, so page 2 is
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.getItemCount() - 1 &&
                        !addMoreLoading)) {
                    getMoreArticles(mPage);
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * 获取第一页数据
     */
    private void getArticles() {
        // Starts over at page 1. The size mPage * 10 is 10 here because mPage was just reset.
        mPage = 1;
        HttpUserAction.getInstance(this).getArticleList("getKnowledgeList", classify,type, mPage, mPage * 10, new HttpUser.GetArticleListener() {
            @Override
            public void getArticleListSuccess(ArticleBean msg) {
                updateList(msg.getRecords());
            }

            @Override
            public void getArticleListFail(int errCode, String errMessage) {
                fail(errMessage);
                // After a failed first load addMoreFlag is true. A scroll to the end then goes
                // through getMoreArticles and requests page 2.
                addMoreFlag = true;
                setEmptyView(lists);
            }

            @Override
            public void tokenExpire() {
                showToast("登录凭证已过期请重新登录");

                // CLEAR_TOP plus finish sends the user to LoginActivity and closes this list.
                startActivity(new Intent(KnowledgeTypeListActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
        // The list is emptied and the adapter notified at once, before the response arrives;
        // updateList fills it again.
        lists.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取更多数据
     */
    private void getMoreArticles(int page) {
        // Returns without a request when the last page was short or a load is already running.
        if (!addMoreFlag) {
            return;
        }
        if (addMoreLoading) {
            return;
        }
        addMoreLoading = true;
        showProgress();
        // Requests page + 1 with 10 records. mPage advances only in addList, so after a failure
        // the next scroll asks for the same page again.
        HttpUserAction.getInstance(this).getArticleList("getKnowledgeList", classify,type, (page + 1), 10, new HttpUser.GetArticleListener() {
            @Override
            public void getArticleListSuccess(ArticleBean msg) {
                addMoreLoading = false;
                addList(msg.getRecords());
                dismissProgress();
            }

            @Override
            public void getArticleListFail(int errCode, String errMessage) {
                addMoreLoading = false;
                fail(errMessage);
                dismissProgress();
            }

            @Override
            public void tokenExpire() {
                showToast("登录凭证已过期请重新登录");

                startActivity(new Intent(KnowledgeTypeListActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
    }

    private void updateList(List<ArticleBean.RecordsBean> dataBeanList) {
        // A page with fewer than 10 records counts as the last one. For example, 7 records sets
        // addMoreFlag to false and stops further loads, while exactly 10 keeps it true.
        if (dataBeanList.size() < 10) {
            addMoreFlag = false;
        } else {
            addMoreFlag = true;
        }
        lists.clear();
        lists.addAll(dataBeanList);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        setEmptyView(lists);
    }

    private void addList(List<ArticleBean.RecordsBean> dataBeanList) {
        // Counts the page just appended. When page 2 arrives mPage becomes 2, so the next request
        // is for page 3.
        mPage++;
        if (dataBeanList.size() < 10) {
            addMoreFlag = false;
        } else {
            addMoreFlag = true;
        }
        lists.addAll(dataBeanList);
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        setEmptyView(lists);
    }

    private void fail(String errMessage) {
        showToast(errMessage);
        // Stops the refresh spinner only if the activity is not finishing and the layout exists.
        if (!isFinishing() && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void setEmptyView(List<ArticleBean.RecordsBean> list) {
        // An empty list hides the refresh layout and shows tv_nothing; INVISIBLE keeps the space
        // each view takes in the layout.
        if (list.isEmpty()) {
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
            tv_nothing.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            tv_nothing.setVisibility(View.INVISIBLE);
        }
    }
}
