package app.listeners;

import b.b.h.q0;

import in.lorlara.dogsound.ItemActivity;

public class ItemPopupListener implements q0.a_2 {
	public final ItemActivity activity;

	public final int position;
	public final String label;

	/**
	 * Only stores its arguments. It declares no methods of its own.
	 */
	public ItemPopupListener(ItemActivity activity, int position, String label) {
		this.activity = activity;

		this.position = position;
		this.label = label;
	}
}
