/*
 * Lists one tinted button for each entry of the static DMColors.defaultColors array. On a tap it
 * hands the Callback the color value itself rather than its position. The row count, the tint and
 * the tap value all index that same array, so the array's order is the on-screen order.
 */
package com.calderex.dreamoji.dreamojime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calderex.dreamoji.R;
import com.calderex.dreamoji.dreamojime.model.DMColors;

public class DMColorPickerAdapter extends RecyclerView.Adapter<DMColorPickerAdapter.ViewHolder> {
    private Callback callback;
    private LayoutInflater layoutInflater;

    public interface Callback {
        void didTapColor(int color);
    }

    public DMColorPickerAdapter(Context context, Callback callback) {
        this.callback = callback;
        layoutInflater = LayoutInflater.from(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView colorPickerButton;
        ViewHolder(View view) {
            super(view);
            colorPickerButton = view.findViewById(R.id.colorPickerButton);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Resolves the position back to its color int, so the receiver needs no access to the
            // array.
            callback.didTapColor(DMColors.defaultColors[getAdapterPosition()]);
        }
    }


    @Override
    public DMColorPickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.color_picker_item, parent, false);
        return new DMColorPickerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DMColorPickerAdapter.ViewHolder holder, int position) {
        int color = DMColors.defaultColors[position];
        // The tint is applied as a color filter over the button image from the item layout.
        holder.colorPickerButton.setColorFilter(color);
    }

    @Override
    public int getItemCount() {
        return DMColors.defaultColors.length;
    }


}
