/*
 * Shows a fixed five-row menu of the user's own video sections and opens a different activity for
 * each row tapped. onCreate loads the row labels from string resources, onCreateView binds them to
 * the list through the inner adapter, and the click listener switches on the row position. The
 * label order in onCreate and the case order in the listener must therefore stay in step. Rows 0
 * and 4 detach the click listener when tapped, and onResume attaches it again.
 */
package com.obtatec.video.fragment;

import lorrotia.widget.AmigoListView;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtatec.video.MyApplication;
import com.obtatec.video.R;
import com.obtatec.video.VideoActivity;
import com.obtatec.video.VideoDataActivity;
import com.obtatec.video.VideoSettingActivity;
import com.obtatec.video.download.DownLoadManagerActivity;
import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.StatisticsUtils;

/**
 * 
 * @Description: 我的
 */
public class MainLocalFragment extends Fragment {
	
	private static final String TAG = "MainLocalFragment";
	private static final int VIEW_TYPE_ITEMLIST = 1;
	private AmigoListView mVideoDirList;
	private String[] mTabString = null;
	private VideoDirListAdapter mAdapter;
	private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(getActivity());
		// Order matters: index 0 is local video, 1 offline cache, 2 play history, 3 favourites and
		// 4 settings. This matches the click cases and the cache icon shown only at position 1.
		mTabString = new String[] { 
				getResources().getString(R.string.local_item1),
				getResources().getString(R.string.local_item2),
				getResources().getString(R.string.local_item3),
				getResources().getString(R.string.local_item4),
				getResources().getString(R.string.local_item5)};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_main_local, container, false);
		mVideoDirList = (AmigoListView) view.findViewById(R.id.video_dir);		
		mAdapter = new VideoDirListAdapter();
		mVideoDirList.setAdapter(mAdapter);
		mVideoDirList.setOnItemClickListener(mItemClickListener);
		return view;
	}	

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Restores the listener that rows 0 and 4 clear on click, so the list responds to taps
		// again after returning from those activities; without this the menu would stay
		// unresponsive.
		mVideoDirList.setOnItemClickListener(mItemClickListener);
	}
	
	/**
	 * Caches a row's views; type records which layout the row was inflated from, so a recycled
	 * view of any other kind is not reused.
	 */
	static class ViewHolder {
		TextView itemName;
		ImageView cacheIcon;
		int type;
		
	}

	class VideoDirListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTabString != null ? mTabString.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled view is reused only if it carries a holder built for this row layout;
			// anything else gets a fresh inflate and a new holder.
			if (convertView == null || convertView.getTag() == null
					|| ((ViewHolder) convertView.getTag()).type != VIEW_TYPE_ITEMLIST) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.local_list_item, parent, false);							
				viewHolder.itemName = (TextView) convertView.findViewById(R.id.item_name);	
				viewHolder.cacheIcon = (ImageView) convertView.findViewById(R.id.cache_icon);
				viewHolder.type = VIEW_TYPE_ITEMLIST;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.itemName.setText(mTabString[position]);
			viewHolder.itemName.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
			// Both branches are needed because recycled rows keep the visibility set for their
			// previous position; only the offline cache row shows the icon.
			if(position != 1){
				viewHolder.cacheIcon.setVisibility(View.GONE);
			} else {
				viewHolder.cacheIcon.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0: // local
			{
				Intent intent = new Intent(getActivity(), VideoActivity.class);					
				startActivity(intent);
				// Clearing the listener after launching stops a second tap from starting another
				// activity before the fragment is left; onResume puts it back.
				mVideoDirList.setOnItemClickListener(null);
				// Any throwable from posting the analytics event is only logged, so it never
				// interrupts the navigation already started.
				try {
					StatisticsUtils.postClickEvent(MyApplication.getInstance(), "我的-本地视频点击");
				} catch (Throwable e) {
					Log.i(TAG, "localvideo event error=" + e.toString());
				}				
				break;
			}
			case 1: // offline cache
			{
				Intent intent = new Intent(getActivity(), DownLoadManagerActivity.class);
				startActivity(intent);
				try {
					StatisticsUtils.postClickEvent(MyApplication.getInstance(), "我的-离线缓存点击");
				} catch (Throwable e) {
					Log.i(TAG, "cache send event error=" + e.toString());
				}
				break;
			}
			case 2: // play history
			{
				Intent playedintent = new Intent(getActivity(), VideoDataActivity.class);	
				// The activity extra selects which list the shared data activity shows, and the
				// title reuses this row's own label.
				playedintent.putExtra("activity", "show_played_list");
				playedintent.putExtra("title", getString(R.string.local_item3));
				startActivity(playedintent);
				try {
					StatisticsUtils.postClickEvent(MyApplication.getInstance(), "我的-在线播放历史点击");
				} catch (Throwable e) {
					Log.i(TAG, "playhistory send event error=" + e.toString());
				}
				break;
			}
			case 3: // collect
			{
				Intent favorintent = new Intent(getActivity(), VideoDataActivity.class);
				favorintent.putExtra("activity", "show_favor_list");
				favorintent.putExtra("title", getString(R.string.local_item4));
				startActivity(favorintent);
				try {
					StatisticsUtils.postClickEvent(MyApplication.getInstance(), "我的-收藏点击");
				} catch (Throwable e) {
					Log.i(TAG, "collect send event error=" + e.toString());
				}
				break;
			}
			case 4: // settings
			{
				// Settings posts no click event, and like the local row it detaches the listener
				// until onResume.
				Intent intent = new Intent(getActivity(), VideoSettingActivity.class);					
				startActivity(intent);
				mVideoDirList.setOnItemClickListener(null);
				break;
			}
			}
		}
	};
}
