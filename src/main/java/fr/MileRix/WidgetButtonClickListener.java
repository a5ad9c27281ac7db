package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

/**
 * Handles both rows of widget buttons: the plus buttons open content, and the remove buttons ask
 * for confirmation.
 */
final class WidgetButtonClickListener implements View.OnClickListener {

	final HistoryWidget widget;
	
	WidgetButtonClickListener(HistoryWidget widget) {
		this.widget = widget;
	}

	public final void onClick(View v) {
		AlertDialog.Builder builder;
		switch (v.getId()) {
			default: break;
			case R.id.plusMessages:
			case R.id.plusFollowers:
			case R.id.plusLMCchat:
			case R.id.plusInvitationResponse:
			case R.id.plusInvitation:
			case R.id.plusChat:
			case R.id.plusMatchers:
				// The view is saved statically because WidgetPlusClickHandler reads it after the
				// server round trip.
				HistoryWidget.clickedView = v;
				// All plus buttons first check the connection; WidgetPlusClickHandler then chooses
				// what to open.
				widget.sendRequestToServer();
				break;
			case R.id.removeMatchers:
				// Remove actions happen only from the confirm listener, and cancel simply closes
				// the dialog.
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new RemoveMatchersCancelListener(this))
						.setPositiveButton(widget.getString(R.string.ok), new RemoveMatchersConfirmListener(this))
						.show().setCancelable(true);
				break;
			case R.id.removeInvitationResponse:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new RemoveInvitationResponseCancelListener(this))
						.setPositiveButton(widget.getString(R.string.ok), new RemoveInvitationResponseConfirmListener(this))
						.show().setCancelable(true);
				break;
			case R.id.removeInvitation:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new RemoveInvitationCancelListener(this))
						.setPositiveButton(widget.getString(R.string.ok), new RemoveInvitationConfirmListener(this))
						.show().setCancelable(true);
				break;
			case R.id.removeMessages:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new RemoveMessagesCancelListener(this))
						.setPositiveButton(widget.getString(R.string.ok), new MessagesWidgetListener(this))
						.show().setCancelable(true);
				break;
			case R.id.removeFollowers:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new RemoveFollowersCancelListener(this))
						.setPositiveButton(widget.getString(R.string.ok), new FollowersWidgetListener(this))
						.show().setCancelable(true);
				break;
			case R.id.removeLMCchat:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new RemoveLmcChatCancelListener(this))
						.setPositiveButton(widget.getString(R.string.ok), new LmcChatWidgetListener(this))
						.show().setCancelable(true);
				break;
			case R.id.removeChat:
				builder = new AlertDialog.Builder(widget);
				builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.confirmDelete))
						.setNegativeButton(widget.getString(R.string.cancel), new RemoveChatCancelListener(this))
						.setPositiveButton(widget.getString(R.string.ok), new ClearChatWidgetListener(this))
						.show().setCancelable(true);
				break;
		}
	}
}
