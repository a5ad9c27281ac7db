/*
 * Thread that URL-encodes the message with the platform default charset and sends it through
 * ServerApi to the activity's current target.
 */
package fr.MileRix;

import java.net.URLEncoder;

final class UrlEncodedSendThread extends Thread
{
    private ChatActivity activity;
    private final String message;

    UrlEncodedSendThread( ChatActivity activity, String message )
    {
    	this.activity = activity;
    	this.message = message;
    }

    public final void run()
    {
     	ServerApi.getInstance().sendChatMessage(ChatActivity.userId, ChatActivity.password, activity.targetId, URLEncoder.encode( message ) ); 
    }
}
