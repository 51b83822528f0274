package com.valnoto.readapp.bean.book;

/**
 * A shelf entry to add or remove; BookSelfPresenterImpl.hadOrRemoveBook takes it and reads
 * nothing from it yet.
 */
public class BookShelfBean {
}
