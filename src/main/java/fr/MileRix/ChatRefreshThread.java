/*
 * Background thread that, only when the activity's fetchedLines is non-null, calls
 * ServerApi.setChatActivity for the current target with false.
 */
package fr.MileRix;

final class ChatRefreshThread extends Thread
{
    private ChatActivity activity;

    ChatRefreshThread( ChatActivity activity )
    {
    	this.activity = activity;
    }

    public final void run()
    {
    	if( activity.fetchedLines != null ) ServerApi.getInstance().setChatActivity(ChatActivity.userId, ChatActivity.password, activity.targetId, false );
    }
}
