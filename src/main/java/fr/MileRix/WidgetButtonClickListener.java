/*
 * Dispatches clicks on the history widget's buttons by view id. Each plus button stores itself in
 * the static HistoryWidget.lastFocusedView and starts a refresh; WidgetPlusClickHandler later
 * switches on that view's id. Each remove button asks for confirmation in a cancellable dialog
 * whose OK listener clears one notification kind. Matcher, invitation-response and invitation
 * share WidgetRemoveConfirmListener, which is given a preference key and a layout id. Messages,
 * followers, LMC chat and chat each use their own listener.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

final class WidgetButtonClickListener implements View.OnClickListener {

	/**
	 * Package-visible; every dialog listener here is built from this object rather than from the
	 * widget itself.
	 */
	final HistoryWidget widget;
	
	WidgetButtonClickListener(HistoryWidget widget) {
		this.widget = widget;
	}

	public final void onClick(View v) {
		AlertDialog.Builder builder;
		switch (v.getId()) {
			// Ids not listed reach default and do nothing; placing default first does not change
			// which case matches.
			default: break;
			case R.id.plusMessages:
			case R.id.plusFollowers:
			case R.id.plusLMCchat:
			case R.id.plusInvitationResponse:
			case R.id.plusInvitation:
			case R.id.plusChat:
			case R.id.plusMatchers:
				// The pressed view is saved statically before the refresh starts, so the follow-up
				// handler can tell which plus button triggered it.
				HistoryWidget.lastFocusedView = v;
				HistoryWidget.showRefreshProgress(widget);
				break;
			case R.id.removeMatchers:
				builder = new AlertDialog.Builder(widget);
				// setCancelable(true) lets the back key dismiss the dialog without either button
				// running.
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new WidgetNoOpClickListener1(this))
						.setPositiveButton(widget.getString(R.string.ok), new WidgetRemoveConfirmListener(this, "matcher", R.id.matchersLayout))
						.show().setCancelable(true);
				break;
			case R.id.removeInvitationResponse:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new WidgetNoOpClickListener2(this))
						.setPositiveButton(widget.getString(R.string.ok), new WidgetRemoveConfirmListener(this, "invitationResponse", R.id.invitationResponseLayout))
						.show().setCancelable(true);
				break;
			case R.id.removeInvitation:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new WidgetNoOpClickListener3(this))
						.setPositiveButton(widget.getString(R.string.ok), new WidgetRemoveConfirmListener(this, "invitation", R.id.invitationLayout))
						.show().setCancelable(true);
				break;
			case R.id.removeMessages:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new WidgetNoOpClickListener4(this))
						.setPositiveButton(widget.getString(R.string.ok), new MessagesWidgetListener(this))
						.show().setCancelable(true);
				break;
			case R.id.removeFollowers:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new WidgetNoOpClickListener5(this))
						.setPositiveButton(widget.getString(R.string.ok), new FollowersWidgetListener(this))
						.show().setCancelable(true);
				break;
			// Reuses WidgetNoOpClickListener1 for the cancel button, as the removeMatchers case
			// does.
			case R.id.removeLMCchat:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new WidgetNoOpClickListener1(this))
						.setPositiveButton(widget.getString(R.string.ok), new LmcChatWidgetListener(this))
						.show().setCancelable(true);
				break;
			// Reuses WidgetNoOpClickListener2 for the cancel button, as the
			// removeInvitationResponse case does.
			case R.id.removeChat:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new WidgetNoOpClickListener2(this))
						.setPositiveButton(widget.getString(R.string.ok), new ClearChatWidgetListener(this))
						.show().setCancelable(true);
				break;
		}
	}
}
