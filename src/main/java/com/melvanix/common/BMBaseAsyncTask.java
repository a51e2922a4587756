/*
 * Runs a subclass's work in an Android AsyncTask and wraps it with a loading indicator and error
 * dialogs. On the UI thread, onPreExecute shows either a caller-supplied loading view or a
 * full-screen spinner dialog, then calls runOnPreExecute. On the worker thread, doInBackground
 * optionally checks connectivity, runs runDoInBackground, and returns any exception instead of
 * throwing it. Back on the UI thread, onPostExecute hides the indicator, then calls
 * runOnPostExecute or shows an error dialog whose OK button may finish the activity.
 */
package com.melvanix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.melvanix.R;
import com.melvanix.utils.CommonUtils;

import java.util.concurrent.TimeoutException;

/**
 * The Throwable result carries the failure; null means the background step succeeded.
 */
public abstract class BMBaseAsyncTask extends AsyncTask<Void, Void, Throwable>  {
	
	protected Activity activity;
	/**
	 * Set in doInBackground and cleared in onPostExecute or onCancelled; setRuning also writes it.
	 */
	protected boolean isRuning = false;
	private String dialogMessage;
	/**
	 * Stays null unless setDialogTitle is called, and is used only as the title of generic error
	 * dialogs.
	 */
	private String dialogTitle = null;
	private boolean isCancelable = true;
	private boolean canFinishActivityOnError = true;
	private boolean connectivityCheckStatus = true;
	private boolean enableProgressDialog;
	private Dialog progressDialog = null;
	/**
	 * When set, this view is shown and hidden in place of the spinner dialog, whatever
	 * enableProgressDialog says.
	 */
	private View customLoadingView;
	private OnKeyListener spinnerKeyListener;
	private OnClickListener errorDialogPositiveButtonClickListener;

	//======================================================================
    // Constructors 
    //======================================================================
	public BMBaseAsyncTask(Activity activity) {
		// Defaults are the loading string as message, with cancelable, finish-on-error,
		// connectivity check and spinner all on.
		this.initialize(activity, activity.getString(R.string.loading), true, true, true, true);
	}
	
	public BMBaseAsyncTask(Activity activity, String dialogMessage) {
		this.initialize(activity, dialogMessage, true, true, true, true);
	}

	public BMBaseAsyncTask(Activity activity, boolean enableProgressDialog) {
		this.initialize(activity, activity.getString(R.string.loading), true, true, true, enableProgressDialog);
	}
	
	public BMBaseAsyncTask(Activity activity, String dialogMessage, boolean isCancelable, boolean canFinishActivityOnError, 
			boolean connectivityCheckStatus, boolean enableProgressDialog) {
		this.initialize(activity, dialogMessage, isCancelable, canFinishActivityOnError, connectivityCheckStatus, enableProgressDialog);
	}
	
    public BMBaseAsyncTask(Activity activity, boolean isCancelable, boolean canFinishActivityOnError) {
		this.initialize(activity, activity.getString(R.string.loading), isCancelable, canFinishActivityOnError, true, true);
	}

	private void initialize(Activity activity, String dialogMessage, boolean isCancelable, boolean canFinishActivityOnError,
			boolean connectivityCheckStatus, boolean enableProgressDialog) {
		this.activity = activity;
		this.enableProgressDialog = enableProgressDialog;
		this.dialogMessage = dialogMessage;
		this.isCancelable = isCancelable;
		this.canFinishActivityOnError = canFinishActivityOnError;
		this.connectivityCheckStatus = connectivityCheckStatus;
		this.progressDialog = new Dialog(activity);
	}

	/**
	 * Runs on the worker thread; anything it throws is returned from doInBackground and handled by
	 * handleException, so runOnPostExecute is not called.
	 */
	public abstract void runDoInBackground() throws RuntimeException, Exception;
	/**
	 * Called on the UI thread only when runDoInBackground finished without an exception and the
	 * activity is not finishing.
	 */
	public abstract void runOnPostExecute();
	public void runOnPreExecute() {	}
	
