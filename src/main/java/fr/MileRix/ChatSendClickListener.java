/*
 * Forwards any click on its view to ChatActivity.sendMessage, passing the activity held by the
 * given ChatLoadHandler.
 */
package fr.MileRix;

import android.view.View;

final class ChatSendClickListener
implements View.OnClickListener {
  	private ChatLoadHandler handler;
  
  	ChatSendClickListener(ChatLoadHandler handler) {
  	
    this.handler = handler;
  }
  
    public void onClick(View view) {
    	
    	ChatActivity.sendMessage(handler.activity);
    }
}
