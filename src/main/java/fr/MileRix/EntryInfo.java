package fr.MileRix;

/**
 * Entry info class (one person around, from a getPos.php record)
 */
public final class EntryInfo
{
    /** The latitude of the user (in microdegrees) */
    private int latitudeE6;
    /** The longitude of the user (in microdegrees) */
    private int longitudeE6;
    /** The Id of the user */
    private String entryId;
    /** If the user is a man ("0" in the 5th field) */
    private boolean male;
    /** If the user has donated ("1" in the optional 6th field) */
    private boolean donor;
    /** Label = user nickname + city */
    private String label;


    /**
     * Instantiation
     * 
     * @param fullInfo_p
     *            The full information that comes from the server when loading the people around
     */
    public EntryInfo(final String fullInfo_p)
    {
        // Fields are set only when parsing succeeds. Any invalid input throws instead of leaving a
        // half-filled entry.
        super();

        // Nothing => Fatal error
        if (fullInfo_p == null) { throw sneakyThrow(new Exception("Invalid entry: fullInfo_p is null")); }

        // Get the different pieces of info separated by the "--" delimiter
        final String content[] = fullInfo_p.split("--");

        // At least five "--" separated fields are required, and any fields after the sixth are
        // ignored. For example "abc--48856613--2352222--Nick Paris--0--1" gives id "abc", latitude
        // 48856613 and longitude 2352222 (E6). A label that itself contains "--" shifts every later field.
        if (content.length >= 5)
        {
            this.entryId = content[0]; // Registration Id of the user
            // Latitude and longitude must be plain decimal integers. Anything else throws
            // NumberFormatException, which is unchecked, from the constructor.
            this.latitudeE6 = Integer.parseInt(content[1]); // The latitude of the user
            this.longitudeE6 = Integer.parseInt(content[2]); // The longitude of the user
            this.label = content[3]; // The nickname and city of the user
            // 5th info (the sex of the user, "0" for a man), 6th info (if the user has donated)
            this.male = "0".equals(content[4]);
            this.donor = content.length > 5 && "1".equals(content[5]);
        }
        else
        {
            // Error, invalid entry
            throw sneakyThrow(new Exception("Invalid entry: content.length=" + content.length));
        }
    }

    /**
     * Getters
     */
    public final boolean isMale()
    {
        // Fixed at construction; the entry is immutable after parsing.
        return this.male;
    }

    public final boolean isDonor()
    {
        return this.donor;
    }

    public final String getLabel()
    {
        return this.label;
    }

    public final String getId()
    {
        return this.entryId;
    }

    public final int getLatitudeE6()
    {
        return this.latitudeE6;
    }

    public final int getLongitudeE6()
    {
        return this.longitudeE6;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown_p) throws T
    {
        // Throws the given Throwable unchanged and never returns. The RuntimeException return type
        // only allows "throw sneakyThrow(...)". Callers get a checked Exception that is not
        // declared, so catching RuntimeException alone will not stop it.
        throw (T)thrown_p;
    }
}
