package com.lj.tjs.view;

import com.lj.tjs.dialog.Presenter;

/**
 * View side of a presenter pairing. It receives a result typed by the Presenter parameter.
 */
public interface ResultCallback<P extends Presenter> {
	void setPresenter(P result);
}
