/*
 * Sets the ranking layout and title, then places a DicRankingFragment in
 * ranking_fragment_container under its TAG.
 */
package com.baidu.simeji.ranking;

import android.os.Bundle;

import com.baidu.simeji.components.BaseActivity;
import com.fly.duemojikeyboard.R;

/**
 * The emoji quiz ranking screen: holds DicRankingFragment.
 */
public class DicRankingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking_activity);
        setTitle(R.string.ranking_title);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the fragment it already had, so adding again would give two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ranking_fragment_container, DicRankingFragment.newInstance(), DicRankingFragment.TAG)
                    .commit();
        }
    }
}
