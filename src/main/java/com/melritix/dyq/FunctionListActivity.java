/*
 * Lists one function entry for each element of MenuConstants.menuName1 by handing
 * FunctionListAdater the indices and the screen's display metrics; the back button closes the
 * screen.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melritix.dyq.adater.FunctionListAdater;
import com.melritix.dyq.menu.MenuConstants;

import java.util.ArrayList;
import java.util.List;

public class FunctionListActivity extends Activity {
	private ImageButton btnBack;
	private ListView lsFunction;
	private FunctionListAdater functionAdapter;
	private List<Integer> listFunction;
	private DisplayMetrics metric;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.functionlist);
		
		btnBack=(ImageButton)findViewById(R.id.Back_home);
		
		metric = new DisplayMetrics();
		// Measured before the adapter is built, because the adapter is given these metrics.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		lsFunction=(ListView)findViewById(R.id.listFunction);
		listFunction=new ArrayList<Integer>();
		
		// Fills in positions, not names; a menu of length 4 gives [0, 1, 2, 3] for the adapter to
		// map.
		for(int i=0;i<MenuConstants.menuName1.length;i++)
		{
			listFunction.add(i);
		}
		
		functionAdapter=new FunctionListAdater(this,listFunction,metric);
		lsFunction.setAdapter(functionAdapter);
		functionAdapter.notifyDataSetChanged();
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FunctionListActivity.this.finish();
			}
		});
	}

}
