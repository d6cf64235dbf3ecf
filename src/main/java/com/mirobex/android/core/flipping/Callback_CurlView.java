package com.mirobex.android.core.flipping;

/**
 * Told by the curl view when a curl starts and when its finishing animation is done.
 */
public interface Callback_CurlView {

	/** A curl is starting, before the curling page's bitmap is asked for; fromLeft is a left curl. */
	void Callback_CurlView_AnimateStart_Pre(boolean fromLeft);

	/** A curl has started. */
	void Callback_CurlView_AnimateStart_Post(boolean fromLeft);

	/** The curl has come to rest; toLeft when it ended on the left side. */
	void Callback_CurlView_AnimateDone(boolean fromLeft, boolean toLeft);

	void Callback_CurlView_ShowMenu(boolean show);
}
