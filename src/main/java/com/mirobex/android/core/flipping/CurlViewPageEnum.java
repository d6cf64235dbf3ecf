package com.mirobex.android.core.flipping;

/**
 * The pages a curl view asks its bitmap provider for: the still left and right pages, and the front
 * and back of the page curled from the right or from the left.
 */
public enum CurlViewPageEnum {
	RIGHT_STILL, LEFT_STILL, FRONT_RIGHT, BACK_RIGHT, FRONT_LEFT, BACK_LEFT
}
