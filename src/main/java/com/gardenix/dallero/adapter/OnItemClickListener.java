/*
 * Callbacks through which both adapters report a tapped or deleted row's position.
 */
package com.gardenix.dallero.adapter;

public interface OnItemClickListener {
    void onItemClick(int position);
    void onItemDelete(int position);
}
