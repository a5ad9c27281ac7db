package fr.MileRix;

/**
 * Entry info class (one entry in Rankings)
 */
public final class EntryInfo
{
    /** The rank of the user */
    private int rank;
    /** The score of the user */
    private int score;
    /** The Id of the user */
    private String entryId;
    /** If the entry was reported, and then hidden on the server side */
    private boolean flagged;
    /** Label = user nickname + city */
    private String label;


    /**
     * Instantiation
     * 
     * @param fullInfo_p
     *            The full information that comes from the server when loading the Rankings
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

        // At least five "--" separated fields are required, and any fields after the fifth are
        // ignored. For example "abc--12--3400--Nick Paris--1" gives id "abc", rank 12 and score
        // 3400. A label that itself contains "--" shifts every later field.
        if (content.length >= 5)
        {
            this.entryId = content[0].toString(); // Registration Id of the user
            // Rank and score must be plain decimal integers. Anything else throws
            // NumberFormatException, which is unchecked, from the constructor.
            this.rank = Integer.parseInt(content[1].toString()); // The rank of the user
            this.score = Integer.parseInt(content[2].toString()); // The score of the user
            // The label is kept but has no getter here.
            this.label = content[3].toString(); // The nickname and city of the user
            // 5th info (if entry was reported, and hidden on the server side)
            this.flagged = "0".equals(content[4].toString());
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
    public final boolean isFlagged()
    {
        // Fixed at construction; the entry is immutable after parsing.
        return this.flagged;
    }

    public final String getEntryId()
    {
        return this.entryId;
    }

    public final int getRank()
    {
        return this.rank;
    }

    public final int getScore()
    {
        return this.score;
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
