package fr.MileRix;

import android.graphics.Bitmap;

//objet profil encapsulant les info de l'utilisateur courrant selectionne
public final class UserProfile
{

	private String userId;
	private String name = "";
	private String registrationId;
	private String messageId;
	private String text = "";
	private int commentCount = 0;
	private int photoFlag = 0;
	private long timestamp = 0;
	private int sex = 0;
	private Bitmap avatar = null;
	private Bitmap photo = null;
	private boolean online = false;
	private boolean unread = false;
	private boolean hasAvatar = false;
	private int fontIndex = 0;
	private int backgroundIndex = 0;
	private int onlineState = 0;
	
	public UserProfile()
	{
	}
	
	public final Bitmap getPhoto() {
		return photo;
	}
	
	public final void setPhoto( Bitmap photo ) {
		this.photo = photo;
	}
	
	/**
	 * An empty string leaves the sex unchanged, and a value that does not parse is ignored
	 * silently, so the previous sex stays.
	 */
	public final void setSex( String sex ) {
		if( !sex.equals( "" ) ) {
			try { this.sex = Integer.parseInt( sex ); } catch( Exception e ) {}
		}
	}

	public final void setUnread( boolean unread ) {
		this.unread = unread;
	}

	public final Bitmap getAvatar() {
		return avatar;
	}

	public final void setAvatar( Bitmap avatar ) {
		this.avatar = avatar;
	}

	/**
	 * An empty string keeps the previous value. Unlike setSex, a non-numeric string throws
	 * NumberFormatException to the caller.
	 */
	public final void setTimestamp( String timestamp ) {
		if( !timestamp.equals( "" ) ) {
			this.timestamp =  Long.parseLong( timestamp );
			// Negative timestamps are clamped to 0, so getTimestamp never returns a value below
			// zero.
			if( this.timestamp < 0 ) this.timestamp = 0;
		}
	}
	
	public final int getSex() {
		return sex;
	}

	public final void setText( String text ) {
		this.text = text;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setUserId( String userId ) {
		this.userId = userId;
	}

	public final String getText() {
		return text;
	}

	/**
	 * The string "0" is treated as no registration, and registrationId keeps its previous value, which may be
	 * null.
	 */
	public final void setRegistrationId( String registrationId ) {
		//la valeur "0" n'est pas conservee comme url
		if( !registrationId.equals( "0" ) ) this.registrationId = registrationId;
	}
	
	public final String getUserId() {
		return userId;
	}

	public final void setMessageId( String messageId ) {
		this.messageId = messageId;
	}

	public final String getRegistrationId() {
		return registrationId;
	}

	/**
	 * An empty string keeps the previous commentCount. A non-numeric value throws, because there is no
	 * try/catch here.
	 */
	public final void setCommentCount( String commentCount ) {
		if( !commentCount.equals( "" ) )	this.commentCount = Integer.parseInt( commentCount );
	}

	public final String getMessageId() {
		return messageId;
	}

	public final void setPhotoFlag( String photoFlag ) {
		if( !photoFlag.equals( "" ) ) this.photoFlag = Integer.parseInt( photoFlag );
	}

	public final int getCommentCount() {
		return commentCount;
	}

	public final void setName( String name ) {
		this.name = name;
	}
	
	public final int getPhotoFlag() {
		return photoFlag;
	}

	/**
	 * Only "1" means online. Any other non-empty value sets false, and an empty string changes
	 * nothing.
	 */
	public final void setOnline( String online ) {
		if( !online.equals( "" ) ) this.online = online.equals( "1" );
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setHasAvatar( String hasAvatar ) {
		if( !hasAvatar.equals( "" ) ) this.hasAvatar = hasAvatar.equals( "1" );
	}

	public final void setBackgroundIndex( String backgroundIndex ) {
		if( !backgroundIndex.equals( "" ) ) {
			try { this.backgroundIndex = Integer.parseInt( backgroundIndex ); } catch( Exception e ) {}
		}
	}

	public final boolean isOnline() {
		return online;
	}

	public final void setFontIndex( String fontIndex ) {
		if( !fontIndex.equals( "" ) ) {
			try { this.fontIndex = Integer.parseInt( fontIndex ); } catch( Exception e ) {}
		}
	}

	public final boolean hasAvatar() {
		return hasAvatar;
	}

	/**
	 * There is no try/catch here, unlike setBackgroundIndex and setFontIndex, so a bad number throws to the
	 * caller.
	 */
	public final void setOnlineState( String onlineState ) {
		if( !onlineState.equals( "" ) )
			this.onlineState = Integer.parseInt( onlineState );
	}

	public final boolean isUnread() {
		return unread;
	}

	public final int getBackgroundIndex() {
		return backgroundIndex;
	}

	public final int getFontIndex() {
		return fontIndex;
	}

	public final int getOnlineState() {
		return onlineState;
	}
}
