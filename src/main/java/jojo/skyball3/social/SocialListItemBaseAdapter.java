/*
 * Feeds a leaderboard ListView with one row per player: name, score text, rank, profile picture
 * and a share-life button. Rows are recycled through a ViewHolder tag and rebound for each
 * position, so each view property set in one branch is reset in the other. The rank comes from the
 * row's position, with medals for the first three. The share button is hidden on the main player's
 * row and disabled when SocialManager's server data shows a waiting time before that friend can
 * receive another life. A click passes the friend's id to SocialManager.SendLifeTo.
 */
package jojo.skyball3.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;

import java.util.ArrayList;

import jojo.game.server.common.UserInfo;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;

public class SocialListItemBaseAdapter extends BaseAdapter
{
	SocialManager socialManager;
	
	SkyBallActivity mainActivity;
	
	/**
	 * Static, so all adapter instances share the list from the last constructor call.
	 */
	private static ArrayList<UserInformation> itemDetailsrrayList;
		 
	private LayoutInflater l_Inflater;
 
	
	public SocialListItemBaseAdapter(SocialManager socialManager, SkyBallActivity androidActivity, Context context, ArrayList<UserInformation> results)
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
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null)
		{
			convertView = l_Inflater.inflate(R.layout.social_item_details_view, null);
			holder = new ViewHolder();
			
			holder.txt_itemName = (TextView) convertView.findViewById(R.id.name);
			holder.txt_itemScore = (TextView) convertView.findViewById(R.id.score);
			holder.txt_itemRanking = (TextView) convertView.findViewById(R.id.ranking);
			holder.button_share = (Button) convertView.findViewById(R.id.share);
	
			holder.profilePicture = (ProfilePictureView) convertView.findViewById(R.id.profile_picture);
	
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		
		final UserInformation userInfo = itemDetailsrrayList.get(position);

	
		boolean isEnabled = true;
		
		if (userInfo.isMainPlayer)
		{
			isEnabled = false;
		}
		
		// Defaults to enabled: missing server info or a null waiting time both leave sharing
		// allowed. Only a positive time disables it, so 120 disables sharing and 0 allows it.
		boolean isShareLifeEnabled = true;
		if (isEnabled)
		{
			UserInfo currentFacebookUserServerInfo = socialManager.GetUserServerInfo(userInfo.userId);
			if (currentFacebookUserServerInfo != null)
			{
				if (currentFacebookUserServerInfo.timeLeftForReceivingNewLifeFromThePlayer != null)
				{
					if (currentFacebookUserServerInfo.timeLeftForReceivingNewLifeFromThePlayer > 0)
					{
						isShareLifeEnabled = false;
					}
				}
			}			
		}
				
		//set the text in each fields of the row
		holder.txt_itemName.setText(userInfo.userName);
		holder.txt_itemScore.setText(userInfo.highScoreString);

		
		// A row counts as ranked only when it has a GraphUser; without one its rank cell is
		// hidden.
		boolean isScoreValid = true;
		if (userInfo.user != null)
		{
			isScoreValid = true;
		}
		else
		{
			isScoreValid = false;
		}
		
		
		if (isScoreValid)
		{
			// Position is zero-based: positions 0 to 2 clear the text and show gold, silver or
			// bronze backgrounds, while position 4 shows the text 5 with no medal.
			int ranking = position + 1;
			holder.txt_itemRanking.setText(null);
			switch (position)
			{
				case 0:
					holder.txt_itemRanking.setBackgroundResource(R.drawable.medal_gold);
					break;
				case 1:
					holder.txt_itemRanking.setBackgroundResource(R.drawable.medal_silver);
					break;
				case 2:
					holder.txt_itemRanking.setBackgroundResource(R.drawable.medal_bronze);
					break;
				default:
					// Clears any medal a recycled row may still carry.
					holder.txt_itemRanking.setBackgroundDrawable(null);
					holder.txt_itemRanking.setText(ranking + "");
			}
			holder.txt_itemRanking.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the cell's space, so the columns stay aligned with ranked rows.
			holder.txt_itemRanking.setVisibility(View.INVISIBLE);
		}

		GraphUser user = userInfo.user; 
		if (user != null)
		{
			holder.profilePicture.setProfileId(user.getId());
		}
		else
		{
			// Resetting to null stops a recycled row from showing the previous player's picture.
			holder.profilePicture.setProfileId(null);
		}

		if (isEnabled)
		{
			if (isShareLifeEnabled)
			{
				holder.button_share.setEnabled(true);
				holder.button_share.setBackgroundResource(R.drawable.button_share);
				holder.button_share.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						socialManager.SendLifeTo(userInfo.userId);
					}
				});
			}
			else
			{
				// A disabled button delivers no clicks, so a listener left over from an earlier
				// binding of this row cannot send a life.
				holder.button_share.setBackgroundResource(R.drawable.button_share_disabled);
				holder.button_share.setEnabled(false);
			}
			holder.button_share.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.button_share.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
 

	
	static class ViewHolder
	{
		TextView txt_itemName;
		
		TextView txt_itemScore;
		
		TextView txt_itemRanking;
		
		Button button_share;
		
		ProfilePictureView profilePicture;		
	}
}
