/*
 * Fills a RecyclerView with text rows for a list of DMCategory objects. The row at selectedIndex
 * is drawn as active and disabled rows are dimmed. A caller supplies the list through
 * updateCategories, which redraws every row, and moves the highlight with setSelectedIndex. Taps
 * on enabled rows reach the Callback as an adapter position. Taps on disabled rows stop here. A
 * tap does not move the highlight itself; the receiver must call setSelectedIndex.
 */
package com.calderex.dreamoji.dreamojime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calderex.dreamoji.R;
import com.calderex.dreamoji.dreamojime.model.DMCategory;

import java.util.ArrayList;

public class DMCategoryListViewAdapter extends RecyclerView.Adapter<DMCategoryListViewAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        View itemView;
        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = itemView.findViewById(R.id.textView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            DMCategory category = categories.get(getAdapterPosition());
            // Disabled categories swallow the tap, so the callback only receives indices of
            // enabled rows.
            if (!category.isEnabled) return;

            callback.didSelectCategory(getAdapterPosition());
        }
    }

    public interface Callback {
        void didSelectCategory(int index);
    }

    /**
     * Highlighted row index; it starts at the first row even before any categories are loaded.
     */
    private int selectedIndex = 0;

    /**
     * Null until updateCategories is called; getItemCount reports zero rows meanwhile.
     */
    private ArrayList<DMCategory> categories = null;

    private Callback callback;
    private LayoutInflater layoutInflater;
    public DMCategoryListViewAdapter(Context context, Callback callback) {
        this.callback = callback;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public DMCategoryListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.dm_category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DMCategoryListViewAdapter.ViewHolder holder, int position) {
        // Skips binding when no list is set yet or when the position falls outside the current
        // list.
        if (categories == null || position >= categories.size()) return;

        DMCategory category = categories.get(position);
        holder.textView.setText(category.title);

        // Background and text color are set in both branches because holders are recycled and
        // would otherwise keep the previous row's look.
        if (position == this.selectedIndex) {
            holder.textView.setBackgroundResource(R.drawable.trailmoji_subcategory_active);
            holder.textView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.DMCategoryTextActive));
        } else {
            holder.textView.setBackgroundResource(R.drawable.trailmoji_subcategory_inactive);
            holder.textView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.DMCategoryTextInactive));
        }

        // SKIN rows are drawn opaque whatever their enabled state, also in a recycled holder.
        if (category.id.equals("SKIN")) {
            holder.textView.setAlpha(1);
            return;
        }

        // Disabled rows are drawn at 20% opacity. Enabled rows are reset to 1 so that a recycled
        // holder does not stay dimmed.
        float alpha = 1;
        if (!category.isEnabled) {
            alpha = 0.2f;
        }
        holder.textView.setAlpha(alpha);
    }

    public void updateCategories(ArrayList<DMCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (categories == null) return 0;
        return categories.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Refreshes the old row before changing the index and the new row after it, so the old
        // highlight clears and the new one appears. Passing the current index refreshes the same
        // row twice.
        notifyItemChanged(selectedIndex);
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
    }
}
