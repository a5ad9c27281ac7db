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

	MessagesSendRunnable(PrivateMessages messages, final String toSend2)
		{
		this.messages = messages;
		this.toSend = toSend2;
		}

	@Override
	public final void run()
		{
		// The text is URL-encoded before sending; sendResult must be written before the handler is
		// signalled, because the handler reads it.
		messages.sendResult = ServerApi.getInstance().sendPrivateMessage(messages.getLogin(), messages.getPassword(), messages.recipientId, URLEncoder.encode(this.toSend));
		messages.sendHandler.sendEmptyMessage(0);
		}
	}
