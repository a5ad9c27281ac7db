package fr.MileRix;

import java.net.URLEncoder;

/**
 * Worker body that sends one private message, then signals the screen's handler with an empty
 * message.
 */
final class MessagesSendRunnable implements Runnable
	{
	private PrivateMessages messages;
	private final String toSend;

	MessagesSendRunnable(PrivateMessages messages, final String toSend)
		{
		this.messages = messages;
		this.toSend = toSend;
		}

	@Override
	public final void run()
		{
		// The text is URL-encoded before sending; savedText must be written before the handler is
		// signalled, because the handler reads it.
		messages.savedText = ServerApi.getInstance().sendPrivateMessage(PrivateMessages.getSavedId(messages), PrivateMessages.getSavedPassword(messages), messages.receiverId, URLEncoder.encode(this.toSend));
		messages.messageHandler.sendEmptyMessage(0);
		}
	}
