/*
 * Hosts the word-of-mouth screen by setting the activity layout and then placing one fragment into
 * its content frame, reusing a fragment the fragment manager already holds.
 */
package com.zaltetro.ycx.ui.wordofmouth;

import android.os.Bundle;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.ui.BaseActivity;

public class WordOfMouthActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_word_of_mouth);

        WordOfMouthFragment wordOfMouthFragment =
                (WordOfMouthFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // After recreation the fragment manager restores the earlier fragment into contentFrame,
        // so only a first launch creates and adds a new one; adding unconditionally would stack
        // duplicates.
        if (wordOfMouthFragment == null) {
            wordOfMouthFragment = WordOfMouthFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, wordOfMouthFragment).commit();
        }
    }
}
