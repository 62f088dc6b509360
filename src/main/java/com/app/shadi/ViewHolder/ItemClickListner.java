package com.app.shadi.ViewHolder;

/**
 * A row's click listener, held by the comment rows.
 */
public interface ItemClickListner {
}
