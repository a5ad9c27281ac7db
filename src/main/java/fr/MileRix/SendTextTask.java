package fr.MileRix;

import java.net.URLEncoder;

/**
 * Sends the text typed on a Wall: a post, or a comment on comMsgId, with setOneMind; in chat mode
 * a chat line with sendChat. The line is the one loadItems reads back from LMC_CHAT<id>:
 * "sender;registration;text;millis;photo;name;font;avatar;premium", with the text URL-encoded.
 * It is kept in lastMessage for WallChatHandler; the avatar flag is set once my picture is saved
 * (myPictureSaved.txt). An answer starting with "Success:" means sent.
 */
final class SendTextTask implements Runnable {
	private Wall wall;
	private String text;

	SendTextTask(Wall wall, String text) {
		this.wall = wall;
		this.text = text;
	}

	public final void run() {
		String answer;
		if (wall.myChat) {
			wall.lastMessage = Wall.id + ";" + Wall.registrationId + ";" + URLEncoder.encode(text) + ";"
					+ System.currentTimeMillis() + ";0;" + wall.myStringLIT("name") + ";" + LocationService.fontIndex
					+ ";" + (wall.myStringLIT("myPictureSaved.txt").equals("") ? "0" : "1") + ";"
					+ (LocationService.isPremium ? "1" : "0");
			answer = ServerApi.getInstance().sendChat(Wall.id, Wall.passWord, wall.registrationIDChatUser,
					URLEncoder.encode(wall.lastMessage));
		} else {
			answer = ServerApi.getInstance().setOneMind(Wall.id, Wall.passWord, wall.comMsgId, URLEncoder.encode(text));
		}
		wall.sendSucceeded = answer != null && answer.startsWith("Success:");
		wall.sendHandler.sendEmptyMessage(0);
	}
}
