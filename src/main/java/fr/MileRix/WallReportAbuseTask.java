/*
 * Runnable that appends the reported user's id and "-" to the stored reportAbuseUsers value,
 * reports that user to the server, then signals reportAbuseHandler.
 */
package fr.MileRix;

//thread en charge de signaler l'abus
final class WallReportAbuseTask implements Runnable
{
    private Wall activity = null;

    WallReportAbuseTask( Wall activity )
    {
    	this.activity = activity;
    	
    }

    public final void run()
    {
        String reportAbuseUsers = activity.myStringLIT( "reportAbuseUsers" );
        // For example a stored "4-" becomes "4-9-" when reporting user 9.
        Wall.writeFile( activity, "reportAbuseUsers", reportAbuseUsers + activity.idUserEvent + "-" );
        ServerApi.getInstance().reportAbuse( Wall.id, Wall.passWord, activity.idUserEvent );
		activity.reportAbuseHandler.sendEmptyMessage( 0 );
    }
}
