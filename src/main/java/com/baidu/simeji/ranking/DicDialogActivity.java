/*
 * Shows the dialog layout with a stroke field, a candidate field, and OK and Cancel buttons. On
 * OK, both fields are trimmed. If either one is empty, a toast is shown and the dialog stays open.
 * Otherwise an ACTION_ADD_LOCAL_WORD intent with isAdd true and both values goes to
 * ExternalSignalReceiver.addOrDelWordToLocal. Every other path closes the activity.
 */
package com.baidu.simeji.ranking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.simeji.util.ExternalSignalReceiver;
import com.baidu.simeji.util.ToastShowHandler;
import com.fly.duemojikeyboard.R;

/**
 * Adds a word of the user's own: a stroke (what is typed) and its candidate (the emoji it gives),
 * through ExternalSignalReceiver to the user dictionary. The ranking shows it as a local entry.
 */
public class DicDialogActivity extends Activity implements View.OnClickListener {

    private EditText mStrokeView;
    private EditText mCandidateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking_dic_dialog);
        mStrokeView = findViewById(R.id.dic_stroke);
        mCandidateView = findViewById(R.id.dic_candidate);
        findViewById(R.id.dic_ok).setOnClickListener(this);
        findViewById(R.id.dic_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dic_ok) {
            String stroke = mStrokeView.getText().toString().trim();
            String candidate = mCandidateView.getText().toString().trim();
            // A field that holds only spaces counts as empty after trim, for example "  ".
            if (stroke.length() == 0 || candidate.length() == 0) {
                ToastShowHandler.getInstance().showToast(R.string.ranking_dic_empty);
                return;
            }
            Intent intent = new Intent(ExternalSignalReceiver.ACTION_ADD_LOCAL_WORD);
            intent.putExtra("isAdd", true);
            intent.putExtra("stroke", stroke);
            intent.putExtra("candidate", candidate);
            ExternalSignalReceiver.addOrDelWordToLocal(this, intent);
        }
        // Both Cancel and a successful OK close the dialog here.
        finish();
    }
}
