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
	private Dialog dialogLeader;

	public ProgressDialogLoader(Context context) {
		this.context = context;
	}

	/**
	 * Only one loader dialog is kept: an open one is dismissed before a new one is built.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void showProgressDialog() {
		if (dialogLeader != null && dialogLeader.isShowing()) {
			dialogLeader.dismiss();
			dialogLeader = null;
		}

		inflater = LayoutInflater.from(context);
		layout = (LinearLayout) inflater.inflate(R.layout.loader_dialog, null);
		ImageView spinner = (ImageView) layout.findViewById(R.id.spinnerImageView);
		// Requires the spinner background in loader_dialog to be an AnimationDrawable, or this
		// cast fails.
		AnimationDrawable animation = (AnimationDrawable) spinner.getBackground();
		animation.start();
		dialogLeader = new AlertDialog.Builder(context, R.style.transparent).create();
		dialogLeader.setCancelable(false);
		dialogLeader.show();
		// The content view is applied after show(), because the dialog window is ready only then.
		dialogLeader.getWindow().setContentView(layout);
		
	}

	/**
	 * The argument is ignored, and the new ProgressDialog is stored but never shown.
	 */
	public void showProgressDialog(String soring) {
		if (dialogLeader != null && dialogLeader.isShowing()) {
			dialogLeader.dismiss();
			dialogLeader = null;
		}
		dialogLeader = new ProgressDialog(context);
	}

	/**
	 * Returns an unshown dialog that the caller must show and dismiss; dialogLeader is not
	 * changed.
	 */
	public ProgressDialog createProgressDialog(String str) {
		ProgressDialog progressDialog = new ProgressDialog(context);

		progressDialog.setMessage(str);

		return progressDialog;
	}

	public void dismissProgressDialog() {
		if (dialogLeader != null && dialogLeader.isShowing()) {
			dialogLeader.dismiss();
			dialogLeader = null;
		}
	}

}
