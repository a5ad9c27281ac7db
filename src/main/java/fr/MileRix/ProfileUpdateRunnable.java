package fr.MileRix;

import android.widget.CheckBox;

/**
 * Background job: sends the block-mail box's new state to the server, then notifies blockMailHandler
 * (BlockMailHandler), which reads the result in blockMailSucceeded.
 */
final class ProfileUpdateRunnable implements Runnable {
  private UpdateProfile profile;

  ProfileUpdateRunnable(final UpdateProfile profile) {
    this.profile = profile;
  }

  public final void run() {
    CheckBox checkBlockMail = (CheckBox)profile.findViewById(R.id.checkBlockMail);
    UpdateProfile.blockMailSucceeded = ServerApi.blockMail(profile.getSavedId(), profile.getSavedPassword(), checkBlockMail.isChecked());
    // blockMailSucceeded is assigned before the message is sent, so the handler reads the new value.
    profile.blockMailHandler.sendEmptyMessage(0);
  }
}
