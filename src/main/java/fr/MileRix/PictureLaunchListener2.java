/*
 * Dialog button handler that opens the Picture activity from the MileRix activity. It passes the
 * id given at construction as the "id" extra.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;

final class PictureLaunchListener2 implements DialogInterface.OnClickListener {
    private final String id;
    private MileRix city;

    PictureLaunchListener2(final MileRix city, final String id){
        this.city = city;
        this.id = id;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Intent intent = new Intent(city, Picture.class);
        intent.putExtra("id", id);
        city.startActivity(intent);
    }
}
