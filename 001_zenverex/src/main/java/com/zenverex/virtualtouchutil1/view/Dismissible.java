/*
 * Declares one package-private callback, onDismiss, with no arguments and no result.
 */
package com.zenverex.virtualtouchutil1.view;

interface Dismissible {
    void onDismiss();
}
