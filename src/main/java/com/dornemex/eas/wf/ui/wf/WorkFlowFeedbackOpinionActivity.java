/*
 * Collects an opinion for the selected persons and returns it to the calling activity. onCreate
 * reads the semicolon-separated names and a name-to-id map from the intent, builds the matching id
 * string and shows the names. Confirm returns the text under "opinion" together with person_id and
 * is_submit true. Cancel returns the text under "delive_opinion" with is_submit false. Both use
 * RESULT_OK and finish. Back finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.dornemex.eas.wf.ui.wf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevex.R;

import java.util.HashMap;

public class WorkFlowFeedbackOpinionActivity extends Activity {

    private String personName;
    private String personId;
    private Button btnConfirm, btnCancel;
    private EditText opinionText;
    private TextView nameView;

    /**
     * Maps each display name to its person id. It comes from the "person_map" extra as a
     * serialized HashMap, and checkPersonId reads it.
     */
    private HashMap<String, String> personMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.work_flow_feedback_opinion);

        personName = this.getIntent().getStringExtra("selected_person_name");
        personMap = (HashMap<String, String>) this.getIntent().getSerializableExtra("person_map");
        // Needs personName and personMap, so it must run after both extras are read.
        checkPersonId();

        nameView = (TextView) findViewById(R.id.wfDeliverOpinionName);
        nameView.setText(personName);

        opinionText = (EditText) findViewById(R.id.idDeliveOpinion);

        btnConfirm = (Button) findViewById(R.id.idDeliveOpinionAgree);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnConfirm.setBackgroundResource(R.drawable.alert_dialog_btn);
                String opinion = opinionText.getText().toString() ;
                Intent i_opinion = new Intent();
                Bundle b_opinion = new Bundle();
                b_opinion.putString("opinion", opinion);
                b_opinion.putString("person_id", personId);
                b_opinion.putBoolean("is_submit", true);
                i_opinion.putExtras(b_opinion);
                WorkFlowFeedbackOpinionActivity.this.setResult(Activity.RESULT_OK, i_opinion);

                finish();
            }
        });
        // Shows the pressed background and returns false, so the click listener still runs.
        btnConfirm.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                btnConfirm.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
                return false;
            }
        });

        btnCancel = (Button) findViewById(R.id.idDeliveOpinionDisagree);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnCancel.setBackgroundResource(R.drawable.alert_dialog_btn);
                String opinion = opinionText.getText().toString() ;
                Intent i_opinion = new Intent();
                Bundle b_opinion = new Bundle();
                b_opinion.putString("delive_opinion", opinion);
                b_opinion.putBoolean("is_submit", false);
                i_opinion.putExtras(b_opinion);
                WorkFlowFeedbackOpinionActivity.this.setResult(Activity.RESULT_OK, i_opinion);
                finish();
            }
        });
        btnCancel.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                btnCancel.setBackgroundResource(R.drawable.alert_dialog_btn_touch);
                return false;
            }
        });

    }

    /**
     * Back finishes directly and reports the key as unhandled; all other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Builds personId from personName in the same order. For example, "A;B" with A→1 and B→2 gives
     * "1;2". A name absent from the map adds the text "null". Trailing empty parts are dropped by
     * split, so "A;" gives "1".
     */
    private void checkPersonId(){
        personId = "";
        String[] personNames = personName.split(";");
        for(int i=0;i<personNames.length;i++){
            String name = personNames[i];
            String id = personMap.get(name);
            if(i==0){
                personId = personId + id;
            }else{
                personId = personId + ";"+id;
            }
        }

    }

}
