package fr.MileRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

//thread qui notifie le serveur de la position de l'utilisateur
final class LocationUpdateTask implements Runnable
{
    private LocationService activity = null;

    LocationUpdateTask( LocationService activity )
    {
    	this.activity = activity;
    }

    public final void run()
    {
    	// Without an immediate update, calls closer than 3000 ms to the previous one return at
    	// once, before the wake lock is taken.
    	if( !activity.dialogOpen )
    	{
	    	//attend x secondes avant de pouvoir mettre a jour la position
	        synchronized( this )
	        {
	        	// The timestamp is only moved forward when the update goes ahead, so skipped calls
	        	// do not reset the wait.
	        	long beat = System.currentTimeMillis();
	        	long latency = beat - activity.lastNotifyTime;
	        	if( latency < 3000L ) return; //3 secondes de latence
	     		activity.lastNotifyTime = beat;
	        }
    	}
    	else activity.clearDialogOpen();
        // A partial wake lock keeps the CPU running while the server calls are made. The finally
        // block always releases it.
        PowerManager pm = (PowerManager) activity.getSystemService( Context.POWER_SERVICE );
        PowerManager.WakeLock wl = pm.newWakeLock(  PowerManager.PARTIAL_WAKE_LOCK, "LocationWakeLock" );
        try
        {
        	//permet de garder le processeur en eveil pendant le traitement
        	wl.acquire();
        	//verifie si l'enregistrement s'est deroule avec succes
        	//si ce n'est pas le cas on le relance
        	SharedPreferences registerPreferences = null;
        	// Preferences are loaded only when the flag is unset. This keeps registerPreferences
        	// non-null whenever the later commit runs.
        	if( !activity.registered )
        	{
        		registerPreferences = activity.getSharedPreferences( "REGISTER", Context.MODE_PRIVATE );
        		activity.registered = registerPreferences.getBoolean( "REGISTERSUCCESS", false );
        	}
        	if( !activity.registered )
        	{
        		String toReturn = ServerApi.getInstance().checkFirstTime( activity.getPassword(), "RD54" );
        		if( toReturn != null )
        		{
        			String[] values = ServerApi.getInstance().parseFirstTimeResponse( toReturn );
        			if( values != null )
        			{
        				String success = values[0];
        				// Registration succeeds only when the first parsed field is "1". Any other
        				// answer is retried on the next run.
        				if( success.equals( "1" ) )
        				{
    						activity.registered = true;
    						SharedPreferences.Editor editor = registerPreferences.edit();
    						editor.putBoolean( "REGISTERSUCCESS", true );
    						editor.commit();
        				}
        			}
        		}
        	}
            if( activity.registered )
            {
        		boolean checkLocation = false;
				// The network provider is asked first. GPS is only asked when no location is known
				// yet, not even an earlier one.
				Location loc1 = activity.locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
				if( loc1 != null )
				{
					checkLocation = true;
					activity.lastLocation = loc1;
				}
		        if( activity.lastLocation == null )
		        {
		        	Location loc2 = activity.locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
			        if( loc2 != null )
					{
						checkLocation = true;
						activity.lastLocation = loc2;
					}
		        }
			    if( checkLocation && activity.lastLocation != null )
			    {
			    	// The position is saved to file once per pending request, as
			    	// "latitude###longitude".
			    	if( activity.firstPositionSave )
			    	{
			    		activity.firstPositionSave = false;
			    		String pos = activity.lastLocation.getLatitude() + "###" + activity.lastLocation.getLongitude(); 
			    		activity.writeFile( "savePostion.txt", pos );
			    	}
			    }
			    // When no live location is known, the position saved in the file is sent instead.
			    // Any exception ends the run silently.
			    if( activity.lastLocation != null ) LocationService.updateLocation( activity, activity.lastLocation, 0.00, 0.00 );
			    else
			    {
			    	if( ( activity.savedLatitude == null || activity.savedLongitude == null ) )
			    	{
			    		String content = activity.readFile( "savePostion.txt" );
			    		int index = content.indexOf( "###" );
			    		// The cached file is parsed only when it contains "###". A non-numeric
			    		// part makes parseDouble throw, which the outer catch absorbs.
			    		if( !content.equals( "" ) && index != -1 )
			    		{
			    			String[] split = content.split( "###" );
			    			activity.savedLatitude = split[0];
			    			activity.savedLongitude = split[1];
			    		}
			    	}
			    	if( activity.savedLatitude != null && activity.savedLongitude != null )
			    	{
			    		LocationService.updateLocation( activity, null, Double.parseDouble( activity.savedLatitude ), Double.parseDouble( activity.savedLongitude ) );
			    	}
			    }
            }
        }
        catch( Exception e )
        {
        }
        finally
        {
    	   wl.release();
        }
    }
}
