package com.zenverex.ota.listener2;

/**
 * Edit and delete clicks on a key-map list row. The keyed forms (key type and its index) fall back
 * to the plain row position where a list has no key types.
 */
public interface ListItemListener {
    void onListItemDelete(int position);

    void onListItemEdit(int position);

    default void onListItemDelete(int keyType, int position) {
        onListItemDelete(position);
    }

    default void onListItemEdit(int keyType, int position) {
        onListItemEdit(position);
    }
}
