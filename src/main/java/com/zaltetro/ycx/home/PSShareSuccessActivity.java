/*
 * Shows the coupon a share earned, using the "money", "unit" and "from" extras, and offers two
 * buttons. One simply closes the screen, and the other acts according to where the flow came from.
 */
package com.zaltetro.ycx.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.ui.coupons.CouponsActivity;

public class PSShareSuccessActivity extends Activity{

	private String money;
	private String unit;
	private String from;

	private TextView text;
	private Button know;
	private Button go;

	public static final String FINISH_ACTIVITY_ACTION = "FINISH_ACTIVITY_ACTION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_success);

		init();
		initValues();
		initViews();
	}

	private void init(){
		text = (TextView)findViewById(R.id.share_success_text);
		know = (Button)findViewById(R.id.share_success_know);
		go = (Button)findViewById(R.id.share_success_go);
	}

	private void initValues(){
		money = getIntent().getStringExtra("money");
		unit = getIntent().getStringExtra("unit");
		from = getIntent().getStringExtra("from");
	}

	private void initViews(){
		// Plain concatenation, so a missing extra shows up as the text "null" in the message.
		text.setText("获得了一张" + money + unit + "优惠券");
		know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Coming from the rate flow, it returns result code 10001, finishes, and
				// broadcasts FINISH_ACTIVITY_ACTION so any receiver listening for it can close its
				// own screen.
				if(from.equalsIgnoreCase("orderRate")) {
					setResult(10001);
					finish();

					Intent intent = new Intent();
					intent.setAction(FINISH_ACTIVITY_ACTION);
					sendBroadcast(intent);
				}else if(from.equalsIgnoreCase("orderCompleteFragment")){
					finish();
					Intent intent = new Intent(PSShareSuccessActivity.this, CouponsActivity.class);
					startActivity(intent);
				}
			}
		});
	}
}
