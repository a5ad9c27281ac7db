/*
 * Dialog button handler that opens the AndroidCamera activity from the MileRix activity. It passes
 * the picture id given at construction as the "forcedIdPicture" extra.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;

final class CameraLaunchListener implements DialogInterface.OnClickListener {
    private final String pictureId;
    private MileRix city;

    CameraLaunchListener(final MileRix city, final String pictureId){
        this.city = city;
        this.pictureId = pictureId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Intent intent = new Intent(city, AndroidCamera.class);
        intent.putExtra("forcedIdPicture", pictureId);
        city.startActivity(intent);
    }
}
