package app.listeners;

import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import in.lorlara.dogsound.ItemActivity;
import in.lorlara.dogsound.R;

public class ItemPopupListener implements PopupMenu.OnMenuItemClickListener {
	public final ItemActivity activity;

	public final int soundResId;
	public final String label;

	/**
	 * soundResId is the sound's resource id and label its file name, as getStream takes them.
	 */
	public ItemPopupListener(ItemActivity activity, int soundResId, String label) {
		this.activity = activity;

		this.soundResId = soundResId;
		this.label = label;
	}

	/**
	 * Runs the chosen "set as" action and tells the user the result.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean done;
		String type;
		int id = item.getItemId();
		if (id == R.id.ringtone) {
			done = activity.setAsRingtone(soundResId, label);
			type = "Ringtone";
		} else if (id == R.id.notification) {
			done = activity.setAsNotification(soundResId, label);
			type = "Notification";
		} else if (id == R.id.alarm) {
			done = activity.setAsAlarm(soundResId, label);
			type = "Alarm";
		} else {
			return false;
		}
		Toast.makeText(activity, done ? type + " set successfully" : "Could not set " + type, Toast.LENGTH_SHORT).show();
		return true;
	}
}
