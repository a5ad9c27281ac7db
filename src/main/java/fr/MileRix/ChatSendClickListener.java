package fr.MileRix;

import android.view.View;

/**
 * Sends the chat message through the handler's activity.
 */
final class ChatSendClickListener
implements View.OnClickListener {
  	private ChatLoadHandler panel;
  
  	ChatSendClickListener(ChatLoadHandler activity) {
  	
    this.panel = activity;
  }
  
    public void onClick(View view) {
    	
    	ChatActivity.sendMessage(panel.activity);
    }
}