	/**
	 * Dismisses only a dialog that is showing, then clears the field so spinnerStart builds a
	 * fresh one; exceptions from dismiss are swallowed.
	 */
	public void spinnerStop() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (RuntimeException e) {
			
		} catch (Exception e) {
			
		}
	}

	public void spinnerStart() {
		// Any earlier spinner is closed first, so repeated starts do not stack dialogs.
		spinnerStop();
		try {
			progressDialog = new Dialog(activity, android.R.style.Theme_Translucent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.loading);
			progressDialog.show();
			// The listener is attached after show and comes from getSpinnerKeyListener, so it
			// reflects isCancelable as it was when that listener was first built.
			progressDialog.setOnKeyListener(getSpinnerKeyListener(isCancelable, canFinishActivityOnError));
		} catch (RuntimeException e) {
			
		} catch (Exception e) {
			
		}
	}

	/**
	 * Built once and cached, so later calls return the same listener and ignore their arguments; a
	 * listener given to setSpinnerKeyListener is returned as is.
	 */
	public OnKeyListener getSpinnerKeyListener(final boolean cancelable, final boolean canFinishActivityOnError) {
		if (spinnerKeyListener != null) {
			return spinnerKeyListener;
		}
		else {
			spinnerKeyListener = new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// The first Search press is consumed; repeats fall through and return false.
					if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
		                return true;
		            }

		            // Back on a cancelable spinner dismisses it and cancels the task with
		            // interruption, so onCancelled runs instead of onPostExecute; the press is
		            // then forwarded to the activity.
		            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
		            	dialog.dismiss();
		            	cancel(true);
		            	activity.onBackPressed();
		                return true;
		            }

		            return false;
				}
			};
			return spinnerKeyListener;
		}
	}
	
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
		
    	if(customLoadingView != null) {
        	customLoadingView.setVisibility(View.VISIBLE);	
        } 
    	else if(enableProgressDialog) {
        	spinnerStart();	
		} 
    	
		runOnPreExecute();
    }
	
    @Override
    protected Throwable doInBackground(Void... params) {
		Exception error = null;
		isRuning = true;
    	// With the check on and no connection, runDoInBackground is skipped and a
    	// NoConnectivityException is returned; handleException turns it into the connection
    	// dialog.
    	if (connectivityCheckStatus && !CommonUtils.isInternetAvailable(activity)) {
				error = new NoConnectivityException();
		} else {
				try {
					runDoInBackground();
				}
				catch (RuntimeException e) {
					error = e;
				} catch (Exception e) {
					error = e;
				}
		}
		// Returning instead of throwing hands the failure to onPostExecute on the UI thread.
		return error;
	}
    
	@Override
    protected void onPostExecute(Throwable throwable) {
		super.onPostExecute(throwable);
		isRuning = false;
		// When the activity is finishing nothing happens: the indicator is left as is, and neither
		// the result callback nor an error dialog runs.
		if (!activity.isFinishing()) {
			if (customLoadingView != null) {
	        	customLoadingView.setVisibility(View.GONE);	
	        } 
	    	else if (!activity.isFinishing()) {
	    		spinnerStop();
			} 
	    	
			if (throwable != null) {
				handleException(throwable);
			} else {
				runOnPostExecute();
			}
		}
	}
	
	@Override
    protected void onCancelled() {
		super.onCancelled();
		// A cancelled task skips onPostExecute, so the flag must be cleared here as well.
		isRuning = false;
	}
	
	private void handleException(Throwable throwable) {
		// Connectivity and timeout failures show the connection dialog; every other error shows
		// its own message.
		if(throwable instanceof NoConnectivityException || throwable instanceof TimeoutException) {
			showErrorDialog(activity.getString(R.string.internet_connection_alert_title), activity.getString(R.string.internet_connection_alert_message), getErrorDialogPositiveButtonClickListener());
		} else {
			// Example: an exception whose message is "Read failed" shows "Read failed" under
			// dialogTitle; one with no message shows its toString, such as
			// "java.lang.IllegalStateException".
			String message = throwable.getLocalizedMessage();
			showErrorDialog(dialogTitle, message != null ? message : throwable.toString(), getErrorDialogPositiveButtonClickListener());
		}
	}
	
	public void showErrorDialog(String dialogTitle, String dialogMessage, OnClickListener onClickListener) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		alertbox.setTitle(dialogTitle);
		alertbox.setMessage(dialogMessage);
		// Back does not close this dialog, so the OK button listener is the way out.
		alertbox.setCancelable(false);
		alertbox.setPositiveButton(activity.getString(R.string.OK), onClickListener); 
		alertbox.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;
				}

				return false;
			}
		});        
		alertbox.show();
	}
		
	public void setRuning(boolean isRuning) {
		this.isRuning = isRuning;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setDialogMessage(String dialogMessage) {
		this.dialogMessage = dialogMessage;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	public void setDefaultProgressDialogStatus(boolean enableLoadingDialog) {
		this.enableProgressDialog = enableLoadingDialog;
	}

	public void setCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

	public void setCanFinishActivityOnError(boolean canFinishActivityOnError) {
		this.canFinishActivityOnError = canFinishActivityOnError;
	}

	public void setConnectivityCheckStatus(boolean connectivityCheckStatus) {
		this.connectivityCheckStatus = connectivityCheckStatus;
	}

	public void setProgressDialog(Dialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public void setCustomLoadingView(View customLoadingView) {
		this.customLoadingView = customLoadingView;
	}

	public void setSpinnerKeyListener(OnKeyListener spinnerKeyListener) {
		this.spinnerKeyListener = spinnerKeyListener;
	}
	
	/**
	 * Unlike the spinner listener this is not cached: without a custom listener, each call builds
	 * one that dismisses the dialog and finishes the activity if canFinishActivityOnError is true
	 * at click time.
	 */
	public OnClickListener getErrorDialogPositiveButtonClickListener() {
		if(errorDialogPositiveButtonClickListener != null) {
			return errorDialogPositiveButtonClickListener;
		}
		else {
			return new OnClickListener() {

   	  			 @Override
   	   	     	 public void onClick(DialogInterface dialog, int which) {
   	  				 dialog.dismiss();
   	  				 if (canFinishActivityOnError) {
   	  					 activity.finish();
   	 				 }
   	   	     	 }
   	  		};
		}
	}

	public void setErrorDialogPositiveButtonClickListener(
			OnClickListener errorDialogPositiveButtonClickListener) {
		this.errorDialogPositiveButtonClickListener = errorDialogPositiveButtonClickListener;
	}
}
