/*
 * Lists four knowledge categories in a vertical RecyclerView. Tapping one opens
 * KnowledgeTypeListActivity with classify set to knowledge and type set to that row's key.
 * initView builds the adapter over the lists field, and initData fills that same list and then
 * notifies the adapter, so initView must run before initData or adapter is still null. Each row's
 * label is looked up at bind time as a string resource named by its type key.
 */
package com.dg.eyecare.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.activity.KnowledgeTypeListActivity;
import com.dg.eyecare.application.BaseFragment;
import com.dg.eyecare.bean.KnowledgeBean;
import com.dg.eyecare.widget.TitleBar;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeFragment extends BaseFragment {

    /**
     * The same list object is handed to the adapter, so it is changed in place. Assigning a new
     * list here would leave the adapter showing the old one.
     */
    private List<KnowledgeBean> lists = new ArrayList<>();
    private RecyclerView recyclerView_knowledge;
    private CommonAdapter adapter;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, a smooth scroll back to the first row is posted, so the list starts at the
        // top when shown again.
        if (hidden) {
            if (recyclerView_knowledge != null) {
                recyclerView_knowledge.post(() -> recyclerView_knowledge.smoothScrollToPosition(0));
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_knowledge;
    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {

    }

    @Override
    public void initView(View view) {


        // On API 23 and above, the whole root view, not only the title, is pushed down by the
        // status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BarUtils.addMarginTopEqualStatusBarHeight(view);
        }
        TitleBar title = view.findViewById(R.id.title);
        title.setBackIconHide();
        recyclerView_knowledge = view.findViewById(R.id.rv_knowledge);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView_knowledge.setLayoutManager(mLinearLayoutManager);
        adapter = new CommonAdapter<KnowledgeBean>(getActivity(), R.layout.layout_knowledge_item, lists) {
            @Override
            public void convert(ViewHolder holder, KnowledgeBean knowledgeBean) {
                ImageView knowledge_img = holder.getView(R.id.knowledge_bg);
                knowledge_img.setBackgroundResource(knowledgeBean.getBg());
                ((TextView) holder.getView(R.id.knowledge_name)).setText(getResources().getIdentifier(knowledgeBean.getType(), "string", getContext().getPackageName()));
                // The listener is reset on every bind, so a recycled row's tap carries the type of
                // the item it now shows.
                holder.itemView.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("classify", "knowledge");
                    bundle.putString("type", knowledgeBean.getType());
                    startActivity(new Intent(getActivity(), KnowledgeTypeListActivity.class).putExtras(bundle));
                });
            }
        };
        recyclerView_knowledge.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Clearing first means a second call to initData still leaves four rows, not eight.
        lists.clear();
        lists.add(new KnowledgeBean("advice", R.mipmap.knowledge_pic_opinion));
        lists.add(new KnowledgeBean("foods", R.mipmap.knowledge_pic_recipe));
        lists.add(new KnowledgeBean("means", R.mipmap.knowledge_pic_coup));
        lists.add(new KnowledgeBean("help", R.mipmap.knowledge_pic_how));
        // A single full refresh after all four adds. The rows appear only once the adapter is
        // notified.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListeners() {

    }
}
