/*
 * Shows a list of freight fee entries, passed in the intent under FREIGHT_LIST, in a ListView
 * filled through FreightDesAdapter; the title bar's left area closes the screen.
 */
package com.zaltetro.ycx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.ui.adapter.FreightDesAdapter;

import java.util.List;

public class FreightDescActivity extends BaseActivity {

    public static final String FREIGHT_LIST = "freight_list";

    @Bind(R.id.mall_title_bar)
    EaseTitleBar mallTitleBar;
    @Bind(R.id.mall_title_divider)
    View mallTitleDivider;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.activity_freight_desc)
    LinearLayout activityFreightDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_desc);
        // Must follow setContentView so the annotated views exist when ButterKnife looks them up.
        ButterKnife.bind(this);

        mallTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Read as a raw Serializable List; the caller decides the element type that
        // FreightDesAdapter receives.
        List distributionFees = (List) getIntent().getSerializableExtra(FREIGHT_LIST);

        if (distributionFees == null) {
            finish();
        }

        FreightDesAdapter adapter = new FreightDesAdapter(this);

        listView.setAdapter(adapter);
        // The adapter is attached first and then filled with the whole list in one call.
        adapter.add(distributionFees);
    }
}
