package com.lj.tjs.view;

import com.lj.tjs.dialog.Presenter;

/**
 * View side of a presenter pairing. It is handed the presenter that drives it.
 */
public interface BaseView<P extends Presenter> {
	void setPresenter(P presenter);
}
