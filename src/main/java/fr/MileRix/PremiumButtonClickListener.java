/*
 * A view click listener that forwards each click to the PremiumExplanation activity's
 * purchasePremium method.
 */
package fr.MileRix;

import android.view.View;

final class PremiumButtonClickListener implements View.OnClickListener {
	private PremiumExplanation explanation;

	PremiumButtonClickListener(PremiumExplanation explanation) {
		this.explanation = explanation;
	}

	public final void onClick(View v) {
		explanation.purchasePremium();
	}
}
