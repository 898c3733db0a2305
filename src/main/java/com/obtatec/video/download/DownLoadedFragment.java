/*
 * Shows downloaded videos as a grid of folders, grouping videos by the part of their name before
 * the first run of digits. updateAllFolderView reloads the videos from the database and refills
 * two lists that stay aligned by position: folder entries with their counts, and one icon per
 * folder. The adapter reads both lists by that same position. In bulk mode, tapping a folder
 * toggles its position in mBulkList and the indexes of its videos, as strings, in mReBulkList,
 * which the host activity reads through getListAllOp. Every handler casts mContext to
 * DownLoadManagerActivity, so the fragment must be hosted by that activity.
 */
package com.obtatec.video.download;

import lorrotia.widget.AmigoCheckBox;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.video.R;
import com.obtatec.video.download.db.DownLoadDBManager;
import com.obtatec.video.download.downloadserver.DownLoadInfo;
import com.obtatec.video.utils.SkinMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DownLoadedFragment extends Fragment{
	
	private RelativeLayout mOperationLayout;
	private DownLoadDBManager downLoadDBManager;
	private DownLoadedAdapter mDownLoadedAdapter;
	private GridView mGridView;
	private Context mContext;
	/**
	 * Positions of selected folders in mFolderList, kept as boxed Integer so that remove deletes
	 * by value rather than by index.
	 */
	private ArrayList<Integer> mBulkList = new ArrayList<Integer> ();
	/**
	 * Indexes into mPathList of every video in the selected folders, stored as decimal strings
	 * such as "3".
	 */
	private ArrayList<String> mReBulkList = new ArrayList<String> ();
	private LongClickEvent mEvent;
	private TextView mNumView;
	private ImageLoader mImageLoader;
	/**
	 * Every downloaded video as returned by the database; the indexes in mReBulkList refer to this
	 * list.
	 */
	List<DownLoadInfo> mPathList = new ArrayList<DownLoadInfo>();
	private LinearLayout mEmptyVideoList;
	/**
	 * Picture of the first video met in each folder, held at the same position as that folder in
	 * mFolderList.
	 */
	private ArrayList<String> mFolderIconList;
	/**
	 * Folder name to video count pairs, in first-seen order; the adapter holds this same instance.
	 */
	private ArrayList<Map.Entry<String, Integer>> mFolderList;
	
	/**
	 * The framework uses this constructor when it recreates the fragment, and mContext is then
	 * filled in onCreateView.
	 */
	public DownLoadedFragment() {
		Log.d("video_dl", "DownLoadedFragment");
	}
	
	public DownLoadedFragment ( Context context ) {
		mContext = context;
		Log.d("video_dl", "DownLoadedFragment 0");
	}
	
	public void setLongClickEvent ( LongClickEvent event ){
		mEvent = event;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("video_dl", "onCreateView");
		// Needed after the no-argument constructor, which leaves mContext null.
		if (mContext == null) {
			mContext = getActivity();
		}
		View view = inflater.inflate(R.layout.downloaded_fragment, container, false);
		mGridView = (GridView) view.findViewById(R.id.downloaded_listview);
		LinearLayout batch_layout = (LinearLayout) view.findViewById(R.id.batch_operate);
		batch_layout.setOnClickListener(batchClickListener);
		mOperationLayout = (RelativeLayout) view.findViewById(R.id.operation);
		mNumView = (TextView) view.findViewById(R.id.video_number);
		mEmptyVideoList = (LinearLayout) view.findViewById(R.id.empty_video_list);
		TextView emptyTv = (TextView) view.findViewById(R.id.empty_tv);
		TextView emptyTvTwo = (TextView) view.findViewById(R.id.empty_tv_two);
		// Theme type 2 gets white empty-state text at alpha 0x33.
		if(SkinMgr.getInstance().getThemeType() == 2) {
			emptyTv.setTextColor(0x33ffffff);
			emptyTvTwo.setTextColor(0x33ffffff);
		}
		view.setBackgroundColor(SkinMgr.getInstance().getBackgroudColor());
		mNumView.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());
		TextView batchtext = (TextView)view.findViewById(R.id.batch_text);
		batchtext.setTextColor(SkinMgr.getInstance().getContentColorSecondaryOnBackgroud());
		// The database manager and both lists must exist before updateAllFolderView, which reads
		// and refills them.
		downLoadDBManager = new DownLoadDBManager(getActivity());
		mFolderList = new ArrayList<Entry<String, Integer>>();
		mFolderIconList = new ArrayList<String>();
		updateAllFolderView();
		mImageLoader = ImageLoader.getInstance();
		// The adapter shares mFolderList, so refilling it in place shows after
		// notifyDataSetChanged.
		mDownLoadedAdapter = new DownLoadedAdapter(getActivity(), mFolderList);
		mGridView.setAdapter(mDownLoadedAdapter);
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 300 is the request code bulkOnClick uses to open a folder, so returning from it reloads
		// the folders from the database.
		if(300 == requestCode){
			updateAllFolderView();
			mDownLoadedAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Hides the count and batch bar and shows the empty-state view when the list is null or empty.
	 */
	private void showTmptyVideoBg(List<DownLoadInfo> paths) {
		if (paths != null && paths.size() > 0) {
			mNumView.setVisibility(View.VISIBLE);
			mOperationLayout.setVisibility(View.VISIBLE);
			mEmptyVideoList.setVisibility(View.GONE);
		}else {
			mNumView.setVisibility(View.GONE);
			mOperationLayout.setVisibility(View.GONE);
			mEmptyVideoList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Example: names "Show1", "Show2" and "Movie" give the key "Show" counted 1 then 2, and
	 * "Movie" counted 1. mFolderList becomes [Show=2, Movie=1], and mFolderIconList holds the
	 * pictures of "Show1" and "Movie".
	 */
	private void updateAllFolderView() {
		try {
			if(mFolderList != null){
				mFolderList.clear();
			}
			if(mFolderIconList != null){
				mFolderIconList.clear();
			}
			// If the query returns null, the size() call below throws, and the catch leaves both
			// lists empty.
			mPathList = downLoadDBManager.queryDownLoadedInfo();
			showTmptyVideoBg(mPathList);
			mNumView.setText(getString(R.string.downloadvideo_count, (mPathList != null ? mPathList.size(): 0)));
			// First-seen order keeps each folder's position equal to the position of its icon,
			// which is added in the same loop.
			LinkedHashMap<String, Integer> mMap = new LinkedHashMap<String, Integer>();
			if (mPathList.size() != 0){
				for(int i = 0; i < mPathList.size(); i++){
					// Only element 0, the text before the first digit run, is used as the key.
					String[] key = mPathList.get(i).getVideoName().split("\\d+", -1);
					if(!mMap.containsKey(key[0])){
						mMap.put(key[0], 1);
						mFolderIconList.add(mPathList.get(i).getVideoPic());
					} else{
						Integer integer = mMap.get(key[0]);
						mMap.put(key[0], integer + 1);
					}
				}
			}
			if(mFolderList != null){
				mFolderList.addAll(mMap.entrySet());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives the same key as updateAllFolderView, so comparing it with a folder's name finds that
	 * folder's videos.
	 */
	private String folderKey(DownLoadInfo info) {
		return info.getVideoName().split("\\d+", -1)[0];
	}

	/**
	 * Does nothing until onCreateView has created the database manager; after that it reloads the
	 * folders and redraws the grid.
	 */
	public void getQueryDownLoadedInfo() {
		if ( downLoadDBManager != null ){
			updateAllFolderView();
			mDownLoadedAdapter.notifyDataSetChanged(mFolderList);
		}
	}

	private OnClickListener batchClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Enters batch mode only when a long-click listener is registered and bulk mode is
			// off, and hides the batch bar while selecting.
			if (mEvent != null && !((DownLoadManagerActivity)mContext).isMbIsBulk()) {
				((DownLoadManagerActivity)mContext).enterBatchMode();
				mOperationLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * In bulk mode a tap toggles the folder's selection; otherwise it opens
	 * DownLoadedFolderActivity, titled with the folder's key.
	 */
	private OnClickListener bulkOnClick = new OnClickListener() {
		public void onClick(View v) {
			if ( v instanceof ImageView ) {
				ImageView imageView = (ImageView) v;
				Entry<String, Integer> entry = null;
				// This is the position getView set on the icon.
				Integer position = (Integer) imageView.getTag();
				if ( ((DownLoadManagerActivity)mContext).isMbIsBulk() ) {
					if ( mBulkList.contains(position) ) {
						// position is an Integer, so this calls remove(Object) and drops that
						// value, not the element at that index.
						mBulkList.remove(position);
						String name = mFolderList.get(position).getKey();
						// Videos join a folder when their own key equals the folder key.
						for ( int i = 0 ; i < mPathList.size(); i++ ) {
							if ( folderKey(mPathList.get(i)).equals(name) ) {
								// Removes the String value; deselecting a folder whose videos sit
								// at indexes 0 and 2 removes "0" and "2".
								mReBulkList.remove("" + i);
							}
						}
					} else {
						mBulkList.add(position);
						String name = mFolderList.get(position).getKey();
						for (int i = 0 ; i < mPathList.size(); i++) {
							if ( folderKey(mPathList.get(i)).equals(name) ) {
								mReBulkList.add("" + i);
							}
						}
					}
					setActivityMenuStatus();
					mDownLoadedAdapter.notifyDataSetChanged();
				} else {
					entry = mFolderList.get(position);
					Intent intent = new Intent(getActivity(), DownLoadedFolderActivity.class);
					String videoName = entry.getKey();
					intent.putExtra("title", videoName);
					startActivityForResult(intent, 300);
				}
			}
		}
	};

	/**
	 * A long press that enters bulk mode is consumed, so bulkOnClick does not also toggle the
	 * folder it has just selected.
	 */
	private OnLongClickListener longClickListener = new OnLongClickListener (){
		public boolean onLongClick(View v) {
			if ( v instanceof ImageView ) {
				ImageView imageView = (ImageView) v;
				Integer position = (Integer) imageView.getTag();
				if ( mEvent != null && !((DownLoadManagerActivity)mContext).isMbIsBulk() ) {
					mEvent.onLongClickListener(position);
					mOperationLayout.setVisibility(View.GONE);
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Ignores taps outside bulk mode. It adds or removes a folder only when its membership differs
	 * from the state the checkbox shows, so a repeated event leaves the lists unchanged.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View view) {
			if ( ((DownLoadManagerActivity)mContext) != null && !((DownLoadManagerActivity)mContext).isMbIsBulk() ) {
				return;
			}
			if ( view instanceof AmigoCheckBox ) {
				AmigoCheckBox checkBox = (AmigoCheckBox) view;
				Integer pos = (Integer) checkBox.getTag();
				if ( checkBox.isChecked() ) {
					if (! mBulkList.contains(pos) ) {
						mBulkList.add(pos);
						String name = mFolderList.get(pos).getKey();
						for ( int i = 0; i < mPathList.size(); i++ ){
							if ( folderKey(mPathList.get(i)).equals(name) ) {
								mReBulkList.add("" + i);
							}
						}
					}
				} else {
					if (mBulkList.contains(pos)) {
						mBulkList.remove(pos);
						String name = mFolderList.get(pos).getKey();
						for ( int i = 0; i < mPathList.size(); i++ ) {
							if ( folderKey(mPathList.get(i)).equals(name) ) {
								mReBulkList.remove("" + i);
							}
						}
					}
				}
				setActivityMenuStatus();
			}
		}
	};

	/**
	 * Compares the number of selected folders with the adapter's folder count, so 2 of 3 selected
	 * passes false and 3 of 3 passes true. It then refreshes the delete tab title.
	 */
	private void setActivityMenuStatus(){
		if ( mBulkList != null ) {
			if (mBulkList.size() < mDownLoadedAdapter.mPathList.size()) {
				((DownLoadManagerActivity)mContext).changeAllCheckedState(false);
			} else {
				((DownLoadManagerActivity)mContext).changeAllCheckedState(true);
			}
		}
		((DownLoadManagerActivity)mContext).updateDeleteTabTitle();
	}
	
	/**
	 * Selects the folder at pos and all its videos, then redraws the grid and updates the delete
	 * tab title.
	 */
	public void addSingleToBulk ( int pos ) {
		mBulkList.add(pos);
		String name = mFolderList.get(pos).getKey();
		for ( int i = 0; i < mPathList.size(); i++ ){
			if ( folderKey(mPathList.get(i)).equals(name) ) {
				mReBulkList.add("" + i);
			}
		}
		mDownLoadedAdapter.notifyDataSetChanged();
		((DownLoadManagerActivity)mContext).updateDeleteTabTitle();
	}
	
	/**
	 * Changes no selection; it only redraws the grid and refreshes the delete tab title.
	 */
	public void addSingleToBulk() {
		mDownLoadedAdapter.notifyDataSetChanged();
		((DownLoadManagerActivity)mContext).updateDeleteTabTitle();
	}

	/**
	 * Fills mBulkList with every folder position and mReBulkList with every video index; with 5
	 * videos the latter is "0".."4".
	 */
	public void addAllToBulk() {
		mBulkList.clear();
		mReBulkList.clear();
		int num = mPathList.size();
		for (int i = 0; i < num; i++) {
			mReBulkList.add("" + i);
		}
		for (int i = 0; i < mFolderList.size(); i++) {
			mBulkList.add(i);
		}
		mDownLoadedAdapter.notifyDataSetChanged();
	}

	/**
	 * After this, every checkbox shows unchecked while bulk mode is on.
	 */
	public void removeAllFromBulk() {
		mBulkList.clear();
		mReBulkList.clear();
		mDownLoadedAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the live list rather than a copy, so the caller sees later selection changes.
	 */
	public ArrayList<String> getListAllOp(){
		return mReBulkList;
	}

	/**
	 * Kept in each item view's tag, so a recycled view skips findViewById.
	 */
	static class ViewHolder {
		TextView mVideoTitle;
		ImageView mVideoImg1;
		TextView mVideoNum;
		AmigoCheckBox checkBox;
		RelativeLayout bulkzone;
	}


	private class DownLoadedAdapter extends BaseAdapter {
		private LayoutInflater mInfalter;
		/**
		 * Holds folder entries, not videos, and hides the fragment's field of the same name.
		 */
		private ArrayList<Entry<String, Integer>> mPathList;

		public DownLoadedAdapter(Context context, ArrayList<Entry<String, Integer>> pathList) {
			mInfalter = LayoutInflater.from(context);
			mPathList = pathList;
		}

		/**
		 * Rebinds to the given list, then redraws.
		 */
		public void notifyDataSetChanged(ArrayList<Entry<String, Integer>> pathList) {
			mPathList = pathList;
			notifyDataSetChanged();
		}

		public int getCount() {
			return mPathList == null ? 0 : mPathList.size();
		}

		/**
		 * No item objects are exposed; getView reads its entries directly.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Listeners are attached only on first inflation, since they read the position from
			// tags that are reset on every bind.
			if (view == null) {
				holder = new ViewHolder();
				view = mInfalter.inflate(R.layout.downloaded_item, null);
				holder.mVideoTitle = (TextView) view.findViewById(R.id.name);
				holder.bulkzone = (RelativeLayout) view.findViewById(R.id.bulkzone);
				holder.checkBox = (AmigoCheckBox) view.findViewById(R.id.bulk_checkbox);
				holder.mVideoImg1 = (ImageView) view.findViewById(R.id.folder_icon1);
				holder.mVideoNum = (TextView) view.findViewById(R.id.num);
				holder.checkBox.setOnClickListener(onClickListener);
				holder.mVideoImg1.setOnClickListener(bulkOnClick);
				holder.mVideoImg1.setOnLongClickListener(longClickListener);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Works only while mFolderIconList stays aligned by position with the folder list.
			mImageLoader.displayImage(mFolderIconList.get(position), holder.mVideoImg1);
			Entry<String, Integer> entry = mPathList.get(position);
			String folderPath = entry.getKey();
			Integer folderSize = entry.getValue();
			holder.mVideoNum.setText(getString(R.string.video_count, folderSize));
			holder.mVideoTitle.setText(folderPath);
			holder.mVideoNum.setTextColor(SkinMgr.getInstance().getContentColorThirdlyOnBackgroud());
			holder.mVideoTitle.setTextColor(SkinMgr.getInstance().getContentColorPrimaryOnBackgroud());
			// The checked state is restored from mBulkList because a recycled view keeps the
			// previous item's state.
			if (((DownLoadManagerActivity)mContext).isMbIsBulk()) {
				holder.bulkzone.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(mBulkList.contains(position));
			} else {
				holder.bulkzone.setVisibility(View.GONE);
			}
			// Tags are reset on every bind so the shared handlers get the position of the item now
			// shown.
			holder.checkBox.setTag(position);
			holder.mVideoImg1.setTag(position);
			return view;
		}
	}
}
