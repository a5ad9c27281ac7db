/*
 * Shows the text fixed at construction in a cancelable alert on the Filter screen when the bound
 * view is clicked. Each message therefore needs its own listener, and the OK button uses an
 * EmptyDialogClickListener.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

final class MessageDialogClickListener implements View.OnClickListener
	{
	private final String msg;
	private Filter filter;

	MessageDialogClickListener(Filter filter, final String msg)
		{
		this.filter = filter;
		this.msg = msg;
		}

	@Override
	public final void onClick(View view)
		{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(filter);
		alertbox.setTitle(filter.getString(R.string.app_name));
		alertbox.setMessage(msg);
		alertbox.setPositiveButton(filter.getString(R.string.ok), new EmptyDialogClickListener(this));
		AlertDialog alert = alertbox.show();
		alert.setCancelable(true);
		}
	}
