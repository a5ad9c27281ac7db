/*
 * Runnable that, under a partial wake lock, makes sure the device is registered with the server
 * and then sends the user's position. Runs are throttled to one per three seconds unless the
 * service's dialogOpen flag is set, in which case the flag is cleared and the run goes ahead.
 * Registration is read from REGISTER preferences and retried through checkFirstTime on each run
 * until it succeeds. The position comes from the network provider, then GPS, then the coordinates
 * saved in savePostion.txt.
 */
package fr.MileRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

//thread qui notifie le serveur de la position de l'utilisateur
final class LocationUpdateTask implements Runnable
{
    private LocationService service = null;

    LocationUpdateTask( LocationService service )
    {
    	this.service = service;
    }

    public final void run()
    {
    	// When dialogOpen is set the throttle is skipped and lastNotifyTime is left as it was.
    	if( !service.dialogOpen )
    	{
	    	//attend x secondes avant de pouvoir mettre a jour la position
	        synchronized( this )
	        {
	        	// The lock is this task object, so it only keeps concurrent runs of the same
	        	// instance apart.
	        	long beat = System.currentTimeMillis();
	        	long latency = beat - service.lastNotifyTime;
	        	// Example: lastNotifyTime 10000 and now 12500 give latency 2500, so the run
	        	// returns; at 13000 it proceeds and stores 13000.
	        	if( latency < 3000L ) return; //3 secondes de latence
	     		service.lastNotifyTime = beat;
	        }
    	}
    	else service.clearDialogOpen();
        PowerManager pm = (PowerManager) service.getSystemService( Context.POWER_SERVICE );
        PowerManager.WakeLock wl = pm.newWakeLock(  PowerManager.PARTIAL_WAKE_LOCK, "LocationWakeLock" );
        // Any exception in this block is swallowed, so a failed request or parse just ends the
        // run.
        try
        {
        	//permet de garder le processeur en eveil pendant le traitement
        	wl.acquire();
        	//verifie si l'enregistrement s'est deroule avec succes
        	//si ce n'est pas le cas on le relance
        	SharedPreferences registerPreferences = null;
        	// registerPreferences stays null when already registered, which holds because it is
        	// only used below while still unregistered.
        	if( !service.registered )
        	{
        		registerPreferences = service.getSharedPreferences( "REGISTER", Context.MODE_PRIVATE );
        		service.registered = registerPreferences.getBoolean( "REGISTERSUCCESS", false );
        	}
        	if( !service.registered )
        	{
        		String toReturn = ServerApi.getInstance().checkFirstTime( service.getPassword(), "RD54" );
        		if( toReturn != null )
        		{
        			String[] values = ServerApi.getInstance().parseFirstTimeResponse( toReturn );
        			if( values != null )
        			{
        				String success = values[0];
        				// Only a first parsed field equal to "1" counts as success; any other
        				// reply leaves registration to be retried next run.
        				if( success.equals( "1" ) )
        				{
    						service.registered = true;
    						SharedPreferences.Editor editor = registerPreferences.edit();
    						editor.putBoolean( "REGISTERSUCCESS", true );
    						editor.commit();
        				}
        			}
        		}
        	}
            if( service.registered )
            {
        		boolean checkLocation = false;
				// A network fix overwrites lastLocation whenever present; GPS is asked only if no
				// location has ever been stored.
				Location loc1 = service.locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
				if( loc1 != null )
				{
					checkLocation = true;
					service.lastLocation = loc1;
				}
		        if( service.lastLocation == null )
		        {
		        	Location loc2 = service.locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
			        if( loc2 != null )
					{
						checkLocation = true;
						service.lastLocation = loc2;
					}
		        }
			    // checkLocation is true only when a provider returned a fix on this run, so an old
			    // lastLocation alone never triggers the first save.
			    if( checkLocation && service.lastLocation != null )
			    {
			    	if( service.firstPositionSave )
			    	{
			    		service.firstPositionSave = false;
			    		// Saved as "lat###lng", for example "48.85###2.35", which the fallback
			    		// below splits back into two strings.
			    		String pos = service.lastLocation.getLatitude() + "###" + service.lastLocation.getLongitude(); 
			    		service.writeFile( "savePostion.txt", pos );
			    	}
			    }
			    // A real Location goes with 0.00, 0.00; the fallback call below passes null and
			    // the saved numbers instead.
			    if( service.lastLocation != null ) LocationService.updateLocation( service, service.lastLocation, 0.00, 0.00 );
			    else
			    {
			    	// The file is read only while the saved coordinates are null, so later runs
			    	// reuse the values already parsed.
			    	if( ( service.savedLatitude == null || service.savedLongitude == null ) )
			    	{
			    		String content = service.readFile( "savePostion.txt" );
			    		int index = content.indexOf( "###" );
			    		if( !content.equals( "" ) && index != -1 )
			    		{
			    			String[] split = content.split( "###" );
			    			service.savedLatitude = split[0];
			    			service.savedLongitude = split[1];
			    		}
			    	}
			    	if( service.savedLatitude != null && service.savedLongitude != null )
			    	{
			    		LocationService.updateLocation( service, null, Double.parseDouble( service.savedLatitude ), Double.parseDouble( service.savedLongitude ) );
			    	}
			    }
            }
        }
        catch( Exception e )
        {
        }
        finally
        {
    	   // Released in finally, so the wake lock is let go even when a server call or parse
    	   // throws.
    	   wl.release();
        }
    }
}
