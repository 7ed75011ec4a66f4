/*
 * Feeds a ListView with notification rows, each showing the sender's name followed by a localized
 * message, a checkbox and the sender's profile picture. getView recycles row views through a
 * ViewHolder tag and rebinds them to the item at the given position. Ticking or unticking a box
 * stores the choice in that NotificationInformation and asks SocialManager to refresh the
 * notifications layout.
 */
package jojo.skyball3.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;

import java.util.ArrayList;

import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;

public class NotificationListItemBaseAdapter extends BaseAdapter
{
	SocialManager socialManager;
	
	SkyBallActivity mainActivity;
	
	/**
	 * Static, so every adapter instance reads the list passed to the most recent constructor.
	 */
	private static ArrayList<NotificationInformation> itemDetailsrrayList;
		 
	private LayoutInflater l_Inflater;
 
	
	public NotificationListItemBaseAdapter(SocialManager socialManager, SkyBallActivity androidActivity, Context context, ArrayList<NotificationInformation> results)
	{
		mainActivity = androidActivity;
		this.socialManager = socialManager;
		itemDetailsrrayList = results;
		l_Inflater = LayoutInflater.from(context);
	}
	
	
 
	@Override
	public int getCount() {
		return itemDetailsrrayList.size();
	}
 
	@Override
	public Object getItem(int position) {
		return itemDetailsrrayList.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list changes.
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null)
		{
			convertView = l_Inflater.inflate(R.layout.notification_item_details_view, null);
			holder = new ViewHolder();
			
			holder.textview_Text = (TextView) convertView.findViewById(R.id.notification_text);
			holder.checkBox_Accept = (CheckBox) convertView.findViewById(R.id.notification_checkbox_accept);
			holder.profilePicture = (ProfilePictureView) convertView.findViewById(R.id.notification_profile_picture);
	
			// The tag caches the child lookups, so recycled rows skip findViewById.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final NotificationInformation notificationInfo = itemDetailsrrayList.get(position);
		String text = notificationInfo.fromName + " " + mainActivity.getString(R.string.notification_message_x_sent_you_a_life);
		holder.textview_Text.setText(text);
		

		
		// A new listener is attached on every bind, so a recycled checkbox updates the
		// notification it now shows, not the one it was first bound to.
		holder.checkBox_Accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				boolean newIsChecked = true;
				if( ((CheckBox) holder.checkBox_Accept).isChecked() )
				{
					newIsChecked = true;
				}
				else
				{
					newIsChecked = false;
				}
				
				// Compares against the stored flag, so SocialManager is called only when the
				// stored state actually changes.
				if (newIsChecked != notificationInfo.isNotificationChecked)
				{				
					notificationInfo.isNotificationChecked = newIsChecked;
					socialManager.UpdateNotificationsLayoutDisplay(false);				
				}
			}
		});
		// setChecked does not fire an OnClickListener, so restoring the saved state here triggers
		// no refresh.
		holder.checkBox_Accept.setChecked(notificationInfo.isNotificationChecked);

		holder.profilePicture.setProfileId(notificationInfo.fromId);

		return convertView;
	}
 

	
	static class ViewHolder
	{
		TextView textview_Text;
		
		CheckBox checkBox_Accept;
		
		ProfilePictureView profilePicture;		
	}
}
