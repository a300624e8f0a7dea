/*
 * Builds the time options dialog from stored preferences. onAttach binds the host as listener and
 * loads the step index and the zone; onCreateDialog, which runs after it, checks the matching
 * radio buttons. Checking a step updates currentSelection at once, but the host learns of it only
 * when OK calls onDialogTimeSelected, where it reads getCurrentSelection(). The dialog reads both
 * choices from preferences but writes none itself.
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
import android.widget.RadioGroup;

/**
 * Dialog for picking the time step (every image, every 2nd or every 4th) and the time zone used
 * for display. The host activity must implement TimeDialogListener and reads the step index
 * through getCurrentSelection(). The zone buttons reach the host's onRadioButtonClicked through
 * the layout's android:onClick.
 */
public class TimeDialog extends DialogFragment {

	private static final String TAG = "LRE.TD";

	/**
	 * The position is the step index: 0 for every image, 1 for every 2nd, 2 for every 4th, which
	 * is the value stored under TIME_INTERVAL_KEY.
	 */
	private static final int[] STEP_IDS = { R.id.step_every, R.id.step_2nd, R.id.step_4th };

	TimeDialogListener mListener;
	private int currentSelection = 0;
	private String timeZone = Constants.TIME_LOCAL;

	public interface TimeDialogListener {
		public void onDialogTimeSelected(DialogFragment dialog);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrown with a message that names the activity, so a host that lacks the interface
			// fails as soon as the dialog is attached.
			mListener = (TimeDialogListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement TimeDialogListener");
		}

		// get the stored choices from preferences if present
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		// The current values act as defaults, so with nothing stored the step is 0 and the zone is
		// local.
		currentSelection = prefs.getInt(Constants.TIME_INTERVAL_KEY, currentSelection);
		timeZone = prefs.getString(Constants.TIME_ZONE_KEY, timeZone);
		if (Constants.DEBUG) Log.d(TAG, "Stored step index: " + currentSelection + ", zone: " + timeZone);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Time Options");

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.time_dialog, null);
		builder.setView(dialogView);

		RadioGroup steps = dialogView.findViewById(R.id.time_steps);
		// The stored index must be 0 to 2, since it indexes STEP_IDS directly. Checking before the
		// listener is attached keeps this initial check from reaching it.
		steps.check(STEP_IDS[currentSelection]);
		steps.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked id back to its index; an id that is not in STEP_IDS leaves
				// currentSelection unchanged.
				for (int i = 0; i < STEP_IDS.length; i++) {
					if (STEP_IDS[i] == checkedId) {
						currentSelection = i;
					}
				}
				if (Constants.DEBUG) Log.d(TAG, "Step index: " + currentSelection);
			}
		});

		// Any zone other than TIME_UTC is shown as local.
		int zoneId = timeZone.equals(Constants.TIME_UTC) ? R.id.tz_utc : R.id.tz_loc;
		((RadioButton) dialogView.findViewById(zoneId)).setChecked(true);

		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (Constants.DEBUG) Log.d(TAG, "Ok...");
				// The host reads the step from this fragment during the callback; cancel makes no
				// call at all.
				mListener.onDialogTimeSelected(TimeDialog.this);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (Constants.DEBUG) Log.d(TAG, "Cancel...");
				dialog.dismiss();
			}
		});

		return builder.create();
	}

	public int getCurrentSelection() {
		return currentSelection;
	}
}
