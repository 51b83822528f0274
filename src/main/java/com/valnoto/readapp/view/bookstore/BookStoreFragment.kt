package com.valnoto.readapp.view.bookstore

import android.support.v4.app.Fragment

// Shell so that the screens referring to this class compile; its owner writes the real screen.
class BookStoreFragment : Fragment()
