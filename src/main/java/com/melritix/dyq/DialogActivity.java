/*
 * Shows a window with no title bar whose only content is a centered, padded TextView. The text
 * says the module is not yet open and gives contact details, over a drawable background.
 */
package com.melritix.dyq;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView mLogTV = new TextView(DialogActivity.this);
        mLogTV.setText("此模块尚未开通，请让学校与我们联系，或与我们的客服联系。"
                + "\nservice@helpdesk.example" + "\n4000000000");
        mLogTV.setGravity(Gravity.CENTER_HORIZONTAL);
        mLogTV.setPadding(20, 10, 20, 10);
        mLogTV.setBackgroundResource(R.drawable.attence_detail_tab_background);
        setContentView(mLogTV);
        // requestWindowFeature comes before setContentView, as Android requires; super.onCreate is
        // called last here.
        super.onCreate(savedInstanceState);
    }

}
