/*
 * Shows a non-cancelable dialog with a custom layout that holds the given hint and a single
 * confirm button. Pressing the button dismisses the dialog. If CustomerInfo.isFinish() is set, it
 * also finishes the host activity and clears that flag. The context must therefore be an Activity
 * whenever that flag can be set, or the cast throws ClassCastException.
 */
package com.sydalor.method;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalor.global.CustomerInfo;
import com.xuea.categoryId_11.R;

public class NoContentDialog {
	private Context context;
	private LayoutInflater inflater;
	private Dialog dialog;
	private RelativeLayout dialogLayout;

	public NoContentDialog(Context context) {
		this.context = context;

	}

	public void showDialog(final String hint) {
		this.inflater = LayoutInflater.from(context);
		this.dialogLayout = (RelativeLayout) inflater.inflate(R.layout.updata_dialog_other, null);

		TextView tv_reminderContent = (TextView) dialogLayout.findViewById(R.id.textview_updata_dialog_reminder_content);
		tv_reminderContent.setText(hint);

		dialog = new AlertDialog.Builder(context).create();
		// Not cancelable, so only the button closes the dialog.
		dialog.setCancelable(false);
		dialog.show();
		// Set after show(), so the custom layout replaces the content the AlertDialog builds while
		// being shown.
		dialog.getWindow().setContentView(dialogLayout);

		Button btnOk = (Button) dialogLayout.findViewById(com.sydalor.categoryId_1.R.id.button_updata_Otherdialog_OK);
		btnOk.setText("确 认");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogLayout = (RelativeLayout) inflater.inflate(R.layout.updata_dialog_other, null);
				dialog.dismiss();
				if (CustomerInfo.isFinish()) {
					((Activity) context).finish();
					// Clearing the flag keeps later dialogs from finishing their activity.
					CustomerInfo.setFinish(false);
				}
			}
		});
	}
}
