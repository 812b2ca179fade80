/*
 * Routes clicks from one NorveLorDetailsController to one of three static handlers, chosen by the
 * code given at construction.
 */
package app.norvelor;

import android.view.View;

import au.com.mitenor.aglenergydev.view.usage.battery.savings.NorveLorDetailsController;

// Click listener for the battery savings details screen; kind picks the handler.
public final class NorveLorClickListener implements View.OnClickListener {
	public final int kind;
	public final NorveLorDetailsController controller;

	public NorveLorClickListener(final NorveLorDetailsController c, final int k) {
		this.kind = k;
		this.controller = c;
	}

	@Override
	public final void onClick(final View view) {
		// Code 0 calls onPeriodPickerClicked and code 1 calls onCloseButtonClicked. Any other
		// value, such as 2 or -1, reaches onFindOutMoreClicked.
		switch (this.kind) {
			case 0: NorveLorDetailsController.onPeriodPickerClicked(this.controller, view); return;
			case 1: NorveLorDetailsController.onCloseButtonClicked(this.controller, view); return;
			default: NorveLorDetailsController.onFindOutMoreClicked(this.controller, view); return;
		}
	}
}
