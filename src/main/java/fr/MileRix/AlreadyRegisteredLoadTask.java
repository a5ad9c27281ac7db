package fr.MileRix;

import java.util.Locale;

/**
 * Task that handles sending the information to the server
 */
final class AlreadyRegisteredLoadTask implements Runnable
{
    /**
     * The panel whose data is sent. The result goes into the static registrationStatus field.
     */
    private AlreadyRegistered registered;
    /**
     * Sent to the server together with the device's language code, such as "fr" for a French
     * default locale.
     */
    private final String mail;


    /**
     * Instantiation
     * 
     * @param registered_p
     *            The instance of the panel
     * @param mail_p
     *            The mail identifying the user
     */
    AlreadyRegisteredLoadTask(final AlreadyRegistered registered_p, final String mail_p)
    {
        super();

        this.registered = registered_p;
        // The static result is set before handler is signalled, so the handler reads
        // the value from this run.
        this.mail = mail_p;
    }

    /**
     * Performs the task: Send the member information
     */
    @Override
    public final void run()
    {
        // Get the language of the device
        String language = Locale.getDefault().getLanguage();
        // Retrieve server api singleton
        final ServerApi core = ServerApi.getInstance();
        // Send the user data, mail and language to the server
        AlreadyRegistered.registrationStatus = core.sendMailWithId(AlreadyRegistered.getSavedId(this.registered), AlreadyRegistered.getSavedPassword(this.registered), this.mail, language);
        // Inform the system that the work is done
        this.registered.handler.sendEmptyMessage(0);
    }
}
