/*
 * Displays TrailmojiCategory entries as image tiles. The tile at selectedIndex gets the active
 * background, and every icon is tinted the same blue. The SKIN category shows a bundled drawable,
 * while the others load category.thumbnail through Picasso. Unlike DMCategoryListViewAdapter, it
 * has no enabled state and forwards every tap to the Callback by position.
 */
package com.calderex.dreamoji.dreamojime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calderex.dreamoji.R;
import com.calderex.dreamoji.dreamojime.model.TrailmojiCategory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TrailmojiCategoryAdapter extends RecyclerView.Adapter<TrailmojiCategoryAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView categoryImageView;
        View itemView;
        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            categoryImageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            TrailmojiCategory category = categories.get(getAdapterPosition());
            // Re-taps on the selected tile are reported too. The highlight only moves when the
            // receiver calls setSelectedIndex.
            callback.didSelectCategory(getAdapterPosition());
        }
    }

    public interface Callback {
        void didSelectCategory(int index);
    }

    /**
     * Active tile index; it starts at the first tile even before categories are loaded.
     */
    private int selectedIndex = 0;

    /**
     * Null until updateCategories is called, which makes getItemCount return zero.
     */
    private ArrayList<TrailmojiCategory> categories = null;

    private Callback callback;
    private LayoutInflater layoutInflater;
    public TrailmojiCategoryAdapter(Context context, Callback callback) {
        this.callback = callback;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public TrailmojiCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.dm_trailmoji_category, parent, false);
        return new TrailmojiCategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TrailmojiCategoryAdapter.ViewHolder holder, int position) {
        // Skips binding when no list is set yet or when the position is outside the current list.
        if (categories == null || position >= categories.size()) return;

        TrailmojiCategory category = categories.get(position);

        // Every tile gets the same tint whether it is selected or not, so only the background
        // frame marks the selection.
        holder.categoryImageView.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.SFMedBlue));

        if (position == this.selectedIndex) {
            holder.itemView.setBackgroundResource(R.drawable.trailmoji_category_active);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.trailmoji_category_inactive);
        }

        // SKIN has no remote thumbnail and shows a local skin image instead.
        if (category.id.equals("SKIN")) {
            Picasso.with(holder.itemView.getContext())
                    .load(R.drawable.dm_skin_thumbnail)
                    .placeholder(R.mipmap.dm_astro_loading)
                    .into(holder.categoryImageView);
        } else {
            Picasso.with(holder.itemView.getContext())
                    .load(category.thumbnail)
                    .placeholder(R.mipmap.dm_astro_loading)
                    .into(holder.categoryImageView);
        }
    }

    public void updateCategories(ArrayList<TrailmojiCategory> categories) {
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
        // Refreshes the old tile, then the new one, so that both backgrounds are redrawn; passing
        // the same index refreshes that tile twice.
        notifyItemChanged(selectedIndex);
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
    }
}
