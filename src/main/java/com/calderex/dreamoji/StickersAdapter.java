/*
 * Feeds a RecyclerView with sticker images from a Realm result set that the owning
 * StickersFragment supplies through updateStickers. Each cell loads its sticker's image URL with
 * Picasso, and a tap sends the cell's adapter position back to the fragment. Filtering does no
 * work here: the filter hands the search text to the fragment, whose new query comes back later
 * through updateStickers.
 */
package com.calderex.dreamoji;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.calderex.dreamoji.storage.RealmStickersSticker;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import pl.droidsonroids.gif.GifImageView;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.ViewHolder> implements Filterable {

    private StickersFragment stickersFragment;
    private LayoutInflater mInflater;
    /**
     * Null until the fragment's first query result arrives; until then the adapter reports zero
     * items.
     */
    private RealmResults<RealmStickersSticker> realmStickers;
    ValueFilter valueFilter;

    StickersAdapter(Context context, StickersFragment fragment) {
        this.stickersFragment = fragment;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.stickers_item, parent, false);
        return new ViewHolder(view);
    }

    // loads the sticker image into each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Guards against binding before any results exist, or for a position beyond the current
        // results.
        if (realmStickers != null && position < realmStickers.size()) {
            RealmStickersSticker realmSticker = realmStickers.get(position);
            Picasso.with(holder.imageView.getContext()).load(realmSticker.imageUrl).noFade().placeholder(R.drawable.placeholder).into(holder.imageView);
        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        if (realmStickers == null) {
            return 0;
        }
        return realmStickers.size();
    }

    public void updateStickers(RealmResults<RealmStickersSticker> realmStickers) {
        this.realmStickers = realmStickers;
        // Rebinds every cell, since the new results can differ in size and order from the old
        // ones.
        notifyDataSetChanged();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        GifImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sticker_item_image_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position indexes the fragment's own stickers results, which are the same results
            // this adapter was given.
            stickersFragment.didTapOnSticker(getAdapterPosition());
        }
    }

    @Override
    public Filter getFilter() {
        // Created once, on first use, and reused for every filter call.
        if(valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        // The actual filtering is done by the fragment's query in publishResults.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's worker thread and returns empty results, which publishResults
            // ignores.
            FilterResults results=new FilterResults();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; the text becomes the fragment's keyword query.
            stickersFragment.fetchStickers(constraint.toString());
        }
    }
}
