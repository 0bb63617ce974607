/*
 * Renders a list of selectable DMItem tiles, each framed as active or inactive depending on
 * selectedIndex. A tile shows one of three things: a fixed no-selection icon, a plain color swatch
 * for items in the SKIN category, or a thumbnail that Picasso loads from the item's URL. Callers
 * push a new list through updateItems and move the frame with setSelectedIndex. Every tap goes
 * straight to the Callback as an adapter position, with no filtering and without moving the frame.
 */
package com.calderex.dreamoji.dreamojime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calderex.dreamoji.R;
import com.calderex.dreamoji.dreamojime.model.DMItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DMItemsListViewAdapter extends RecyclerView.Adapter<DMItemsListViewAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView itemImageView;
        ImageView skinImageView;
        ImageView selectedImageView;
        ViewHolder(View view) {
            super(view);
            itemImageView = view.findViewById(R.id.imageView);
            selectedImageView = view.findViewById(R.id.selectedImageView);
            skinImageView = view.findViewById(R.id.skinImageView);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            callback.didSelectItem(getAdapterPosition());
        }
    }

    public interface Callback {
        void didSelectItem(int index);
    }

    /**
     * Framed tile index; the first tile is active until setSelectedIndex changes it.
     */
    private int selectedIndex = 0;

    private ArrayList<DMItem> items = null;

    private Callback callback;
    private LayoutInflater layoutInflater;
    public DMItemsListViewAdapter(Context context, Callback callback) {
        this.callback = callback;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public DMItemsListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.dm_item, parent, false);
        return new DMItemsListViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DMItemsListViewAdapter.ViewHolder holder, int position) {
        // Skips binding when no list is set yet or when the position is outside the current list.
        if (items == null || position >= items.size()) return;

        DMItem item = items.get(position);

        // Clears any background color to transparent on each bind, so a recycled row starts
        // without one.
        holder.itemView.setBackgroundColor(0);

        if (position == this.selectedIndex) {
            holder.selectedImageView.setImageResource(R.drawable.trailmoji_item_active);
        } else {
            holder.selectedImageView.setImageResource(R.drawable.trailmoji_item_inactive);
        }

        // Every branch sets the visibility of both image views, because a recycled holder may come
        // from a different kind of tile.
        if (item.isNoSelection()) {
            holder.skinImageView.setVisibility(View.GONE);
            holder.itemImageView.setVisibility(View.VISIBLE);
            Picasso.with(holder.itemView.getContext())
                    .load(R.mipmap.dm_no_selection)
                    .into(holder.itemImageView);
        } else {
            // Skin items store their color value in the title
            if (item.realmItem.categoryId.equals("SKIN")) {
                holder.skinImageView.setVisibility(View.VISIBLE);
                holder.itemImageView.setVisibility(View.GONE);
                // The title is parsed as a signed decimal color int; for example "-65536" is
                // 0xFFFF0000, opaque red. A non-numeric title throws NumberFormatException.
                holder.skinImageView.setColorFilter(Integer.parseInt(item.realmItem.title));
            } else {
                holder.skinImageView.setVisibility(View.GONE);
                holder.itemImageView.setVisibility(View.VISIBLE);
                // The placeholder stays visible until the thumbnail finishes loading.
                Picasso.with(holder.itemView.getContext())
                        .load(item.realmItem.thumbnailUrl)
                        .placeholder(R.mipmap.dm_astro_loading)
                        .into(holder.itemImageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    public void updateItems(ArrayList<DMItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Refreshes the previously framed tile and then the new one, so exactly the new tile shows
        // as active.
        notifyItemChanged(selectedIndex);
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
    }
}
