/*
 * Client for a remote HTTP API whose wrapper methods each build a GET URL by concatenating their
 * arguments, send it through httpGet and turn the text reply into a boolean, int, string or string
 * array by checking prefixes such as "Error:" and "Success:" or by splitting on separators.
 * httpGet is synchronized on the class, so requests from all threads run one at a time, and on any
 * exception it waits a second and returns null, which the wrappers map to their own failure value.
 * getPicture and scaleBitmap download, decode, scale and round images. fetchVars is the one POST
 * request and runs outside that lock.
 */
package fr.MileRix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

public final class ServerApi
{
	/**
	 * Created lazily by getInstance; getPicture is the only instance method, so callers need the
	 * instance only to load pictures.
	 */
	private static ServerApi instance = null;
	
	//Default Value to 10 sec
	public static int connectTimeout = 10000; //TimeOut pour la connexion serveur HTTP
	/**
	 * Both timeouts are read on each httpGet call, so a change applies to the next request;
	 * fetchVars uses its own fixed values instead.
	 */
	public static int readTimeout = 10000; //TimeOut pour la recuperation des resultats
	
	private ServerApi()
	{
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static ServerApi getInstance()
	{
		if(instance == null)
		{
			instance = new ServerApi();
		}
			
		return instance;
	}
	
	// note, scale to the given height, or to fit a 100x100 output when ratio is 0
	public static Bitmap scaleBitmap(Bitmap bm, int newSize, int ratio) 
	{
		if(bm == null)
		{
			return null;
		}
		int width = bm.getWidth();
	    int height = bm.getHeight();
	    
	    // Both factors start as newSize over the height, so when ratio is not 0 the aspect is kept
	    // and the result is newSize tall: a 200x400 bitmap with newSize 100 gets 0.25 and becomes
	    // 50x100.
	    float scaleHeight = ((float) newSize) / height;
	    float scaleWidth = scaleHeight;
	    
	    // With ratio 0 each axis gets its own factor to reach 100 and the smaller one is used
	    // below, so the longer side ends at 100; for 200x400 the factors are 0.25 and 0.5, and
	    // 0.25 gives 50x100.
	    if(ratio == 0)
	    {	    
	    	// scale height to fill 100x100 image
	    	scaleHeight = 100f / height;
	    	
	    	// scale width accordingly to fill 100x100 image
	    	scaleWidth = 100f / width;
	    }
	    
	    // create a matrix for the manipulation
	    Matrix matrix = new Matrix();
	    
	    // Scaling uniformly by the smaller factor keeps the aspect ratio; when ratio is not 0 both
	    // factors are equal and either branch gives the same bitmap.
	    if(scaleHeight < scaleWidth)
	    {
	    	// resize bitmap regarding the image height ###
			matrix.postScale(scaleHeight, scaleHeight);
	    }
		else
		{
			// resize bitmap regarding the image width ###
			matrix.postScale(scaleWidth, scaleWidth);
		}
	    
	    // create the new Bitmap object
	    bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

		// Every scaled bitmap, including those from getPicture, is returned after roundBitmap, not
		// straight from createBitmap.
		bm = MileRix.roundBitmap(bm);
	    return bm;
	}
	
	//= FUNCTION CONNECTION TO SERVER ///////////////////////////////////////////////////////
		public final synchronized static String httpGet(String urlString) 
		{
		    // Returns the body of a 200 reply with leading control characters removed, or null on
		    // any other status or any exception. Because the method is static synchronized,
		    // concurrent calls from any thread queue behind one another.
		    String str = null;
		    try 
		    {
		    	URL url = new URL(urlString);
		      	URLConnection connection = url.openConnection();
		      
		      	//Set the referer of the request
		      	connection.addRequestProperty("Referer", "http://api.example/");
		      
		      	// An http URL yields an HttpURLConnection; any other scheme becomes an exception
		      	// here, which the catch below turns into null.
		      	if (!(connection instanceof HttpURLConnection))
		      	{
		        	throw new IOException("Not an HTTP connection.");
		      	}
		      	HttpURLConnection httpConnection = (HttpURLConnection) connection;
		      
		      	//Modification du TimeOut
		      	httpConnection.setAllowUserInteraction(false);
		      	httpConnection.setConnectTimeout(connectTimeout);
		      	httpConnection.setReadTimeout(readTimeout);
		      	// Redirects are not followed, so a 3xx reply fails the HTTP_OK check and gives
		      	// null.
		      	httpConnection.setInstanceFollowRedirects(false);
		      	httpConnection.setRequestMethod("GET");
		      	httpConnection.connect();
		      
		      	int response = httpConnection.getResponseCode();

		      	// Only exactly 200 is accepted; other 2xx codes also give null.
		      	if (response == HttpURLConnection.HTTP_OK) 
		      	{
		        	InputStream in = httpConnection.getInputStream();
		        
			        byte[] barray = new byte[1024];
		        
			        // From here a 200 reply never gives null: an empty body ends as the empty
			        // string.
			        str = "";
		        
		       		//Decode the whole reply at once as UTF-8: a multi-byte character may straddle two blocks
		       		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		       		try
		       		{
			        	// read returns -1 at end of stream, which ends the loop.
			        	int i = in.read(barray);
		       			while (i > 0)
		        		{
		          			bytes.write(barray, 0, i);
		          			i = in.read(barray);
		        		}
		       		}
		       		finally
		       		{
		       			//Also when the read fails
		        		httpConnection.disconnect();
		        		in.close();
		       		}
		          	String tempS = new String(bytes.toByteArray(), "UTF-8");

		          	//Skip the leading control characters, then keep the rest
		          	int indexbarray = 0;
		          	// Characters below 32 include newline, carriage return and tab, so
		          	// "\r\nSuccess:ok" becomes "Success:ok"; a body made only of them becomes
		          	// empty, and trailing ones are kept.
		          	while (indexbarray < tempS.length() && tempS.charAt(indexbarray) < 32)
		          	{
		          		indexbarray++;
		          	}
		          	str = tempS.substring(indexbarray);
		      	} 
		      	else 
		      	{
		        	httpConnection.disconnect();
		        	str = null;
		      	}
		    }
		    catch (Exception e) 
		    { 
		    	// The one-second sleep happens while the class lock is held, so every other caller
		    	// of httpGet waits through it as well.
		    	try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e1)
				{
					
				}
		    	
		    	str = null;
		    }

		    return str;
		}
		//== Fin FUNCTION CONNECTION TO SERVER /////////////////////////////////
	
	
	//== START SET ACTIVITY BETWEEN USERS //
	public static void setChatActivity(String id, String pwd, String target, boolean activity)
	{
		// The reply is ignored, so the caller cannot tell whether the state was stored.
		String act;
		
		if(activity)
		{
			act = "1"; //Yes
		}
		else
		{
			act = "0"; //No		
		}
		
		httpGet("http://api.example/chat.php?op=setChatActivity&id="+id+"&pwd="+pwd+"&target="+target+"&state="+act);
	}
	
