package fr.MileRix;

import android.os.Handler;

/**
 * Sends the invitation off the UI thread, then posts the runnable to the handler's thread.
 */
final class SendThread extends Thread
{
    private InvitationToSend send;
    private final Handler handler;
    private final Runnable runnable;

    SendThread(final InvitationToSend send, final Handler handler, final Runnable runnable)
    {
        this.send = send;
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public final void run()
    {
        InvitationToSend.sendInvitation(this.send);
        this.handler.post(this.runnable);
    }
}
