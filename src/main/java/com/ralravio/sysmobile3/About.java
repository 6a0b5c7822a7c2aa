package com.ralravio.sysmobile3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screen "Acerca de", opened from the menu of each screen.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }
}
