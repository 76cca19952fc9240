package com.zenverex.gwlibrary.view.convenientbanner.holder;

/**
 * Makes a new Holder for each banner page.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
