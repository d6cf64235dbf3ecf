package com.example.user.doa.Item;

import com.example.user.doa.Item.Transection.TransBowrow;

/**
 * The renewal answer has the same envelope as TransBowrow: responseCode, responseMessage and a plain-string data.
 */
public class RenewalItem extends TransBowrow {
}
