/*
 * Shows the ad SDK's dislike dialog as a flat list of filter words and reports the one the user
 * taps. The constructor flattens nested options into leaf words once, and the inner adapter reads
 * that list by position. A tap dismisses the dialog first, then passes the chosen word to the
 * listener from setFilterListener. The layout and list view id are handed to the SDK base class
 * through getLayoutId and getTTDislikeListViewIds, and onCreate looks up the same id.
 */
package com.taotao.ads.toutiao.dislike;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.taotao.ads.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲自定义 Dislike 弹窗
 */
public class FilterDislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Holds leaf words only, in depth-first order, built once in the constructor from the possibly
     * nested input.
     */
    final List<FilterWord> filterWords;
    /**
     * Optional; while null, a tap only dismisses the dialog.
     */
    private FilterSelectListener filterListener;

    public FilterDislikeDialog(Context context, List<FilterWord> filterWords) {
        super(context);
        this.filterWords = flattenWords(filterWords);
    }

    public void setFilterListener(FilterSelectListener listener) {
        this.filterListener = listener;
    }

    /**
     * 递归展开二级筛选项
     */
    private List<FilterWord> flattenWords(List<FilterWord> source) {
        // Example: [A, B{C, D}] becomes [A, C, D], because B has second options and is replaced by
        // its expanded children. A null list at any level contributes nothing.
        List<FilterWord> result = new ArrayList<>();
        if (source == null) return result;

        for (FilterWord word : source) {
            if (word.hasSecondOptions()) {
                result.addAll(flattenWords(word.getOptions()));
            } else {
                result.add(word);
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This id must be present in the layout from getLayoutId and match the id in
        // getTTDislikeListViewIds.
        TTDislikeListView dislikeView = findViewById(R.id.lv_dislike_custom);
        dislikeView.setAdapter(new FilterAdapter());
        dislikeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Dismissal happens on every tap, before the callback, whether or not a listener
                // is set.
                dismiss();
                if (filterListener != null) {
                    FilterWord selected = null;
                    // Any failure in the lookup or cast is swallowed, so the listener then
                    // receives null.
                    try {
                        selected = (FilterWord) adapterView.getAdapter().getItem(position);
                    } catch (Throwable ignored) {
                    }
                    filterListener.onFilterSelected(selected);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Returns null, so no custom layout params are passed to the base class.
        return null;
    }

    /**
     * 筛选回调接口
     */
    public interface FilterSelectListener {
        void onFilterSelected(FilterWord filterWord);
    }

    /**
     * 筛选项适配器
     */
    class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since words carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord item = (FilterWord) getItem(position);
            // A new TextView is built on every call and convertView is not reused; padding is 40
            // px on each side.
            TextView textView = new TextView(getContext());

            // 设置样式
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(item.getName());

            return textView;
        }
    }
}
