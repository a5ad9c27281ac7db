package fr.MileRix;

//thread en charge d'appeler la methode qui charge la conversation avec le tableau recu
final class ChatArrayTask implements Runnable
{
	private ChatActivity activity;
	private final String[] values;
	
	ChatArrayTask( ChatActivity activity, String[] values )
	{ 
		this.activity = activity;
		this.values = values;
	}

	/**
	 * Runs the conversation loading with the received array; it is posted so it can run on the UI
	 * thread.
	 */
	public final void run()
	{
		activity.appendMessages( values );
	}
}
