/*
 * An activity whose onCreate only shows the submitjib_more_class layout and loads or binds no
 * data.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.melritix.bean.FlockVip;

import java.util.ArrayList;

public class submitjob_more_class extends Activity{
	private String flockID,userid;
	private ArrayList<FlockVip> flockVips;
	private ListView listViewFlockVip;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.submitjib_more_class);
	}
	
}
