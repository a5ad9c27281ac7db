/*
 * A dialog button listener tied to PremiumExplanation, with an empty onClick, so a press only
 * closes the dialog.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class PremiumDialogListener implements DialogInterface.OnClickListener {
	private PremiumExplanation explanation;

	PremiumDialogListener(PremiumExplanation explanation) {
		this.explanation = explanation;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
