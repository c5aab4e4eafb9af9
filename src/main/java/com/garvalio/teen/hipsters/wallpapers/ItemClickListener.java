/*
 * Callback given the adapter position of a clicked item.
 */
package com.garvalio.teen.hipsters.wallpapers;

public interface ItemClickListener {
    void onItemClick(int position);
}
