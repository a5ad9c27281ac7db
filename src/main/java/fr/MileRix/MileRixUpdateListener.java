package fr.MileRix;

import android.content.DialogInterface;

/**
 * Dialog button handler that starts the deletion of the user's account.
 */
final class MileRixUpdateListener implements DialogInterface.OnClickListener {
    private MileRix city;

    MileRixUpdateListener(final MileRix city){
        this.city = city;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    	MileRix.startAccountDeletion(city);
    }
}
