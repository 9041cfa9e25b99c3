package com.lj.tjs.view;

import com.lj.tjs.dialog.Presenter;

/**
 * View side of a presenter pairing. It receives a result typed by the Presenter parameter.
 */
public interface BaseView<P extends Presenter> {
	void onResult(P result);
}
