package fr.MileRix;

/**
 * The response codes of the billing service.
 */
public enum BillingResponseCode
{
    /** Success */
    RESULT_OK,

    /** User clicked the Cancel button in the purchase dialog */
    RESULT_USER_CANCELED,

    /** The billing service is unavailable */
    RESULT_SERVICE_UNAVAILABLE,

    /** A user billing error occurred during processing */
    RESULT_BILLING_UNAVAILABLE,

    /** The requested item is unavailable for purchase */
    RESULT_ITEM_UNAVAILABLE,

    /** Error */
    RESULT_DEVELOPER_ERROR,

    /** Fatal error during the API action */
    RESULT_ERROR;

    /**
     * Maps an integer code to a constant by its position in the declaration order, so reordering
     * or inserting constants changes the meaning of every code after that point.
     */
    public static BillingResponseCode fromCode(final int code_p)
    {
        final BillingResponseCode[] values = BillingResponseCode.values();

        // For example 0 gives RESULT_OK and 3 gives RESULT_BILLING_UNAVAILABLE. Negative codes,
        // and codes of 7 or more, fall back to RESULT_ERROR instead of throwing.
        return (code_p >= 0 && code_p < values.length) ? values[code_p] : RESULT_ERROR;
    }
}
