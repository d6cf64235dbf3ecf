package com.example.user.doa.Item.ChangePass;

import com.example.user.doa.Item.CommentItem;

/**
 * The same envelope as CommentItem: responseCode, responseMessage and a plain-string data.
 */
public class ChangePassItem extends CommentItem {
}
