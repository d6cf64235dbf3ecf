package com.mirobex.android.core.flipping;

/**
 * Renderer of the e-book curl views. The stand-in shows no zoomed page, so the zoom is always 0
 * (not zoomed) and a drag may always start a curl.
 */
public class EBookCurlRenderer extends CurlRenderer {

	public EBookCurlRenderer(Observer observer) {
		super(observer);
	}

	public float getZoom() {
		return 0;
	}
}
