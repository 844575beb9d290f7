/*
 * Shows one order picked in OrderFormSelect_Activity. onCreate calls initView to look up the five
 * TextViews, which must happen before any setText. It then copies the type, smoney, zming, xtime
 * and ytime extras from the starting Intent into them, adding 元 to the amount.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class OrderFormSelect_itemActivity extends Activity {
	private TextView txt_title, txt_name, txt_zming, txt_xtime, txt_ytime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.orderform_item);
		initView();
		txt_title.setText(getIntent().getStringExtra("type"));

		txt_name.setText(getIntent().getStringExtra("smoney") + "元");
		txt_zming.setText(getIntent().getStringExtra("zming"));
		txt_xtime.setText(getIntent().getStringExtra("xtime"));
		txt_ytime.setText(getIntent().getStringExtra("ytime"));
	}

	void initView() {
		txt_title = (TextView) findViewById(R.id.o_title);

		txt_name = (TextView) findViewById(R.id.o_name);
		txt_zming = (TextView) findViewById(R.id.o_zming);
		txt_xtime = (TextView) findViewById(R.id.o_xtime);
		txt_ytime = (TextView) findViewById(R.id.o_ytime);
	}

}
