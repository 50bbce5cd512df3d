/*
 * Opens or closes the delete bar of one finished-file row when its toggle icon is tapped, and
 * records the choice in the adapter's selectedPosition.
 */
package com.example.zerocloud.adapter;

import android.view.View;

import com.example.zerocloud.R;

class DeleteToggleListener implements View.OnClickListener {
        final CompleteFileAdapter adapter;
        final CompleteViewHolder holder;
        final int position;

        DeleteToggleListener(CompleteFileAdapter adapter, CompleteViewHolder viewHolder, int position) {
            this.adapter = adapter;
            this.holder = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        	// The holder is changed at once, then notifyDataSetChanged redraws all rows from
        	// selectedPosition, which closes any other open bar. With row 2 open, tapping row 5
        	// sets 5 and row 2 is redrawn closed.
        	if (holder.deleteBar.getVisibility() == View.GONE) {
                holder.deleteBar.setVisibility(View.VISIBLE);
                holder.deleteIcon.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.fragment_item_cked));
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
            } else {
                holder.deleteIcon.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.fragment_item_ck));
                holder.deleteBar.setVisibility(View.GONE);
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
        	}
        }
    }
