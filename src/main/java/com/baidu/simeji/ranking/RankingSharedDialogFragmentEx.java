/*
 * A dialog that reads "candidate", "stroke" and "sharedText" from its arguments. It expects the
 * arguments Bundle to be set before its view is made. The values are read once to fill the views
 * and again when send is tapped, and both buttons end by dismissing the dialog.
 */
package com.baidu.simeji.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fly.duemojikeyboard.R;

/**
 * Shares a ranking entry: shows its candidate and stroke, and sends the candidate with the
 * arguments' "sharedText" to the app the user picks.
 */
public class RankingSharedDialogFragmentEx extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ranking_shared_dialog, container, false);
        // Final so the click listener below reads this same Bundle when the button is tapped.
        final Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.ranking_share_candidate)).setText(args.getString("candidate"));
        ((TextView) view.findViewById(R.id.ranking_share_stroke)).setText(args.getString("stroke"));
        view.findViewById(R.id.ranking_share_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Example: candidate "abc" and sharedText "xyz" send abc, a newline, then xyz. A
                // missing key puts the word null in its place.
                intent.putExtra(Intent.EXTRA_TEXT, args.getString("candidate") + "\n" + args.getString("sharedText"));
                // The chooser asks for the target app every time and is titled with the share
                // string; the dialog closes right after starting it.
                startActivity(Intent.createChooser(intent, getString(R.string.ranking_share)));
                dismiss();
            }
        });
        view.findViewById(R.id.ranking_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
