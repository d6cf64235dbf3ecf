package com.example.user.doa.Item.Book;

/**
 * The "item" object of a CateList; nothing reads its contents.
 */
public class itemList {
}
