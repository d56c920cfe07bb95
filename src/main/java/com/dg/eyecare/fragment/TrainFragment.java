/*
 * Lists four training categories (relax, muscular, eyeball, dry) in a vertical RecyclerView.
 * Tapping one opens KnowledgeTypeListActivity with classify set to practice and type set to that
 * row's key. initView builds the adapter over the lists field, and initData fills that same list
 * and then notifies the adapter, so initView must run before initData or adapter is still null.
 * Row labels are resolved at bind time from string resources named by each type key.
 */
package com.dg.eyecare.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.dg.eyecare.R;
import com.dg.eyecare.activity.KnowledgeTypeListActivity;
import com.dg.eyecare.application.BaseFragment;
import com.dg.eyecare.bean.KnowledgeBean;
import com.dg.eyecare.widget.TitleBar;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrainFragment extends BaseFragment {

    /**
     * The same list object is handed to the adapter, so it is changed in place. Replacing it would
     * leave the adapter showing the old one.
     */
    private List<KnowledgeBean> lists = new ArrayList<>();
    private RecyclerView recyclerView_train;
    private CommonAdapter adapter;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, a smooth scroll back to the first row is posted, so the list starts at the
        // top when shown again.
        if (hidden) {
            if (recyclerView_train != null) {
                recyclerView_train.post(() -> recyclerView_train.smoothScrollToPosition(0));
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_train;
    }

    @Override
    public void initParams(Intent intent, Bundle bundle) {


    }

    @Override
    public void initView(View view) {


        // On API 23 and above, the whole root view is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BarUtils.addMarginTopEqualStatusBarHeight(view);
        }
        TitleBar title = view.findViewById(R.id.title);
        title.setBackIconHide();
        recyclerView_train = view.findViewById(R.id.rv_train);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView_train.setLayoutManager(mLinearLayoutManager);
        adapter = new CommonAdapter<KnowledgeBean>(getActivity(), R.layout.layout_knowledge_item, lists) {
            @Override
            public void convert(ViewHolder holder, KnowledgeBean knowledgeBean) {

                ImageView knowledge_img = holder.getView(R.id.knowledge_bg);
                knowledge_img.setBackgroundResource(knowledgeBean.getBg());
                ((TextView) holder.getView(R.id.knowledge_name)).setText(getResources().getIdentifier(knowledgeBean.getType(), "string", getContext().getPackageName()));
                // The listener is reset on every bind, so a recycled row's tap carries the current
                // item's type.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // practice is what separates these rows from KnowledgeFragment, which
                        // sends the same two extras with classify set to knowledge.
                        bundle.putString("classify", "practice");
                        bundle.putString("type", knowledgeBean.getType());
                        startActivity(new Intent(getActivity(), KnowledgeTypeListActivity.class).putExtras(bundle));
                    }
                });
            }
        };
        recyclerView_train.setAdapter(adapter);
        // Logs the status bar height, converted from px to dp, under the TrainFragment tag. It
        // does not affect layout.
        Log.i("TrainFragment", String.valueOf(SizeUtils.px2dp(BarUtils.getStatusBarHeight())));

    }

    @Override
    public void initData() {
        // Clearing first means a second call to initData still leaves four rows.
        lists.clear();
        lists.add(new KnowledgeBean("relax", R.mipmap.drill_pic_relax));
        lists.add(new KnowledgeBean("muscular", R.mipmap.drill_pic_muscle));
        lists.add(new KnowledgeBean("eyeball", R.mipmap.drill_pic_eyeball));
        lists.add(new KnowledgeBean("dry", R.mipmap.drill_pic_aningeresting));
        // A single full refresh after all four adds. The rows appear only once the adapter is
        // notified.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListeners() {

    }
}
