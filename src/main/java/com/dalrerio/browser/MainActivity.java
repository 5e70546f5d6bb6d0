/*
 * Bare activity: on creation it inflates R.layout.activity_main as its content view and does
 * nothing else.
 */
package com.dalrerio.browser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalrerio.web.browser.internet.privacy.browses.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
