package com.valnoto.readapp.view.activity

import android.support.v7.app.AppCompatActivity

// Shell so that the screens referring to this class compile; its owner writes the real screen.
class BAmongActivity : AppCompatActivity()
