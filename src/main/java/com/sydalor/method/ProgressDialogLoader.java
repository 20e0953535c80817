/*
 * Manages one loader dialog at a time in loaderDialog. showProgressDialog() dismisses any showing
 * dialog, then shows a non-cancelable, transparent-styled dialog with an animated spinner.
 * dismissProgressDialog closes it, so every show must be paired with a dismiss.
 * createProgressDialog hands out a separate dialog that the caller owns.
 */
package com.sydalor.method;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xuea.categoryId_11.R;

public class ProgressDialogLoader {
	private LayoutInflater inflater;
	private LinearLayout layout;
	private Context context;
	private ImageView im_loader;
	private Dialog loaderDialog;

	public ProgressDialogLoader(Context context) {
		this.context = context;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void showProgressDialog() {
		// A dialog that exists but is not showing is not dismissed. Its reference is simply
		// replaced below.
		if (loaderDialog != null && loaderDialog.isShowing()) {
			loaderDialog.dismiss();
			loaderDialog = null;
		}

		inflater = LayoutInflater.from(context);
		layout = (LinearLayout) inflater.inflate(R.layout.loader_dialog, null);
		ImageView spinner = (ImageView) layout.findViewById(R.id.spinnerImageView);
		// The spinner's background in loader_dialog must be an AnimationDrawable, or this cast
		// throws ClassCastException.
		AnimationDrawable animation = (AnimationDrawable) spinner.getBackground();
		animation.start();
		loaderDialog = new AlertDialog.Builder(context, R.style.transparent).create();
		// Back presses cannot close it, so dismissProgressDialog is the only way out.
		loaderDialog.setCancelable(false);
		loaderDialog.show();
		// The content view is set after show() so it replaces the AlertDialog's own content.
		loaderDialog.getWindow().setContentView(layout);
		
	}

	public void showProgressDialog(String message) {
		if (loaderDialog != null && loaderDialog.isShowing()) {
			loaderDialog.dismiss();
			loaderDialog = null;
		}
		loaderDialog = new ProgressDialog(context);
	}

	/**
	 * Returns an unshown dialog that the caller must show and dismiss; loaderDialog is not
	 * changed.
	 */
	public ProgressDialog createProgressDialog(String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);

		progressDialog.setMessage(message);

		return progressDialog;
	}

	public void dismissProgressDialog() {
		// If the dialog exists but is not showing, the reference is kept.
		if (loaderDialog != null && loaderDialog.isShowing()) {
			loaderDialog.dismiss();
			loaderDialog = null;
		}
	}

}
