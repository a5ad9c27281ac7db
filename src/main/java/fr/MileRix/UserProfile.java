package fr.MileRix;

import android.graphics.Bitmap;

//objet profil encapsulant les info de l'utilisateur courrant selectionne
public final class UserProfile
{

	private String nickname;
	private String status = "";
	private String avatarUrl;
	private String city;
	private String country = "";
	private int age = 0;
	private int height = 0;
	private long timestamp = 0;
	private int rank = 0;
	private Bitmap avatar = null;
	private Bitmap photo = null;
	private boolean online = false;
	private boolean selected = false;
	private boolean verified = false;
	private int visits = 0;
	private int likes = 0;
	private int messages = 0;
	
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
	 * An empty string leaves the rank unchanged, and a value that does not parse is ignored
	 * silently, so the previous rank stays.
	 */
	public final void setRank( String rank ) {
		if( !rank.equals( "" ) ) {
			try { this.rank = Integer.parseInt( rank ); } catch( Exception e ) {}
		}
	}

	public final void setSelected( boolean selected ) {
		this.selected = selected;
	}

	public final Bitmap getAvatar() {
		return avatar;
	}

	public final void setAvatar( Bitmap avatar ) {
		this.avatar = avatar;
	}

	/**
	 * An empty string keeps the previous value. Unlike setRank, a non-numeric string throws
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
	
	public final int getRank() {
		return rank;
	}

	public final void setCountry( String country ) {
		this.country = country;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setNickname( String nickname ) {
		this.nickname = nickname;
	}

	public final String getCountry() {
		return country;
	}

	/**
	 * The string "0" is treated as no avatar, and avatarUrl keeps its previous value, which may be
	 * null.
	 */
	public final void setAvatarUrl( String avatarUrl ) {
		//la valeur "0" n'est pas conservee comme url
		if( !avatarUrl.equals( "0" ) ) this.avatarUrl = avatarUrl;
	}
	
	public final String getNickname() {
		return nickname;
	}

	public final void setCity( String city ) {
		this.city = city;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	/**
	 * An empty string keeps the previous age. A non-numeric value throws, because there is no
	 * try/catch here.
	 */
	public final void setAge( String age ) {
		if( !age.equals( "" ) )	this.age = Integer.parseInt( age );
	}

	public final String getCity() {
		return city;
	}

	public final void setHeight( String height ) {
		if( !height.equals( "" ) ) this.height = Integer.parseInt( height );
	}

	public final int getAge() {
		return age;
	}

	public final void setStatus( String status ) {
		this.status = status;
	}
	
	public final int getHeight() {
		return height;
	}

	/**
	 * Only "1" means online. Any other non-empty value sets false, and an empty string changes
	 * nothing.
	 */
	public final void setOnline( String online ) {
		if( !online.equals( "" ) ) this.online = online.equals( "1" );
	}
	
	public final String getStatus() {
		return status;
	}
	
	public final void setVerified( String verified ) {
		if( !verified.equals( "" ) ) this.verified = verified.equals( "1" );
	}

	public final void setLikes( String likes ) {
		if( !likes.equals( "" ) ) {
			try { this.likes = Integer.parseInt( likes ); } catch( Exception e ) {}
		}
	}

	public final boolean isOnline() {
		return online;
	}

	public final void setVisits( String visits ) {
		if( !visits.equals( "" ) ) {
			try { this.visits = Integer.parseInt( visits ); } catch( Exception e ) {}
		}
	}

	public final boolean isVerified() {
		return verified;
	}

	/**
	 * There is no try/catch here, unlike setLikes and setVisits, so a bad number throws to the
	 * caller.
	 */
	public final void setMessages( String messages ) {
		if( !messages.equals( "" ) )
			this.messages = Integer.parseInt( messages );
	}

	public final boolean isSelected() {
		return selected;
	}

	public final int getLikes() {
		return likes;
	}

	public final int getVisits() {
		return visits;
	}

	public final int getMessages() {
		return messages;
	}
}
