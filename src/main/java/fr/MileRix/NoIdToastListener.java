/*
 * Click handler that tells the user, in a long toast built from the registernoid string, that no
 * id is available.
 */
package fr.MileRix;

import android.view.View;
import android.widget.Toast;

final class NoIdToastListener implements View.OnClickListener {
    private MileRix city;

    NoIdToastListener(final MileRix city){
        this.city = city;
    }

    @Override
    public final void onClick(final View v) {
        Toast.makeText(city, city.getString(R.string.registernoid), Toast.LENGTH_LONG).show();
        Toast.makeText(city, city.getString(R.string.registernoid), Toast.LENGTH_LONG).show();
    }
}
