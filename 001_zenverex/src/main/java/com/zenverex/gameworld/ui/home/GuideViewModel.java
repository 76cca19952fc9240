/*
 * Empty presenter bound to the guide layout; all its behaviour comes from BasePresenter.
 */
package com.zenverex.gameworld.ui.home;

import com.zenverex.gwlibrary.databinding.BasePresenter;

public class GuideViewModel extends BasePresenter {
}
