/*
 * Collects a new notification's name, percent overlap and frequency, and validates them before
 * handing the result to the host activity. onCreateDialog builds the dialog and calls
 * onViewCreated itself to find the three input fields. onStart then replaces the Keep button's
 * click handler, so pressing Keep validates the fields instead of closing the dialog. Values that
 * pass are stored in fields read through getNotificationName, getOverlapPercent and
 * getNotifyFrequency. A failure sets hasErrors and shows an error on the field. The host, which
 * must implement NotificationDialogListener, is called after each Keep press, and setNotifications
 * supplies the existing notifications used to reject duplicate names.
 */
package edu.valdezo.ssec.librealearth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class NotificationDialog extends DialogFragment {

    private static final String TAG = "LRE.ND";
    
    NotificationDialogListener mListener;
    /**
     * Validation only ever sets this to true, and a later valid press does not clear it, so it
     * stays true unless the host calls setHasErrors(false).
     */
    private boolean hasErrors = false;
    
    /**
     * May be null, in which case the duplicate-name check is skipped.
     */
    private ArrayList<Notification> notificationList;
    private EditText mNotificationName;
    /**
     * The three value fields hold the last accepted entry. When a field fails validation they keep
     * their previous value, or null and 0 at first.
     */
    private String notificationName;
    private EditText mPercentOverlap;
    private int overlapPercent;
    private EditText mFrequencyMinutes;
    private int notifyFrequency;
    
    
    public interface NotificationDialogListener {
        public void onDialogNotificationSelected(DialogFragment dialog);
        public void onDialogNotificationCanceled(DialogFragment dialog);
    }

    /**
     * Must be called before Keep is pressed for duplicate names to be caught. The reference is
     * stored, so later changes to the host's list are seen here.
     */
    public void setNotifications(ArrayList<Notification> notifications) {
		this.notificationList = notifications;
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (NotificationDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NotificationDialogListener");
        }
    }

 
	/**
	 * onCreateDialog calls this itself with the inflated notification_ui view, because a dialog
	 * built in onCreateDialog gives the framework no fragment view to pass here. The lookups must
	 * happen before Keep is pressed, or the null check in the handler skips validation.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// we need access to the individual views to pull data from them later
		mNotificationName = view.findViewById(R.id.notification_name);
		mPercentOverlap = view.findViewById(R.id.notification_overlap);
		mFrequencyMinutes = view.findViewById(R.id.notification_frequency);
		
		TextView tv = view.findViewById(R.id.notification_help);
		String helpText = "Notifications are triggered when the geographical area of the selected " +
				"product level overlaps the notification extents by more than the given percentage, " +
				"or when the specified point count is exceeded.";
		
		tv.setText(helpText);
		
	}

	
	@Override
	public void onStart() {
		super.onStart();
		// By onStart the dialog from onCreateDialog exists and is being shown, so getButton
		// returns the real Keep button.
		AlertDialog d = (AlertDialog)getDialog();
		if(d != null)
	    {
	        if (Constants.DEBUG) Log.d(TAG, "onStart(), got Dialog, overriding button handler...");
	        Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
	        // Setting the Button's own click listener bypasses AlertDialog's automatic dismissal,
	        // so a Keep press leaves the dialog open and the host has to dismiss it. The builder's
	        // Keep listener no longer runs.
	        positiveButton.setOnClickListener(new View.OnClickListener()
	                {
	                    @Override
	                    public void onClick(View v)
	                    {
			                if (Constants.DEBUG) Log.d(TAG, "Trying to create notification, validating...");
			                if (mNotificationName != null) {
			                    if (Constants.DEBUG) Log.d(TAG, "Got the EditText, looking at field value...");
			                	String tempName = mNotificationName.getText().toString();
			                    if (Constants.DEBUG) Log.d(TAG, "field value..: " + tempName);
			                	// Each of the three fields is checked on its own, so one press can
			                	// flag errors on several fields at once.
			                	if (tempName.isEmpty()) {
				                    if (Constants.DEBUG) Log.d(TAG, "Notification name field is empty...");
			                		mNotificationName.setError("Notification name field is empty");
	                            	setHasErrors(true);
			                	} else {
			                		// ensure that name is not already in use
			                		boolean inUse = false;
			                		// Names are compared with equals, which is case sensitive:
			                		// with "Fire" already listed, "fire" is accepted.
			                		if (notificationList != null && !notificationList.isEmpty()) {
			                			for(Notification n : notificationList) {
			                				if (n.getName().equals(tempName)) {
			                				   	inUse = true;
			                				   	break;
				                			}
			                			}
			                		}
			                		
			                		if (inUse) {
					                    if (Constants.DEBUG) Log.d(TAG, "Duplicate name: " + tempName);
			                			mNotificationName.setError("Notification name is already used");
		                            	setHasErrors(true);
			                		} else {
				                		notificationName = tempName;
			                		}
			                	}
			                	
			                	String tempPercentOverlap = mPercentOverlap.getText().toString();
			                    if (tempPercentOverlap.isEmpty()) {
			                    	mPercentOverlap.setError("Percent overlap field is empty");
	                            	setHasErrors(true);
			                	} else {
			                		try {
			                			int validateInt = Integer.parseInt(tempPercentOverlap);
			                			// Both ends are allowed, so 0 and 100 pass while -1 and
			                			// 101 are rejected. Text such as "12a" throws and is
			                			// handled by the catch below.
			                			if (validateInt < 0 || validateInt > 100) {
					                    	mPercentOverlap.setError("Percent overlap valid range is 0 to 100");
			                            	setHasErrors(true);
			                			} else {
			                				overlapPercent = validateInt;
			                			}
			                		} catch (NumberFormatException e) {
				                    	mPercentOverlap.setError("Percent overlap field must be an integer");
		                            	setHasErrors(true);
			                		}
			                	}
			                	
			                	String tempNotifyFrequency = mFrequencyMinutes.getText().toString();
			                    if (tempNotifyFrequency.isEmpty()) {
			                    	mFrequencyMinutes.setError("Notification frequency field is empty");
	                            	setHasErrors(true);
			                	} else {
			                		try {
			                			int validateInt = Integer.parseInt(tempNotifyFrequency);
			                			// Accepts 1 through 525600 inclusive; 0 and negative
			                			// values are rejected.
			                			if (validateInt < 1 || validateInt > 525600) {
					                    	mFrequencyMinutes.setError("Notification frequency field is invalid");
			                            	setHasErrors(true);
			                			} else {
			                				notifyFrequency = validateInt;
			                			}
			                		} catch (NumberFormatException e) {
				                    	mFrequencyMinutes.setError("Notification frequency field must be an integer");
		                            	setHasErrors(true);
			                		}
			                	}
			                	
			                } else {
			                    if (Constants.DEBUG) Log.d(TAG, "Notification name EditText is null!!");
			                }
				            // Runs after every Keep press, valid or not, and even when the name
				            // field was never found, so the host should check hasErrors before
				            // using the getters.
				            mListener.onDialogNotificationSelected(NotificationDialog.this);
			            }
		            }
			);
	    }
	}

	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (Constants.DEBUG)  Log.d(TAG, "Constructing Notification Dialog...");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Active Fires Create Notification");

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.notification_dialog, null);
        builder.setView(dialogView);
        // this prevents touch outside of dialog from dismissing; otherwise we could not control behavior
        setCancelable(false);

        // Discard keeps the builder's listener, so after reporting the cancel the AlertDialog
        // dismisses itself.
        builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Send the negative button event back to the host activity
                if (Constants.DEBUG)  Log.d(TAG, "Delete notification...");
                mListener.onDialogNotificationCanceled(NotificationDialog.this);
            }
        });

        // Registers the Keep button, but the handler installed in onStart replaces this one once
        // the dialog is shown, so this body does not run on a press.
        builder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
	                if (Constants.DEBUG)  Log.d(TAG, "Creating notification, will be handled in onStart()...");
            		// prevent normal closing; we have to validate the config
	            }
        });
        
        // Passes the notification_ui subview, so the three EditTexts and the help text are looked
        // up inside it.
        onViewCreated(dialogView.findViewById(R.id.notification_ui), savedInstanceState);
        
        return builder.create();
    }
	
	public boolean hasErrors() {
		return hasErrors;
	}

	public void setHasErrors(boolean hasErrors) {
		this.hasErrors = hasErrors;
	}

	public String getNotificationName() {
		return notificationName;
	}
	
	
	public int getOverlapPercent() {
		return overlapPercent;
	}

	public int getNotifyFrequency() {
		return notifyFrequency;
	}

}
