/*
 * Shows a dialog for choosing the animation mode (loop or rock) and a dwell value on a seek bar,
 * starting from values the host activity saved in its preferences. onAttach loads the saved values
 * into modeRock and seekVal, and onCreateDialog puts them into the radio buttons and seek bar.
 * User input writes back into the same fields. On OK or Cancel the host, which must implement
 * AnimationDialogListener, is called with this fragment and reads the choice through isModeRock
 * and getSeekVal. The dialog itself writes nothing to preferences.
 */
package edu.valdezo.ssec.librealearth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

public class AnimationDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "LRE.AD";
    
    /**
     * Set in onAttach to the host activity, and called by both button handlers, so onAttach must
     * run before either button is pressed.
     */
    AnimationDialogListener mListener;
    /**
     * Defaults kept when preferences hold no value for a key: loop mode and a dwell of 50.
     */
    private boolean modeRock = false;
    private int seekVal = 50;

    /**
     * Both callbacks pass this fragment so the host can read its fields, which keep any edits the
     * user made even when the dialog is canceled.
     */
    public interface AnimationDialogListener {
        public void onDialogAnimSelected(DialogFragment dialog);
        public void onDialogAnimCanceled(AnimationDialog dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (AnimationDialogListener) activity;
            
            // get defaults from preferences if present
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            
            if (prefs.contains(Constants.ANIM_LOOP_ROCK_KEY)) {
            	modeRock = prefs.getBoolean(Constants.ANIM_LOOP_ROCK_KEY, modeRock);
            	if (Constants.DEBUG) Log.d(TAG, "KLM setting modeRock: " + modeRock);
            }
            
            // The stored int is copied as it is, with no check here against the seek bar's range.
            if (prefs.contains(Constants.ANIM_DWELL_KEY)) {
            	if (Constants.DEBUG) Log.d(TAG, "seekVal bef: " + seekVal);
            	seekVal = prefs.getInt(Constants.ANIM_DWELL_KEY, seekVal);
            	if (Constants.DEBUG) Log.d(TAG, "seekVal aft: " + seekVal);
            }
            
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AnimationDialogListener");
        }
    }

    @Override
    public void onClick(View button) {
        // Check which radio button was clicked
        int id = button.getId();
        // Only the two radio ids change the mode; a click from any other view leaves it as it was.
        if (id == R.id.anim_loop) {
            modeRock = false;
        } else if (id == R.id.anim_rock) {
            modeRock = true;
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.animation_title);
        
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.animation_dialog, null);
        builder.setView(dialogView);
        
        SeekBar sb = dialogView.findViewById(R.id.seekbar);
        // Applied before the change listener is attached. SeekBar clamps progress to its range,
        // but seekVal keeps the loaded value until the bar reports a change.
        sb.setProgress(seekVal);
        
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Records every change, whether from the user or not, so getSeekVal returns the
                // bar's last position.
                seekVal = progress;
                if (Constants.DEBUG) Log.d(TAG, "SB Val: " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            	if (Constants.DEBUG) Log.d(TAG, "SB Start...");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	if (Constants.DEBUG) Log.d(TAG, "SB Stop...");
            }
        });

        RadioButton loopRB = dialogView.findViewById(R.id.anim_loop);
        RadioButton rockRB = dialogView.findViewById(R.id.anim_rock);
        
        loopRB.setOnClickListener(this);
        rockRB.setOnClickListener(this);
        // Exactly one button starts checked, matching modeRock. setChecked does not raise a click,
        // so the field changes only through onClick.
        if (modeRock) {
        	rockRB.setChecked(true);
        } else {
        	loopRB.setChecked(true);
        }
        
        builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Send the positive button event back to the host activity
                if (Constants.DEBUG) Log.d(TAG, "Ok...");
                mListener.onDialogAnimSelected(AnimationDialog.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Send the negative button event back to the host activity
                if (Constants.DEBUG) Log.d(TAG, "Cancel...");
                mListener.onDialogAnimCanceled(AnimationDialog.this);
                dialog.dismiss();
            }
        });
        
        return builder.create();
    }
    
    public boolean isModeRock() {
		return modeRock;
	}

	public int getSeekVal() {
		return seekVal;
	}

	public void setSeekVal(int seekVal) {
		this.seekVal = seekVal;
	}

}
