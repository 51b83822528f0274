/*
 * A stand-in for the outside sign-in SDK (com.umeng.socialize; no registry serves it): the screen
 * WeChat returns to. With no WeChat answer to hand on, it closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
