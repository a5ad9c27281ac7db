package fr.MileRix;

//thread en charge de signaler l'abus
final class ReportAbuseTask2 implements Runnable
{
    private Wall activity = null;

    ReportAbuseTask2( Wall activity )
    {
    	this.activity = activity;
    	
    }

    public final void run()
    {
        // Reported users are kept as one string with a trailing "-" per entry. The local record is
        // written before the server call.
        String reportAbuseUsers = activity.getValue( "reportAbuseUsers" );
        activity.setValue( "reportAbuseUsers", reportAbuseUsers + activity.presence + "-" );
        ServerApi.getInstance().reportAbuse( Wall.login, Wall.password, activity.presence );
		// This notifies the UI thread once the report has been sent, whatever the server answered.
		activity.abuseReportedHandler.sendEmptyMessage( 0 );
    }
}
