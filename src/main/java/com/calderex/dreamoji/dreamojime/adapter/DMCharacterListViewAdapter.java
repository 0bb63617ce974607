/*
 * Shows a list of thumbnails in which position 0 is a fixed "create character" tile. Each later
 * position shows one saved RealmDMCharacter, offset by one. The caller passes Realm query results
 * through updateCharacters; until then only the create tile is listed. Picasso loads every image,
 * and saved characters use the path SVGHelper builds from the character id. Taps, including on the
 * create tile, reach the Callback as the raw adapter position, so the receiver must subtract one
 * to reach a character.
 */
package com.calderex.dreamoji.dreamojime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calderex.dreamoji.R;
import com.calderex.dreamoji.storage.RealmDMCharacter;
import com.calderex.dreamoji.storage.SVGHelper;
import com.calderex.dreamoji.utility.Utils;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

public class DMCharacterListViewAdapter extends RecyclerView.Adapter<DMCharacterListViewAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView characterImageView;
        View itemView;
        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            characterImageView = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            callback.didSelectCharacter(getAdapterPosition());
        }
    }

    public interface Callback {
        void didSelectCharacter(int index);
    }

    private RealmResults<RealmDMCharacter> characters = null;

    private Callback callback;
    private LayoutInflater layoutInflater;
    public DMCharacterListViewAdapter(Context context, Callback callback) {
        this.callback = callback;
        layoutInflater = LayoutInflater.from(context);
    }

    public DMCharacterListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.dm_character_item, parent, false);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(DMCharacterListViewAdapter.ViewHolder holder, int position) {
        // The first cell is the "create character" entry; saved characters follow it
        if (position == 0) {
            // The create icon gets a padding of 30 around it.
            Utils.addPadding(holder.itemView.getContext(), holder.characterImageView, 30);
            Picasso.with(holder.itemView.getContext())
                    .load(R.mipmap.dm_create_character).into(holder.characterImageView);
        }
        else {
            // Shifts back by one for the create tile, so position 1 reads characters index 0.
            RealmDMCharacter character = characters.get(position - 1);

            // Padding is reset to 0 so a holder recycled from the create tile does not keep its
            // inset.
            Utils.addPadding(holder.itemView.getContext(), holder.characterImageView, 0);

            String characterImageUrl = SVGHelper.characterThumbnailPath(holder.itemView.getContext(), character.id);
            Picasso.with(holder.itemView.getContext()).load(characterImageUrl).into(holder.characterImageView);
        }
    }

    public void updateCharacters(RealmResults<RealmDMCharacter> characters) {
        this.characters = characters;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // The extra count is the create tile, which is listed even when there are no results or no
        // results are set.
        if (characters == null) return 1;
        return characters.size() + 1;
    };
}
