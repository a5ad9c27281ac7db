/*
 * Builds the row views for a Wall activity's list, one UserProfile per row. getView inflates a row
 * layout or reuses a recycled one, then binds it through a chain of private binders that fill
 * message text, action button, online icon, name, avatar, badges, comment count, message photo,
 * relative time and text style. Binders read display settings from the Wall (paddings, resources,
 * strings) and shared data from LocationService (bitmap cache, font and colour lists). Click
 * listeners are created on each bind with this adapter and the row's ids, so each tap acts on the
 * row currently shown.
 */
package fr.MileRix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;

	/**
	 * Binds one UserProfile row. Which binders run depends on the first true mode flag of wall.
	 * Rows are recycled, so each binder must set every visibility and listener it touches, or
	 * stale values from an earlier row remain.
	 */
	final class WallAdapter extends ArrayAdapter {
		
		/**
		 * The owning Wall activity; it supplies resources, strings, paddings and the mode flags
		 * that getView tests.
		 */
		final Wall wall;
		/**
		 * Cleared by the first row bound in registeredUsersWall mode, so the header text in the
		 * activity is written once per adapter instance.
		 */
		private boolean firstPostPending = true;
		/**
		 * The list also handed to the superclass; getView reads each row's UserProfile from it by
		 * position.
		 */
		private ArrayList items;

		/**
		 * R.layout.row goes to the superclass, but getView inflates its own choice of layout for
		 * every new row.
		 */
		public WallAdapter(Wall wall, Context context, ArrayList items) {
			super(context, R.layout.row, items);
			this.wall=wall;
			this.items = items;
		}
		
		/**
		 * The text field carries the URL-encoded message text. If decoding throws, the raw text
		 * is shown.
		 */
		private static void bindMessage(UserProfile u, View v) {
			TextView message = (TextView)v.findViewById(R.id.message);
			message.setVisibility(View.VISIBLE);
			try {
				// The one-argument decode turns "+" into a space and "%XX" escapes into
				// characters, for example "good%20day+all" becomes "good day all"; a malformed
				// escape throws and the catch shows the text unchanged.
				message.setText(URLDecoder.decode(u.getText()));
			} catch (Exception e) {
				message.setText(u.getText());
			}
		}
		
		/**
		 * Shows the action button only for other users' non-admin posts from users who still
		 * exist, and sets the message's right padding to match: wall.pad with the button gone,
		 * wall.largeurPhoto with it shown. The listener gets this adapter, the position, the row
		 * view, and the user's ids, name, sex, registration id and isOnline flag.
		 */
		private void bindPlusButton(UserProfile u, View v, int position) {
			String userId = u.getUserId();
			String messageId = u.getMessageId();
			String name = u.getName();
			int sexe = u.getSex();
			String registrationId = u.getRegistrationId();
			boolean premium = u.isOnline();
			// A message whose text field starts with this prefix is treated as an admin
			// message.
			boolean admin = u.getText().startsWith("Admin Message  ");
			// An empty name marks a user who no longer exists.
			boolean deleted = u.getName().equals("");
			
			View plusButton = v.findViewById(R.id.plus);
			// Rows whose userId equals Wall.id, admin messages and deleted users all lose the
			// button.
			if (userId.equals(Wall.id) || admin || deleted) { 
				plusButton.setVisibility(View.GONE);
				((TextView)v.findViewById(R.id.message)).setPadding(0, 0, wall.pad, 0);
			} else {
				plusButton.setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.message)).setPadding(0, 0, wall.largeurPhoto, 0);
				HolderItemClickListener l = new HolderItemClickListener(this, position, v, userId, messageId, premium, name, sexe, registrationId); 
				plusButton.setOnClickListener(l);	
			}
		}

		/**
		 * The user's own row always shows online. Otherwise getOnlineState is read as 0 hidden, 2
		 * online, 1 recently offline. Any other value leaves the icon from the recycled row.
		 */
		private void bindOnlineStatus(UserProfile u, View v) {
			ImageView img = (ImageView)v.findViewById(R.id.online);
			if (u.getUserId().equals(Wall.id)) {
				img.setVisibility(View.VISIBLE);
				img.setImageDrawable(wall.getResources().getDrawable(R.drawable.online));
			} else if (u.getOnlineState() == 0) {
				img.setVisibility(View.GONE);
			} else if (u.getOnlineState() == 2) {
				img.setVisibility(View.VISIBLE);
				img.setImageDrawable(wall.getResources().getDrawable(R.drawable.online));
			} else if (u.getOnlineState() == 1) {
				img.setVisibility(View.VISIBLE);
				img.setImageDrawable(wall.getResources().getDrawable(R.drawable.recent_offline));
			}
		}
		
		/**
		 * Sets the name label and its colour; for example a non-admin row with sex 1 is pink, and
		 * an admin row with sex 0 is red.
		 */
		private void bindName(UserProfile u, View v) {
			int sex = u.getSex();
			boolean man = (sex == 0);
			boolean admin = u.getText().startsWith("Admin Message  ");
			String nom = u.getName();
			
			// Deleted users (empty name) are shown with a fixed label instead of a name.
			if (nom.equals("")) {
				nom = wall.getString(R.string.userDoNoExistAnyMore);
			}
			
			TextView nom2 = (TextView)v.findViewById(R.id.name);
			nom2.setVisibility(View.VISIBLE);
			nom2.setText(nom);
			
			
			int couleurBlue = R.color.blue;
			int couleurPink = R.color.pink;
			// Admin messages are red whatever the sex.
			if (admin) {
				couleurBlue = R.color.red;
				couleurPink = R.color.red;
			}
			int couleur = couleurBlue;
			// Sex 0 is drawn blue, any other sex pink.
			if (!man) {
				couleur = couleurPink;
			}
			// The chosen colour resource id is resolved through the wall's Resources before being
			// applied.
			nom2.setTextColor(wall.getResources().getColor(couleur));
		}
		
		/**
		 * Shows the row's avatar or a default picture chosen by sex, and sets or clears the
		 * profile-opening click.
		 */
		private void bindPicture(UserProfile u, View v) {
			Bitmap img;
			boolean admin = u.getText().startsWith("Admin Message  ");
			int sex = u.getSex();
			boolean man = (sex == 0);
			String userId = u.getUserId();
			String registrationId = u.getRegistrationId();
			boolean premium = u.isOnline(); 
				
			ImageView pic = (ImageView)v.findViewById(R.id.pictureProfile);
			
			img = u.getAvatar();
			// Falls back to the shared cache, keyed by user id, when the profile holds no avatar.
			if (img == null && LocationService.bitmapCache != null) {
				img = LocationService.bitmapCache.get(u.getUserId());
			}
			// Admin rows always take the default even when a bitmap exists; for example an admin
			// row with sex 1 gets profile_womanlittle.
			if (img != null && !admin) {
				pic.setImageBitmap(img);
			} else {
				if (man) {
					pic.setImageDrawable(wall.getResources().getDrawable(R.drawable.profile_manlittle));
				} else {
					pic.setImageDrawable(wall.getResources().getDrawable(R.drawable.profile_womanlittle));
				}
			}
			// Admin pictures get no profile-opening listener; a recycled one is removed.
			if (!admin) {
				// The listener carries this row's user id, registration id and isOnline flag.
				HolderOpenProfileListener l = new HolderOpenProfileListener(this, userId, registrationId, premium); 
				pic.setOnClickListener(l);
			} else {
				pic.setOnClickListener(null);
			}
		}
		
		/**
		 * Shows the premium label exactly when isOnline is true; both branches set visibility, so
		 * a recycled row never keeps the previous row's state.
		 */
		private static void bindPremium(UserProfile u, View v) {
			TextView premium = (TextView)v.findViewById(R.id.premium);
			if (u.isOnline()) {
				premium.setVisibility(View.VISIBLE);
			} else {
				premium.setVisibility(View.GONE);				
			}
		}
		
		/**
		 * Shows the new label exactly when the row is unread, and hides it otherwise for recycled
		 * rows.
		 */
		private static void bindNewLabel(UserProfile u, View v) {
			TextView newLabel = (TextView)v.findViewById(R.id.newLabel);
			if (u.isUnread()) { 
				newLabel.setVisibility(View.VISIBLE);
			} else {
				newLabel.setVisibility(View.GONE);				
			}
		}

		/**
		 * Writes a relative age label. The stored timestamp is scaled to milliseconds and then
		 * divided down unit by unit, so it is read as elapsed seconds; the largest unit with a
		 * non-zero count wins.
		 */
		private void bindTime(UserProfile u, View v) {
			long time;
			String tag;
			TextView date = (TextView)v.findViewById(R.id.time);
			date.setVisibility(View.VISIBLE);
			time = u.getTimestamp() *1000L;
			// Integer division truncates before Math.round sees the value, so partial units drop:
			// 172,799 seconds gives 1 day, not 2.
			long day = Math.round(time/(1000*60*60*24));
			String deltaTime = "";
			boolean justNow = false;
			if (day > 0) {
				tag = wall.getString(R.string.timeUnitDayPlural);
				// Only a count of exactly one takes the singular string, as in 1 day versus 3
				// days.
				if (day == 1) {
					tag = wall.getString(R.string.timeUnitDay);
				}
				deltaTime = Long.toString(day);
			} else {
				// Under a day the count falls back to hours; for example 7,200 seconds gives 2
				// with the plural hour string.
				day = Math.round(time/(1000*60*60));
				if (day> 0) {
					tag = wall.getString(R.string.timeUnitHourPlural);
					if (day == 1) {
						tag = wall.getString(R.string.timeUnitHour);
					}
					deltaTime = Long.toString(day);
				} else {
					// Under an hour it falls back to minutes; 90 seconds gives 1 with the singular
					// minute string.
					day = Math.round(time/(1000*60));
					if (day > 0) {
						tag = wall.getString(R.string.timeUnitMinutePlural);
						if (day == 1) {
							tag = wall.getString(R.string.timeUnitMinute);
						}
						deltaTime = Long.toString(day);
					} else {
						day = Math.round(time/(1000));
						// Seconds are shown only above 10, and always with the plural string, as
						// in 11 seconds; 10 or fewer take the just-now path.
						if (day > 10) {
							tag = wall.getString(R.string.timeUnitSecondPlural);
							deltaTime = Long.toString(day);
						} else {
							tag = "";
							justNow = true;
						}
					}
				}
			}
			
			// deltaTime becomes the count, a space and the unit; on the just-now path it is
			// discarded in favour of the justNow string.
			deltaTime = deltaTime + " " + tag;
			String deltaTime2 = wall.getString(R.string.justNow);
			if (!justNow) {
				deltaTime2 = deltaTime;
			}								
			date.setText(deltaTime2);
		}
		
		/**
		 * Shows the comment count and sets the click on the whole row. With comments, a
		 * HolderSetValuesListener carrying the user and message ids is used; without any, a
		 * HolderEmptyClickListener replaces any recycled listener. For example 3 gives "3 "
		 * followed by the plural string.
		 */
		private void bindComments(UserProfile u, View v) {
			String userId = u.getUserId();
			String messageId = u.getMessageId();
			TextView commentsView = (TextView)v.findViewById(R.id.nbComments);
			// getCommentCount holds the comment count here; values above 1 take the plural label.
			int nbCommentsValue = u.getCommentCount();
			if (nbCommentsValue > 0) {
				commentsView.setVisibility(View.VISIBLE);
				
				String nbCommentsString = wall.getString(R.string.comment);
				if (nbCommentsValue > 1) {
					nbCommentsString = wall.getString(R.string.comments);
				}
				nbCommentsString = nbCommentsValue+" "+nbCommentsString;

				commentsView.setText(nbCommentsString);
				
				// The listener is attached to the row view v, not to the count label.
				HolderSetValuesListener l = new HolderSetValuesListener(this,userId, messageId); 
				v.setOnClickListener(l);
			} else {
				commentsView.setVisibility(View.GONE);
				HolderEmptyClickListener l = new HolderEmptyClickListener(this); 
				v.setOnClickListener(l);
			}
		}
		
		/**
		 * Shows the message's own photo, falling back to the cache, and hides the view when
		 * neither exists.
		 */
		private void bindMessagePicture(UserProfile u, View v) {
			
			String userId = u.getUserId();
			String messageId = u.getMessageId();
			
			final ImageView pictureMessage = (ImageView)v.findViewById(R.id.pictureMessage);
			
			Bitmap bm = u.getPhoto();
			if (bm == null && LocationService.bitmapCache != null) {
				// The message photo cache is keyed by the messageId field, not the userId.
				bm = LocationService.bitmapCache.get(u.getMessageId());
			}
			if (bm == null) {
				pictureMessage.setVisibility(View.GONE);							
			} else {
				pictureMessage.setVisibility(View.VISIBLE);							
				pictureMessage.setImageBitmap(bm);
				// Tapping the photo passes the user and message ids to the listener.
				HolderPictureOpenListener l = new HolderPictureOpenListener(this, userId, messageId); 
				pictureMessage.setOnClickListener(l);
			}
		}
		
		/**
		 * Applies the row's chosen font and background only when isOnline is true; otherwise it
		 * resets size, typeface and background so recycled rows lose earlier styling.
		 */
		private static void bindTextStyle(UserProfile u, View v) {
			boolean styleFont = u.isOnline();
			TextView message = (TextView)v.findViewById(R.id.message);
			
			if (styleFont) {
				// getFontIndex indexes the typeface list. An index out of range keeps the current
				// font and size.
				if (LocationService.fontList.size() > u.getFontIndex()) {
					Typeface tface = LocationService.fontList.get(u.getFontIndex());
					// Custom fonts are set at 25sp and others at 14sp; for example with three
					// fonts, index 2 applies and index 3 changes nothing.
					if (LocationService.isCustomFont(tface)) {
						message.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
					} else {
						message.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
					}
					message.setTypeface(tface);
				}
				// getBackgroundIndex indexes the background colour list. An index out of range keeps the
				// current background.
				if (LocationService.colorChoices.size() > u.getBackgroundIndex()) {
					// The chosen colour int is passed straight to the row's setBackgroundColor.
					int c = LocationService.colorChoices.get(u.getBackgroundIndex());
					v.setBackgroundColor(c);
				}
			} else {
				message.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				message.setTypeface(Typeface.DEFAULT);
				v.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		
		/**
		 * Returns the row for position: it inflates or reuses a view, fetches the item and binds
		 * it by the first true mode flag. A null item, or no true flag, returns the view without
		 * binding.
		 */
		public final View getView(int position, View convertView, ViewGroup parent) 
		{
			View v;
			// The layout is chosen by myChat at inflation time. Recycled views are reused as
			// they are, so they are assumed to match the current mode.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)wall.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(wall.myChat ? R.layout.rowchat : R.layout.row, null);
			} else {
				v = convertView;
			}
			
				// The cast expects every list element to be a UserProfile; a position outside the
				// list throws from get.
				final UserProfile u = (UserProfile) items.get(position);
				
				if (u != null) {
					// myWall, registeredUsersWall and showStars run the same eleven binders; the
					// other branches run subsets of them.
					if (wall.myWall) {
						bindMessage(u, v);
						bindPlusButton(u, v, position);
						bindOnlineStatus(u, v);
						bindName(u, v);
						bindPicture(u, v);
						bindPremium(u, v);
						bindNewLabel(u, v);
						bindComments(u, v);
						bindMessagePicture(u, v);
						bindTime(u, v);
						bindTextStyle(u, v);
					} else if (wall.registeredUsersWall) {
						bindMessage(u, v);
						bindPlusButton(u, v, position);
						bindOnlineStatus(u, v);
						bindName(u, v);
						bindPicture(u, v);
						bindPremium(u, v);
						bindNewLabel(u, v);
						bindComments(u, v);
						bindMessagePicture(u, v);
						bindTime(u, v);
						bindTextStyle(u, v);
						
						// The header's possessive word follows the first bound row's sex: 0 gives
						// the "his" string, otherwise "her".
						if (firstPostPending) {
							firstPostPending = false;
							String text = wall.getString(R.string.her);
							if (u.getSex() == 0) {
								text = wall.getString(R.string.his);
							}
							text += " "+wall.getString(R.string.posts);
							text = text+" ";
							// descriptionWall is looked up in the activity, not in the row view.
							final TextView showDescriptionWall = (TextView)wall.findViewById(R.id.descriptionWall);
							showDescriptionWall.setText(text);
						}
					} else if (wall.followUsers) {
						
						String userId = u.getUserId();
						// An empty name means the followed user was deleted; the row then offers
						// a filter action instead of opening the wall.
						boolean deleted = u.getName().equals("");
						View layout = v.findViewById(R.id.wallUser);
						final View layoutUserDoNoExistAnyMore = v.findViewById(R.id.stopFollowingUserDoNotExist);
						if (deleted) {
							layout.setVisibility(View.GONE);
							layoutUserDoNoExistAnyMore.setVisibility(View.VISIBLE);
							HolderFilterListener l = new HolderFilterListener(this,userId); 
							layoutUserDoNoExistAnyMore.setOnClickListener(l);
						} else {
							layout.setVisibility(View.VISIBLE);

							HolderOpenUserWallListener l = new HolderOpenUserWallListener(this,userId); 
							layout.setOnClickListener(l);
							layoutUserDoNoExistAnyMore.setVisibility(View.GONE);
						}
						
						bindOnlineStatus(u, v);
						bindName(u, v);
						bindPicture(u, v);
						bindPremium(u, v);
						bindNewLabel(u, v);
					} else if (wall.myFollowers) {
						
						String userId = u.getUserId();
						boolean deleted = u.getName().equals("");
						final View layoutUserDoNoExistAnyMore = v.findViewById(R.id.stopFollowingUserDoNotExist);
						if (deleted) {
							layoutUserDoNoExistAnyMore.setVisibility(View.VISIBLE);
							HolderWallRefreshListener l = new HolderWallRefreshListener(this,userId);
							layoutUserDoNoExistAnyMore.setOnClickListener(l);
						} else {
							layoutUserDoNoExistAnyMore.setVisibility(View.GONE);
						}
						
						bindOnlineStatus(u, v);
						bindName(u, v);
						bindPicture(u, v);
						bindPremium(u, v);
						bindNewLabel(u, v);
					} else if (wall.myLMCchat) {
						
						String userId = u.getUserId();
						String name = u.getName();
						boolean deleted = name.equals("");
						String registrationId = u.getRegistrationId();
						View layout = v.findViewById(R.id.LMCchatUser);
						final View layoutUserDoNoExistAnyMore = v.findViewById(R.id.stopFollowingUserDoNotExist);
						
						((TextView)v.findViewById(R.id.message)).setPadding(0, 0, wall.largeurPhoto, 0);
						
						if (deleted) {
							layout.setVisibility(View.GONE);
							layoutUserDoNoExistAnyMore.setVisibility(View.VISIBLE);
							HolderRefreshListener l = new HolderRefreshListener(this,userId);
							layoutUserDoNoExistAnyMore.setOnClickListener(l);
						} else {
							layout.setVisibility(View.VISIBLE);
							// The listener carries the user's id, name and registration id.
							HolderActionListener l = new HolderActionListener(this,userId,name,registrationId); 
							layout.setOnClickListener(l);
							layoutUserDoNoExistAnyMore.setVisibility(View.GONE);
						}
						
						bindOnlineStatus(u, v);
						bindName(u, v);
						bindPicture(u, v);
						bindPremium(u, v);
						bindNewLabel(u, v);
					} else if (wall.myMessages) {
						bindMessage(u, v);
						bindPlusButton(u, v, position);
						bindOnlineStatus(u, v);
						bindName(u, v);
						bindPicture(u, v);
						bindPremium(u, v);
						bindNewLabel(u, v);
						bindTime(u, v);
						bindTextStyle(u, v);
					} else if (wall.usersAroundMe) {
						bindMessage(u, v);
						bindPlusButton(u, v, position);
						bindOnlineStatus(u, v);
						bindName(u, v);
						bindPicture(u, v);
						bindPremium(u, v);
						bindNewLabel(u, v);
					} else if (wall.theirComment) {
						bindMessage(u, v);
						
						String userId = u.getUserId();
						View layout = v.findViewById(R.id.banUserFromThisPost);
						
						// only the post's author may ban other commenters
						if (wall.idRefCreatorOfThePost.equals(Wall.id) && !userId.equals(Wall.id)) {
							layout.setVisibility(View.VISIBLE);
							((TextView)v.findViewById(R.id.message)).setPadding(0, 0, wall.largeurPhoto, 0);
							// The ban listener targets this comment's author id.
							BanUserClickListener l = new BanUserClickListener(this,userId);
							layout.setOnClickListener(l);
						} else {
							layout.setVisibility(View.GONE);
						}
						bindOnlineStatus(u, v);
						bindName(u, v);
						bindPicture(u, v);
						bindPremium(u, v);
						bindNewLabel(u, v);
						bindComments(u, v);
						bindMessagePicture(u, v);
						bindTime(u, v);
						bindTextStyle(u, v);
					} else if (wall.showStars) {
						bindMessage(u, v);
						bindPlusButton(u, v, position);
						bindOnlineStatus(u, v);
						bindName(u, v);
						bindPicture(u, v);
						bindPremium(u, v);
						bindNewLabel(u, v);
						bindComments(u, v);
						bindMessagePicture(u, v);
						bindTime(u, v);
						bindTextStyle(u, v);
					} else if (wall.myChat) {
						bindMessage(u, v);
						bindTime(u, v);
						bindTextStyle(u, v);
						
						String history = u.getText();
						// The admin test reads the raw, still-encoded text, as the other binders
						// do.
						boolean admin = history.startsWith("Admin Message  ");
						try {
							history = URLDecoder.decode(history);
						} catch (Exception e) {
							
						}

						// Only sex 0 counts as man, matching the blue rule in bindName.
						boolean man = false;
						int sexe = u.getSex();
						if (sexe == 0) {
							man = true;
						}
						
						String userId = u.getUserId();
						String registrationId = u.getRegistrationId();
						boolean premium = u.isOnline();
						
						TextView message = (TextView)v.findViewById(R.id.message);
						ImageView pic = (ImageView)v.findViewById(R.id.pictureProfile);
						ImageView picMe = (ImageView)v.findViewById(R.id.pictureProfileMe);

						Bitmap img = u.getAvatar();
						if (img == null && LocationService.bitmapCache != null) {
							img = LocationService.bitmapCache.get(u.getUserId());
						}
						
						// own messages show the picture on the left, others on the right
						if (Wall.id.equals(userId)) {
							// Padding of wall.largeurAvatar sits on the same side as the visible
							// picture, so the text clears it.
							message.setPadding(wall.largeurAvatar, 0, 0, 0);
							picMe.setVisibility(View.VISIBLE);
							pic.setVisibility(View.GONE);
						} else {
							message.setPadding(0, 0, wall.largeurAvatar, 0);
							picMe.setVisibility(View.GONE);
							pic.setVisibility(View.VISIBLE);
						}
						// Avatar lookup falls back to the shared cache keyed by user id, as in
						// bindPicture. Admin messages always get the default picture.
						if (img != null && !admin) {
							if (Wall.id.equals(userId)) {
								picMe.setImageBitmap(img);
							} else {
								pic.setImageBitmap(img);
							}
						} else {
							if (Wall.id.equals(userId)) {
								if (man) {
									picMe.setImageDrawable(wall.getResources().getDrawable(R.drawable.profile_manlittle));
								} else {
									picMe.setImageDrawable(wall.getResources().getDrawable(R.drawable.profile_womanlittle));
								}
							} else {
								if (man) {
									pic.setImageDrawable(wall.getResources().getDrawable(R.drawable.profile_manlittle));
								} else {
									pic.setImageDrawable(wall.getResources().getDrawable(R.drawable.profile_womanlittle));
								}
							}
						}
						// Only non-admin pictures get a click listener, and only on the side that
						// is visible; admin rows drop any recycled one.
						if (!admin) {
							if (Wall.id.equals(userId)) {
								HolderOpenProfileListener l = new HolderOpenProfileListener(this,userId,registrationId,premium); 
								picMe.setOnClickListener(l);
							} else {
								HolderOpenProfileListener l = new HolderOpenProfileListener(this,userId,registrationId,premium); 
								pic.setOnClickListener(l);
							}
						} else {
							picMe.setOnClickListener(null);
							pic.setOnClickListener(null);
						}
					}
				}
			// The same view is returned whether or not binding ran.
			return v;
		}
	}