	public static String[] getStateAndMessages(String id, String pwd, String target, int lastIndex)
	{
		// Index 0 always holds the state. A null or Error: reply gives {"0", null} and a reply
		// without the #ùùçç# separator gives {reply, null}, so callers must expect null at index
		// 1.
		String str = httpGet("http://api.example/chat.php?op=getStateNMsg&id="+id+"&pwd="+pwd+"&target="+target+"&date="+lastIndex);
		
		String[] result;
		
		if (str != null && !str.startsWith("Error:"))
		{
			if(str.indexOf("#ùùçç#") < 0)
			{
				//No separator, only the state
				result = new String[2];
				result[0] = str;
			}
			else
			{
				// Only this branch trims; split drops trailing empty strings, so a reply ending
				// with the separator adds no empty last element.
				result = str.trim().split("#ùùçç#");
			}
		}
		else
		{
			result = new String[2];
			result[0] = "0";
		}
		
		return result;
	}
	
	
	/*
	 * FUNCTION FOR THE POSITION ACTIVITY API
	 * 
	 * */
	public static String getPositions(int currentLatitude, int currentLongitude, String gender, String filter, boolean advancedSearch, int numBullets, int ageMin, int ageMax, String method)
	{
		// advancedSearch is sent as the text true or false, and isDonate is always sent empty.
		String str = httpGet("http://api.example/getPos.php?lat=" + currentLatitude + "&long=" + currentLongitude + "&sexe2=" + gender + "&filter=" + filter + "&advanced=" + advancedSearch + "&numberOfBullets=" + numBullets +"&ageMin2="+ageMin+"&ageMax2="+ageMax+"&isDonate=&method="+method);
		
		// A usable reply must contain "##"; empty text, errors and anything without it give null.
		if (str == null || str.startsWith("Error:") || str.equals("") || str.indexOf("##")<0)
		{
			return null;
			
		}
		else
		{
			return str;
		}
	}
	
