/*
 * Base AsyncTask that shows an indeterminate, cancelable ProgressDialog in onPreExecute and
 * removes it in onPostExecute or onCancelled. Subclasses supply doInBackground. If a subclass
 * overrides those callbacks without calling super, the dialog is not shown or not dismissed.
 * Backing out of the dialog cancels the task with interruption, and the task then closes the
 * dialog through onCancelled.
 */
package com.sydalor.method;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public abstract class AsyncLoader<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	private boolean showDialog = true;
	private Context mContext;
	private String mMessage;
	public ProgressDialog dialog;

	public AsyncLoader(Context context) {
		super();
		this.mContext = context;
	}

	public AsyncLoader(Context context, String msg) {
		this(context);
		this.mContext = context;
		this.mMessage = msg;

	}

	public AsyncLoader(Context context, String msg, boolean open) {
		this(context, msg);
		this.mContext = context;
		this.mMessage = msg;
		this.showDialog = open;

	}

	public void setDialogOpen(boolean isOpen) {
		this.showDialog = isOpen;
	}

	@Override
	protected void onPreExecute() {
		getProgressDialog();

	}

	@Override
	protected void onPostExecute(Result result) {

		dismissDialog();

	}

	@Override
	protected void onCancelled() {
		dismissDialog();

	}

	protected void getProgressDialog() {
		// When showDialog is false, nothing is created, and dismissDialog still runs harmlessly on
		// a null dialog.
		if (showDialog) {
			if (dialog == null) {
				dialog = new ProgressDialog(mContext);
				// A built-in default message is used when no message was passed to the
				// constructor.
				dialog.setMessage(mMessage == null ? "加载中，请稍候..." : mMessage);
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(cancelListener);
				dialog.show();
			
			}
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Clearing the reference makes the next getProgressDialog call build a fresh dialog.
		dialog = null;
	}

	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// cancel(true) routes the task into onCancelled instead of onPostExecute, and
			// onCancelled dismisses this dialog.
			AsyncLoader.this.cancel(true);
		}
	};
}
