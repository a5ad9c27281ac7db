package fr.MileRix;

/** Sends the rejection to the server */
final class HistoryRejectLoader  implements Runnable {
	/** The current activity */
	private HistoryReject reject;

	/**
	 * Constructor
	 * @param reject The current activity
	 */
	HistoryRejectLoader(final HistoryReject reject){
		this.reject = reject;
	}

	/**
	 * Thread which sends the rejection asynchronously
	 */
	@Override
	public final void run(){
		// The rejection uses the static reject id; the result is stored before the handler is
		// signalled.
		this.reject.unblockSucceeded = ServerApi.getInstance().rejectIdCancel(this.reject.getSavedId(), this.reject.getSavedPassword(), HistoryReject.selectedId);
		this.reject.refreshHandler.sendEmptyMessage(0);
	}
}