	/**
	 * Downloads from pictswall/ when type is 1 and from picts/ otherwise, then decodes; ratio 2
	 * returns the decoded bitmap as is, and any other ratio goes through scaleBitmap. A null name,
	 * a failed download or a failed decode gives null. The lock is the instance, so picture loads
	 * run one at a time without waiting on httpGet.
	 */
	public final synchronized Bitmap getPicture(String pictureName, int newSize, int ratio, int type)
    {
		if(pictureName == null)
		{
			return null;
		}
		
		String result = "http://api.example/";
	    
    	if(type == 1)
    	{
    		result = result + "pictswall/";
    	}
    	else
    	{
    		result = result + "picts/";
    	}
    	
		Bitmap part1 = null;
	    InputStream content = null;
	    
    	try
    	{
    		// Any exception, whether from the connection or from casting content that is not a
    		// stream, leaves content null, and the method then returns null.
    		content = (InputStream) new URL(result+pictureName).getContent();
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
	    if(content != null)
	    {
	    	part1 = BitmapFactory.decodeStream(content);
	    	try
	    	{
	    		content.close();
	    	}
	    	catch(IOException e)
	    	{
	    		
	    	}
		    
		    if(part1 == null)
		    {
		    	return null;
		    }
		    
		    // ratio 2 skips both scaling and rounding; 0 fits the picture into 100x100, and any
		    // other value scales it to newSize tall.
		    if(ratio == 2)
		    {
		    	//NO RESIZE !
		    	return part1;
		    }
		    
		    //Resize the picture
		    part1 = scaleBitmap(part1, newSize, ratio);
	    }
	    
	    return part1; 
    }
	
	/*
	 * FUNCTION FOR THE CHECK FIRST TIME API
	 * 
	 * */
	public static String checkFirstTime(String androidID, String version)
	{
		// The device id is sent in the pwd parameter. The raw reply is meant for
		// parseFirstTimeResponse; null or an Error: reply gives null.
		String str = httpGet("http://api.example/op.php?op=checkVery1stTime&pwd="+androidID+"&version="+version);
		
		if (str == null || str.startsWith("Error:"))
		{
			return null;
			
		}
		else
		{
			return str;
		}
	}
	
	/*
	 * Split a "-" separated response into 10 fields, field 0 being the status
	 * 
	 * */
	public static String[] parseFirstTimeResponse(String response)
	{
		// Three reply shapes: exactly "OldVersion" sets only index 0; a reply with a dash sets
		// index 0 to "1" and indexes 1 to 9 from its fields; any other reply is copied to index 0.
		// Unset slots stay null, and response must not be null.
		String[] result = new String[10];
		
		if(response.equals("OldVersion"))
		{
			result[0] = "OldVersion";
		}
		else if(response.indexOf("-") != -1)
		{
			result[0] = "1";
			
			String[] parts = response.split("-");
			
			// Fewer than 8 dash fields gives null instead of a partly filled array; split also
			// drops trailing empty fields, so "a-1-b-" counts as 3.
			if(parts.length < 8)
			{
				result = null;
			}
			else
			{
				result[1] = parts[0];
				
				//Second field has to be a number
				try
				{
					// Example: "a-5-b-c-d-e-f-g" passes with 5, while "a-x-b-c-d-e-f-g" makes the
					// whole result null.
					Integer.parseInt(parts[1]);
				}
				catch (Exception e)
				{
					return null;
				}
				
				result[2] = parts[1];
				result[3] = parts[2];
				result[4] = parts[3];
				result[5] = parts[4];
				result[6] = parts[5];
				result[7] = parts[6];
				result[8] = parts[7];
				
				// A ninth field is optional and becomes "" when absent; fields after it are
				// dropped.
				if(parts.length > 8)
				{
					result[9] = parts[8];
				}
				else
				{
					result[9] = "";
				}
			}
		}
		else
		{
			result[0] = response;
			result[1] = null;
		}
		
		return result;
	}
	
	
	/*
	 * FUNCTION FOR THE FULL PROFILE
	 * 
	 * */
	public static String getFullProfile(String id, String pwd, String requestId, boolean requestInfos)
	{
		String requestInfosString;
		
		if(requestInfos)
		{
			requestInfosString = "true";
		}
		else
		{
			requestInfosString = "false";
		}
		
		String str = httpGet("http://api.example/op.php?op=getFullProfile&id="+id+"&pwd="+pwd+"&idOfReceiver="+requestId+"&informationsOfWhoIsLookingForGivenToo="+requestInfosString);
		
		// A reply mentioning mysql_connect counts as a server error, as do empty and Error:
		// replies, and all of them give null.
		if (str == null || str.startsWith("Error:") || str.equals("") || str.indexOf("mysql_connect")>=0)
		{
			return null;
			
		}
		else
		{
			return str;
		}
	}
	
	
	/*
	 * FUNCTION FOR REPORT A PROBLEM
	 * */
	public static void reportProblem(String id, String pwd, String problem)
	{

		// Only problem is URL-encoded, using the one-argument URLEncoder.encode with the platform
		// default charset; the reply is ignored.
		httpGet("http://api.example/op.php?op=reportProblem&id="+id+"&pwd="+ pwd +"&problem="+URLEncoder.encode(problem));

	}
	
	
	public static void updatePosition(String id, String pwd, String latitude, String longitude)
	{
		httpGet("http://api.example/op.php?op=updatePosition&id="+id+"&pwd="+pwd+"&lat="+latitude+"&long="+longitude);
	}
	
	public static boolean insertMessage(String id, String pwd, String idOfReceiver, String provenienceMessage, String message)
	{
		String language = Locale.getDefault().getLanguage();
		
		// Both message texts are URL-encoded, and lang is the device's default language code. true
		// only means the reply was not null, not Error: and did not mention mysql_connect, so an
		// empty reply counts as success.
		String str = httpGet("http://api.example/op.php?op=insertMessage&id="+id+"&pwd="+pwd+"&idOfReceiver="+idOfReceiver+"&lang="+language+"&message="+URLEncoder.encode(provenienceMessage)+"&messageResponse="+URLEncoder.encode(message));
		
		if (str == null || str.startsWith("Error:") || str.indexOf("mysql_connect")>=0)
		{
			return false;
			
		}
		else
		{
			return true;
		}
	}
	
	public static void resendRegistrationEmail(String id)
	{
		String language = Locale.getDefault().getLanguage();
		
		// The id is sent in the email parameter, and the reply is ignored.
		httpGet("http://api.example/op.php?op=resendRegistrationEmail&email="+id+"&lang="+language);
	}
	
	
	public static boolean sendMailToFriends(String idLMC, String pwdLMC, String mailingListSelected, String textTellingFriends, String language, int levelMatch)
	{
		String str = httpGet("http://api.example/op.php?op=sendMailTellYourFriends&id="+idLMC+"&pwd="+pwdLMC+"&mailingListSelected="+mailingListSelected+"&textTellingFriends="+textTellingFriends+"&lang="+language+"&numberOfmatches="+levelMatch);
		
		// true only for a reply starting with Success:; null, Error: and any other text all give
		// false.
		if (str == null || str.startsWith("Error:"))
		{
			return false;
			
		}
		else
		{
			if(str.startsWith("Success:"))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	
	public static boolean sendMailMessage(String idLMC, String pwdLMC, String target, boolean confidential, String mail, String language)
	{
		// confidential is sent as the text true or false.
		String str = httpGet("http://api.example/op.php?op=sendMailMsg&id="+idLMC+"&pwd="+pwdLMC+"&target="+target+"&confidential="+confidential+"&lang="+language+"&mail="+mail);
		
		if (str == null || str.startsWith("Error:"))
		{
			return false;
			
		}
		else
		{
			if(str.startsWith("Success:"))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	
	public static void reportAbuse(String id, String pwd, String idOfReceiver)
	{
		String language = Locale.getDefault().getLanguage();
		
		// ReportAbuseTask calls this from its run method; the reply is ignored, so a failed report
		// is not reported back.
		httpGet("http://api.example/op.php?op=reportAbuse&id="+id+"&pwd="+pwd+"&target="+idOfReceiver+"&lang="+language);
	}
	
	public static boolean deletePicture(String id, String pwd, int current)
	{
		String str = httpGet("http://api.example/op.php?op=deletePicture&id="+id+"&pwd="+pwd+"&current="+current);
		
		// Only a reply starting with Success: counts; null and any other text give false.
		if (str == null || !str.startsWith("Success:"))
		{
			return false;
			
		}
		else
		{
			return true;
		}
	}
	
	
	public static String getHistory(String idLMC, String pwdLMC)
	{
		// numberHistory is always sent empty.
		String str = httpGet("http://api.example/op.php?op=getHistory&id="+idLMC+"&pwd="+pwdLMC+"&numberHistory=");
		
		if (str == null || str.startsWith("Error:"))
		{
			str = null;
		}
		
		if(str != null)
		{
			// A reply without "##" means no entries: besides returning null it clears the shared
			// History.hasHistory flag, which a null or Error: reply leaves unchanged.
			if(str.indexOf("##") == -1)
			{
				str = null;
				History.hasHistory = false; 
			}
		}
		
		return str;
	}
	
	public static String[] getWall(String idLMC, String pwdLMC, int lat, int lon, int level, int ageMin)
	{
		//=== FIND THE WALL SELECTED ==========================
		String str = httpGet("http://api.example/op.php?op=getWall&id="+idLMC+"&pwd="+pwdLMC+"&myLat="+lat+"&myLong="+lon+"&levelMenWomen="+level+"&ageMin2="+ageMin);

		// The reply is split on #NEXTSEPARATOR#; an Error: reply gives null only because it lacks
		// the separator, and a trailing separator adds no empty last entry.
		if (str != null && str.indexOf("#NEXTSEPARATOR#")>=0)
		{
			return str.split("#NEXTSEPARATOR#");
		}
		else
		{
			return null;
		}
	}
	
	public static String getHistoryReject(String idLMC, String pwdLMC)
	{
		String str = httpGet("http://api.example/op.php?op=getHistoryReject&id="+idLMC+"&pwd="+pwdLMC);
		
		if (str == null || str.startsWith("Error:"))
		{
			str = null;
		}
		
		if(str != null)
		{
			// Like getHistory, a reply without "##" gives null, but here History.hasHistory is
			// left as it was.
			if(str.indexOf("##") == -1)
			{
				str = null;
			}
		}
		
		return str;	
	}
	
	public static String getHistoryInfo(String idLMC, String pwdLMC, String idTarget)
	{
		// Uses op getHistoryInfos2, while getHistoryDetails uses getHistoryInfos; both return the
		// raw reply when it contains "##".
		String str = httpGet("http://api.example/op.php?op=getHistoryInfos2&id="+idLMC+"&pwd="+pwdLMC+"&targetId="+idTarget);
		
		if (str == null || str.startsWith("Error:"))
		{
			str = null;
		}
		
		if(str != null)
		{
			if(str.indexOf("##") == -1)
			{
				str = null;
			}
		}
		
		return str;
	}
	
	public static String getHistoryDetails(String idLMC, String pwdLMC, String idMatcher)
	{ 
		String str = httpGet("http://api.example/op.php?op=getHistoryInfos&id="+idLMC+"&pwd="+pwdLMC+"&targetId="+idMatcher);
		
		if (str == null || str.startsWith("Error:"))
		{
			str = null;
		}
		
		if(str != null)
		{
			if(str.indexOf("##") == -1)
			{
				str = null;
			}
		}
		
		return str;
	}
	
	public static int getNumberStars(String id, String pwd)
	{
		int stars = 0;
		
		try
		{
			String str = httpGet("http://api.example/op.php?op=getNumberStars&id="+id+"&pwd="+pwd);
			// parseInt throws on null, empty or non-numeric text, including a trailing newline,
			// since httpGet strips only leading control characters; each such case, like a
			// negative count, gives 0.
			stars = Integer.parseInt(str);
			
			if(stars < 0)
			{
				stars = 0;
			}
		}
		catch (Exception e)
		{
			stars = 0;
		}
		
		return stars;
	}
	
	public static boolean manageStars(String id, String pwd, String idMatcher, boolean fanOrNot)
	{
		String str = httpGet("http://api.example/op.php?op=manageStars&id="+id+"&pwd="+pwd+"&idMatcher="+idMatcher+"&starToIncrement="+fanOrNot);
		
		if (str == null || !str.startsWith("Success:"))
		{
			return false;			
		}
		else
		{
			return true;
		}
	}
	
	public static int canSendMail(String id, String pwd, String receiverId)
	{
		String str = httpGet("http://api.example/op.php?op=canSendMail&id="+id+"&pwd="+pwd+"&targetid="+receiverId);
		
		if (str == null || str.startsWith("Error:") || str.equals(""))
		{
			return -1; //Error
			
		}
		else
		{
			try
			{
				// Unlike getNumberStars this trims first, so "2\n" parses as 2; -1 stands for
				// every failure, including a non-numeric reply.
				return Integer.parseInt(str.trim());
			}
			catch (NumberFormatException e)
			{
				return -1; //Error: not a code
			}
		}
	}
	
	public static String getName(String id, String pwd)
	{
		String str = httpGet("http://api.example/op.php?op=getName&id="+id+"&pwd="+pwd);
		
		if (str == null || !str.startsWith("Success:"))
		{
			return "NoName";	
		}
		else
		{
			// replaceAll removes every occurrence of Success:, not just the prefix; the pattern
			// has no regex metacharacters, so "Success:abc" gives "abc".
			return str.replaceAll("Success:", "");
		}
	}
	
	public static String[] getUsersAroundMe(String id, String pwd, String sexe, int ageMin, int ageMax, int myLatitude, int myLongitude, int distance, String mode)
	{ 
		String str = httpGet("http://api.example/op.php?op=getUsersAroundMe&id="+id+"&pwd="+pwd+"&sexe2="+sexe+"&ageMin2="+ageMin+"&ageMax2="+ageMax+"&myLat="+myLatitude+"&myLong="+myLongitude+"&distanceSearch="+distance+"&filterActive="+mode);
		// Same #NEXTSEPARATOR# split as getWall, with null for any reply without it.
		if (str != null && str.indexOf("#NEXTSEPARATOR#")>=0)
		{
			return str.split("#NEXTSEPARATOR#");
		}
		else
		{
			return null;
		}
	}
	
	public static String[] getWallUser(String id, String pwd, String idRefUser)
	{ 
		String str = httpGet("http://api.example/op.php?op=getWallUser&id="+id+"&pwd="+pwd+"&idRefUser="+idRefUser);
		if (str != null && str.indexOf("#NEXTSEPARATOR#")>=0)
		{
			return str.split("#NEXTSEPARATOR#");
		}
		else
		{
			return null;
		}
	}
	
	public static String[] getWallComments(String id, String pwd, String idRefMessage)
	{
		String str = httpGet("http://api.example/op.php?op=getWallComments&id="+id+"&pwd="+pwd+"&idRefMessage="+idRefMessage);
		if (str != null && str.indexOf("#NEXTSEPARATOR#")>=0)
		{
			return str.split("#NEXTSEPARATOR#");
		}
		else
		{
			return null;
		}
	}
	
	public static String[] getFollowHistory(String id, String pwd, String starsOn)
	{
		// starsOn must not be null; its "##" separators become ";" before sending, so "12##34" is
		// sent as "12;34".
		String str = httpGet("http://api.example/op.php?op=getFollowHistory&id="+id+"&pwd="+pwd+"&starsOn="+starsOn.replaceAll("##", ";"));
		if (str != null && str.indexOf("#NEXTSEPARATOR#")>=0)
		{
			return str.split("#NEXTSEPARATOR#");
		}
		else
		{
			return null;
		}
	}
	
	public static String[] getManageFollowers(String id, String pwd, String followers)
	{ 
		// followers must not be null; entries end in -0# or -1#, and both markers become ";", so
		// "12-0#34-1#" is sent as "12;34;".
		String str = httpGet("http://api.example/op.php?op=getManageFollowers&id="+id+"&pwd="+pwd+"&followers="+followers.replaceAll("-0#", ";").replaceAll("-1#", ";"));
		if (str != null && str.indexOf("#NEXTSEPARATOR#")>=0)
		{
			return str.split("#NEXTSEPARATOR#");
		}
		else
		{
			return null;
		}
	}
	
	public static String[] getManageChat(String id, String pwd, String lmcChatWithOnlyId)
	{ 
		String str = httpGet("http://api.example/op.php?op=getManageLMCchat&id="+id+"&pwd="+pwd+"&LMCchatWithOnlyId="+lmcChatWithOnlyId);
		if (str != null && str.indexOf("#NEXTSEPARATOR#")>=0)
		{
			return str.split("#NEXTSEPARATOR#");
		}
		else
		{
			return null;
		}
	}
	
	public static String[] getMyWall(String id, String pwd, String starsOn)
	{ 
		// Same "##" to ";" rewrite of starsOn as getFollowHistory, sent to the getMyWall op.
		String str = httpGet("http://api.example/op.php?op=getMyWall&id="+id+"&pwd="+pwd+"&starsOn="+starsOn.replaceAll("##", ";"));
		if (str != null && str.indexOf("#NEXTSEPARATOR#")>=0)
		{
			return str.split("#NEXTSEPARATOR#");
		}
		else
		{
			return null;
		}
	}
	
	public static String[] getManageMessages(String id, String pwd, String idRefMessage)
	{ 
		// idRefMessage is a #-separated list of ;-separated records, and only the first field of
		// each is kept, followed by ";": "7;a;b#9;c" sends "7;9;", and an empty string sends a
		// lone ";".
		String[] str = idRefMessage.split("#");
		
		String toSend = "";
		
		for(int u = 0; u < str.length; u++)
		{
			String[] tab = str[u].split(";");
			toSend = toSend + tab[0] +";";
		}
		
		String str2 = httpGet("http://api.example/op.php?op=getManageMessages&id="+id+"&pwd="+pwd+"&messages="+toSend);
		if (str2 != null && str2.indexOf("#NEXTSEPARATOR#")>=0)
		{
			return str2.split("#NEXTSEPARATOR#");
		}
		else
		{
			return null;
		}
	}
	
	public static boolean checkPremium(String id, String pwd)
	{
		String str = httpGet("http://api.example/op.php?op=getCheckPremiumValue&id="+id+"&pwd="+pwd); 
		// true only when the reply starts with Success:; a null reply from a failed request counts
		// as not premium.
		if (str == null || !str.startsWith("Success:"))
		{
			return false;	
		}
		else
		{
			return true;
		}
	}
	
	public static boolean checkConnection(String id, String pwd)
	{
		String str = httpGet("http://api.example/op.php?op=checkConnection&id="+id+"&pwd="+pwd);
		if (str == null || !str.startsWith("Success:"))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public static void donate(String id, String pwd)
	{
		// The reply is ignored.
		httpGet("http://api.example/op.php?op=donate&id="+id+"&pwd="+pwd);
	}
	
	public static String[] updatePositionAndGetMessages(String id, String pwd, String latitude, String longitude)
	{
		String str = httpGet("http://api.example/op.php?op=updatePositionAndGetMessage&id="+id+"&pwd="+pwd+"&lat="+latitude+"&long="+longitude);
		// Splits on #INVITATIONRESPONSESEPARATOR#; any reply without it, including null, empty and
		// Error: replies, gives null.
		if (str != null && !str.startsWith("Error:") && !str.equals("") && str.indexOf("#INVITATIONRESPONSESEPARATOR#")>=0)
		{
			return str.split("#INVITATIONRESPONSESEPARATOR#");
		}
		else
		{
			return null;
		}
	}
	
	public static String setOneMind(String id, String pwd, String reference, String infos)
	{
		// A null reference is sent as empty; font and background are read from the shared
		// LocationService fields at call time, and the raw reply is returned, null on failure.
		return httpGet("http://api.example/op.php?op=setOneMind&id="+id+"&pwd="+pwd+"&idRefMessage="+((reference == null) ? "" : reference)+"&message="+infos+"&font="+LocationService.fontIndex+"&background="+LocationService.backgroundIndex); 
	}
	
	public static void sendChatMessage(String id, String pwd, String target, String message)
	{
		String language = Locale.getDefault().getLanguage();
		// lang is the device's default language code; the reply is ignored.
		httpGet("http://api.example/chat.php?op=sendChatMsg&id="+id+"&pwd="+pwd+"&target="+target+"&lang="+language+"&msg="+message); 
	}
	
	
	public static String[] getChatInfos(String id, String pwd, String idOfReceiver)
	{
		String str = httpGet("http://api.example/chat.php?op=getInfos&id="+id+"&pwd="+pwd+"&target="+idOfReceiver);
		
		if (str == null || str.startsWith("Error:"))
		{
			str = null;
			
		}
		
		if(str != null)
		{
			// Split on "##"; a reply without it gives null, just like an Error: reply.
			if(str.indexOf("##") != -1)
			{
				//Contains separator
				return str.split("##");
			}
		}
		
		return null;
		
	}
	
	public static boolean rejectId(String id, String pwd, String idReject)
	{
		String str = httpGet("http://api.example/op.php?op=rejectId&id="+id+"&pwd="+pwd+"&idReject="+idReject);
		
		if (str == null || !str.startsWith("Success:"))
		{
			return false;
			
		}
		else
		{
			return true;
		}
	}
	
	
	
	public static boolean banUserFromPost(String id, String pwd, String idBanned, String id1stPost)
	{
		String str = httpGet("http://api.example/op.php?op=banUserFromThisPost&id="+id+"&pwd="+pwd+"&idSelected="+idBanned+"&idMessageSelected="+id1stPost);
		
		if (str == null || !str.startsWith("Success:"))
		{
			return false;
			
		}
		else
		{
			return true;
		}
	}
	
	public static boolean rejectIdCancel(String id, String pwd, String idMatcher)
	{
		String str = httpGet("http://api.example/op.php?op=rejectIdCancel&id="+id+"&pwd="+pwd+"&idRejectCancel="+idMatcher);
		
		if (str == null || !str.startsWith("Success:"))
		{
			return false;
			
		}
		else
		{
			return true;
		}
	}
	
	public static boolean setInvisibleOnMap(String id, String pwd, boolean check)
	{
		int inv = 0;
		
		if(check)
		{
			inv = 1;
		}
		
		String str = httpGet("http://api.example/op.php?op=invisibleOnMap&id="+id+"&pwd="+pwd+"&invisibleOrNot="+inv);
		
		if (str == null || !str.startsWith("Success:"))
		{
			return false; //ERROR !
		}
		else
		{
			return true; //ALL GOOD
		}
	}
	
	public static boolean blockMail(String id, String pwd, boolean check)
	{
		String str = httpGet("http://api.example/op.php?op=blockMail&id="+id+"&pwd="+pwd+"&checked="+check);
		
		if (str == null || !str.startsWith("Success:"))
		{
			return false;
			
		}
		else
		{
			return true;
		}
	}
	
	public static int sendMailWithId(String id, String pwd, String mail, String language)
	{
		String str = httpGet("http://api.example/op.php?op=sendMailWithId&id="+id+"&pwd="+pwd+"&mail="+mail+"&lang="+language);
		
		if (str == null || !str.startsWith("Success:"))
		{
			return 2; //ERROR !
		}
		else
		{
			// Only Success: replies get here, and digits are checked in the order 2, 1, 0:
			// "Success:12" gives 2, "Success:1" gives 1, and no digit gives 0. 2 is also the
			// failure value, so callers cannot tell a failure from code 2.
			if(str.contains("2"))
			{
				return 2;
			}
			else
			{
				if(str.contains("1"))
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
		}
	}
	
	public static String sendChat(String id, String pwd, String registrationIDChatUser, String infos)
	{
		// The raw reply is returned, null when the request failed.
		return httpGet("http://api.example/op.php?op=sendChat&id="+id+"&pwd="+pwd+"&registrationIDChatUser="+registrationIDChatUser+"&fullInfos="+infos);
	}
	
	public static String sendPrivateMessage(String fromIdLMC, String fromPwdLMC, String msgToLMCid, String msgInfos)
	{
		String msgPremium = "0";
		
		// premium is sent as 1 whenever the shared LocationService.isPremium flag is set at call
		// time.
		if(LocationService.isPremium)
		{
			msgPremium = "1";
		}
		
		// The message date is the device clock in milliseconds since the epoch, not a server time.
		long date = System.currentTimeMillis();
		
		String language = Locale.getDefault().getLanguage();
		String str = httpGet("http://api.example/op.php?op=privateMessage&id="+fromIdLMC+"&pwd="+fromPwdLMC+"&idOfReceiver="+msgToLMCid+"&message="+msgInfos+"&premium="+msgPremium+"&dateOfTheMessage="+date+"&lang="+language);
		
		return str;
	}
	
	public static String[] getChat(String id, String pwd, String target)
    {
		String str = httpGet("http://api.example/chat.php?op=getchat&id="+id+"&pwd="+pwd+"&target="+target);

		if (str == null || str.startsWith("Error:"))
		{
			str = null;	
		}
	    
	    if(str != null)
	    {
	    	// The reply is trimmed only in this branch; split drops trailing empty pieces, so a
	    	// final separator adds no empty message.
	    	if(str.indexOf("#ùùçç#") != -1)
	    	{
	    		//Contains separator
	    		//Remove the break line
	    		str = str.trim();
	    		
	    		return str.split("#ùùçç#");
	    	}
	    }
	    
	    return null;
    }
	
	public static boolean sendRegistrationId(String id, String pwd, String registrationId)
	{
		String str = httpGet("http://api.example/op.php?op=sendRegistrationId&id="+id+"&pwd="+pwd+"&registrationId="+registrationId);
		// true only for a reply starting with Success:.
		if (str == null || !str.startsWith("Success:"))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public static boolean deleteId(String id, String pwd)
	{
		String str = httpGet("http://api.example/op.php?op=deleteId&id="+id+"&pwd="+pwd);
		if (str == null || !str.startsWith("Success:"))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * POSTs params as a UTF-8 body to vars.php and returns the whole reply decoded as UTF-8, or
	 * null after a one-second pause on any exception. It is not synchronized, so it can run
	 * alongside httpGet, and its timeouts are fixed at 3 s to connect and 60 s to read. A 4xx or
	 * 5xx status makes getInputStream throw, which also ends in null.
	 */
	public static String fetchVars(String params) 
	{
		try
		{
	        URL url = new URL("http://api.example/vars.php");
	        
	        // The cast holds because the URL uses http.
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	       conn.setRequestMethod("POST");

	       conn.setDoOutput(true);
	       conn.setDoInput(true);
	        
	        conn.setUseCaches(false);
	        
	        conn.setConnectTimeout(3000); 
	        
	        conn.setReadTimeout(60000); 
	        
	        conn.connect();
	        
	        OutputStream out = conn.getOutputStream();
	        out.write(params.getBytes("UTF8"));
	        out.flush();
	        out.close();
	        
	        InputStream in = conn.getInputStream();
	        int ch = 0;
	        byte[] barray = new byte[1024];
	        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
	        
	        try
	        {
	        	// read returns -1 only at end of stream; the body is kept whole as bytes and
	        	// decoded once below.
	        	while ((ch = in.read(barray)) != -1) 
	        	{
	        		bytes.write(barray, 0, ch);
	        	}
	        }
	        finally
	        {
	        	in.close();
	        	conn.disconnect();
	        }
	        
	        //The reply is UTF-8 text, decoded once it is whole
	        return new String(bytes.toByteArray(), "UTF-8");
		} 
		catch (Exception e)
		{ 
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e1)
			{
				
			}
			
			return null; 
		}
	}
}
