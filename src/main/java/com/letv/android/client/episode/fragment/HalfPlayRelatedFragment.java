/*
 * Shows the related-videos list under the half-screen album player. It loads the list cache-first
 * and then from the network, binds it to a ListView through HalfRelatedAdapter, and turns item
 * clicks into in-place playback through PlayAlbumController or a fresh album launch. onCreateView
 * registers the fragment as the controller's relatedCallBack. Each later notify is posted to the
 * main looper and, depending on the controller's relatedCallBackState, moves the list selection
 * and refreshes the top recommendation overlay and the pay-guide header. The fragment reads cid,
 * vid and the pay-guide flag from the controller and writes back the merged recommendation list
 * and the related list.
 */
package com.letv.android.client.episode.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.video.R;
import com.letv.android.client.activity.AlbumPlayActivity;
import com.letv.android.client.episode.PlayAlbumController;
import com.letv.android.client.episode.adapter.HalfRelatedAdapter;
import com.letv.android.client.episode.callback.PlayAlbumControllerCallBack;
import com.letv.android.client.episode.parser.RelateParser;
import com.letv.android.client.episode.utils.EpisodeUtils;
import com.letv.android.client.fragment.LetvBaseFragment;
import com.letv.android.client.utils.AlbumLaunchUtils;
import com.letv.android.client.view.PublicLoadLayout;
import com.letv.android.client.webview.LetvWebViewActivity;
import com.letv.core.api.LetvRequest;
import com.letv.core.api.MediaAssetApi;
import com.letv.core.bean.AlbumNew;
import com.letv.core.bean.CmsBean;
import com.letv.core.bean.DataHull;
import com.letv.core.bean.RecAlbumBean;
import com.letv.core.bean.RecommendBean;
import com.letv.core.bean.RecommendInfoListBean;
import com.letv.core.bean.RelateBean;
import com.letv.core.bean.RelateSetBean;
import com.letv.core.bean.VideoBean;
import com.letv.core.bean.VideoRelatedListBean;
import com.letv.core.db.PreferencesManager;
import com.letv.core.image.ImageDownloader;
import com.letv.core.utils.BaseTypeUtils;
import com.letv.core.utils.LetvUtils;
import com.letv.core.utils.LogInfo;
import com.letv.core.utils.NetworkUtils;
import com.letv.core.utils.StatisticsUtils;
import com.letv.core.utils.StringUtils;
import com.letv.core.utils.UIsUtils;
import com.letv.core.volley.VolleyRequest;
import com.letv.core.volley.VolleyResponse;
import com.letv.core.volley.toolbox.SimpleResponse;
import com.letv.core.volley.toolbox.VolleyDiskCache;
import com.letv.datastatistics.DataStatistics;
import com.letv.datastatistics.util.PageIdConstant;

public class HalfPlayRelatedFragment extends LetvBaseFragment implements AdapterView.OnItemClickListener, PlayAlbumControllerCallBack{

    private HalfRelatedAdapter mHalfRelatedAdapter;
    private AlbumPlayActivity mAlbumPlayActivity;
    /**
     * One list instance, handed to the adapter in initView and later to the controller;
     * relatedVideoResponse refills it in place with clear then addAll, so every holder keeps
     * seeing the same object.
     */
    private VideoRelatedListBean relatedBeanArray = new VideoRelatedListBean();
    /**
     * Set by RelateVipView.showPayBeVipStatus from the controller's pay-guide flag and copied into
     * the adapter on each response.
     */
    private boolean isVipTab = false;
    private static final String TAG = "devlog";
    /**
     * Static, so shared by every instance and kept after this fragment is gone; code here only
     * ever sets these flags to true, never back to false.
     */
    public static boolean  isMyTopClick  = false;//点击正片信息回传status
    public static boolean  isRecommendClick  = false;//点击猜你喜欢信息回传status
    public static boolean  isonRelatedVideoClick  = false;//点击相关推荐信息
    //头部浮层
    private RelativeLayout pastEventRela; 
	private TextView topTitle;
	private TextView recomPlayNum;
	private TextView recomUpdate;
	private ImageView  recomImageView;
	private ImageView playButton;
	private ImageView likeButton;
	/**
	 * Set by topViewReport and never reset, so the overlay exposure is posted at most once per
	 * fragment instance.
	 */
	private boolean topRecommendViewIsShow = false;//浮层是否展现
    private ListView relateListView;
    private PublicLoadLayout root;
    private Context mContext;
    private PlayAlbumController playAlbumController;
    /**
     * Bound to the main looper so notify can hand work to the UI thread whichever thread the
     * controller calls it from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isVisibleToUser = true; 
    private boolean isPrepared = true;
    /**
     * All three start true; isNeedReport is cleared after one successful report and re-armed when
     * the fragment is hidden, so each visible period reports the list at most once.
     */
    private boolean isNeedReport = true;
    
    private ImageView fiveScreenLogoImageView;
    private boolean isNormalVideo;
	/**
	 * Stays -1 until initTopView parses the overlay album's pid; the overlay click handler reads
	 * this field at click time, not a captured copy.
	 */
	private long pid = -1;
	
	
	private View mVipLoginView;
	private RelateVipView mRelateVipView;
    /**
     * Posts the list-exposure statistic only when the list has data, a report is pending and the
     * fragment is visible. Without the pay guide it sends the big-data action with the first
     * recommendation's reid, area and bucket; with the pay guide it sends a plain statistics post
     * instead. An exception from either path skips the isNeedReport reset, so the next call tries
     * again.
     */
    private void reportRelate() {
        if (!BaseTypeUtils.isListEmpty(relatedBeanArray) && isNeedReport && isVisibleToUser) {
            LogInfo.log(TAG,"relatedBeanArray.size() > 0");
            try {
            	
            	if(!playAlbumController.getIsShowPayGuide()){

					LogInfo.LogStatistics("相关。。。。");
				
					StringBuffer sb = new StringBuffer();
					sb.append("fl=").append("93");
					sb.append("&").append("wz=").append("4");
					sb.append("&").append("pageid=").append(PageIdConstant.halpPlayPage);
					
	            	// These stay null when the recommendation list is null or empty and are then
	            	// passed on as null.
	            	String reid = null;
	            	String area = null;
	            	String bucket = null;
					RecommendInfoListBean recommendData = relatedBeanArray.getRecommendPlayerLibsList();
					if(recommendData != null  && recommendData.size() > 0){
						RecommendBean recommendBean= recommendData.get(0);
						reid = recommendBean.reid;
						area = recommendBean.area;
						bucket = recommendBean.bucket;
					}
					
					DataStatistics.getInstance().sendActionInfoBigData(
							getActivity(),
							"0",
							"0",
							LetvUtils.getPcode(),
							"25",
							sb.toString(),
							"0",
							playAlbumController.cid+"",
							playAlbumController.getVideoBean().getPid()+"",
							playAlbumController.vid+"",
							LetvUtils.getUID(),
							reid,
							area,
							bucket,
							null,
							"-",
							PreferencesManager.getInstance().isLogin() ? 0 : 1);
					
				}else{
					
					LogInfo.LogStatistics("会员111" + " " + playAlbumController.getVideoBean());
		            StatisticsUtils.staticticsInfoPost(getActivity(), "19", "93", null, 4,
		            		null, PageIdConstant.halpPlayPage, 
		                    playAlbumController.cid+"",
		                    playAlbumController.getVideoBean().getPid()+"",
		                    playAlbumController.vid+"",
		                    "-",
		                    "-");
					
				}
	            
	            
	            isNeedReport = false;
	            
            } catch (Exception e) {

                e.printStackTrace();

            }
        }
    }

    /**
     * Only records visibility and does not call lazyLoad; loading and reporting are driven from
     * onCreateView and relatedVideoResponse. Hiding re-arms the report for the next time the
     * fragment is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (!isVisibleToUser) {
            isNeedReport = true;
        }
    }
    
    /**
     * The request goes out only while the list is empty, so a recreated view that still holds data
     * does not fetch again. reportRelate does nothing while the list is still empty; in that case
     * the report comes later from relatedVideoResponse.
     */
    private void lazyLoad() {
        // 通过标志isPrepared判断View是否初始化完成，确保lazyLoad方法一定在initview之后调用
        if (isPrepared && isVisibleToUser){
            LogInfo.log(TAG,"HalfPlayRelatedFragment .....");
            if ( BaseTypeUtils.isListEmpty(relatedBeanArray))  {
                requestRelatedVideoTask();
            }
            reportRelate();
        }
    }
	
	public HalfPlayRelatedFragment() {
		LogInfo.log(TAG,"HalfPlayRelatedFragmentPlayerLibs2>>");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		LogInfo.log(TAG,"onCreateView >>");
		// The cast requires the host to be AlbumPlayActivity. Registering as relatedCallBack here
		// means controller notifications reach this fragment from this point on.
		mAlbumPlayActivity = (AlbumPlayActivity)getActivity();
		playAlbumController = mAlbumPlayActivity.getPlayAlbumController();
		playAlbumController.relatedCallBack = this;
		mContext = getActivity().getApplicationContext();
		LogInfo.log(TAG,"HalfPlayRelatedFragment onCreateView >> " + mContext);
		// Snapshot taken at view creation; isShowTopView and onRelatedRecommendClick use this
		// copy, while relatedVideoResponse asks the controller each time.
		isNormalVideo = playAlbumController.isVideoNormal();
		
        // root must exist before initView, which finds every child view under it.
        root = PublicLoadLayout.createPage(getActivity(), R.layout.letv_detailplay_half_related_playerlibs);
        initView();
        root.loading(false);
        // The retry does nothing when no network is available.
        root.setRefreshData(new PublicLoadLayout.RefreshData() {
			
			@Override
			public void refreshData() {
				if(NetworkUtils.isNetworkAvailable(mContext)){
					requestRelatedVideoTask();
				}
			}
		});

		// Needs relateListView, mVipLoginView and mRelateVipView, so it must come after initView.
		mRelateVipView.showPayBeVipStatus();
		initTopView();
		
		// Set before lazyLoad so the first request and report are allowed now that the views
		// exist.
		isPrepared = true;
        lazyLoad();
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-evaluates the pay guide on every resume, so the header follows login or VIP changes
		// made while the fragment was paused.
		if(mRelateVipView !=null){
			mRelateVipView.showPayBeVipStatus();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// lazyLoad only runs from onCreateView, which sets the flag true again before calling it.
		isPrepared = false;
	}

	/**
	 * Decides by the album's category id. For cid 11 the overlay shows when platformVideoInfo is
	 * positive or relationId is non-empty, in both cases only for a non-normal video. The listed
	 * ids never show it. Any other id shows it only when platformVideoInfo is positive and the
	 * video is not normal. Example: cid 11, platformVideoInfo 0, relationId "x", isNormalVideo
	 * false gives true; cid 3 gives false whatever the other values.
	 */
	private boolean isShowTopView(AlbumNew tabAlbumInfoBean) {
    	boolean IsShow = false;
    	LogInfo.log("devlog", "isShowTopView isNormalVideo : " + isNormalVideo + " tabAlbumInfoBean.getPlatformVideoInfo() " + tabAlbumInfoBean.getPlatformVideoInfo());
    	switch (tabAlbumInfoBean.getCid()) {
    	case 11:
			if (tabAlbumInfoBean.getPlatformVideoInfo() > 0 && !isNormalVideo) {
				IsShow = true;
			} else if (!TextUtils.isEmpty(tabAlbumInfoBean.getRelationId())) {
				if (!isNormalVideo) {
					IsShow = true;
				}
			}
			break;
		
    	case 3:
    	case 4:
    	case 6:
    	case 9:
    	case 14:
    	case 20:
    	case 22:
    	case 23:
    	case 30:
    	case 34:
    	case 1004:
			break;
		default:
			if(tabAlbumInfoBean.getPlatformVideoInfo() > 0&&!isNormalVideo){
				IsShow = true;
			}
			break;
		}
    	return IsShow;
	}
    
	/**
	 * Posts the overlay exposure only when the overlay is actually visible and has not been
	 * reported before.
	 */
	private void topViewReport() {
		if(pastEventRela != null &&pastEventRela.getVisibility() == View.VISIBLE &&!topRecommendViewIsShow ){
			
			LogInfo.LogStatistics("半屏播放器完整版浮层推荐曝光");
			
			StatisticsUtils.staticticsInfoPost(getActivity(), "19", "h2131", null, 0,
		    		null, PageIdConstant.halpPlayPage, 
		                    null,
		                    null,
		                    null,
		                    null,
		                    null);
			
			topRecommendViewIsShow = true;
		}
	}
	
	/**
	 * Prefers pic400 and falls back to pic320. Example: pic400 empty and pic320 "u" gives "u";
	 * both empty gives "".
	 */
	private String getImageViewUrl(RecAlbumBean bean){
		String imagUrl;
		if(TextUtils.isEmpty(bean.getPic400())){
			if(TextUtils.isEmpty(bean.getPic320())){
				imagUrl = "";
			}else{
				imagUrl = bean.getPic320();
			}
		}else{
			imagUrl = bean.getPic400();
		}
		return imagUrl;
	}
	
	/**
	 * Binds the overlay from the controller's RecAlbumInfo only while the overlay is still GONE,
	 * so repeated calls from notify state 7 leave an already shown overlay as it is. When there is
	 * no RecAlbumInfo the overlay is hidden.
	 */
	private void initTopView() {
		LogInfo.log(TAG, "initTopView playAlbumController " + playAlbumController);
		if(playAlbumController.getRecAlbumInfo()!= null && pastEventRela.getVisibility() == View.GONE ){
			
			final RecAlbumBean bean = playAlbumController.getRecAlbumInfo();
			pastEventRela.setVisibility(View.VISIBLE);
		
			try {
				// Called after the overlay is made visible, because topViewReport checks
				// visibility; a failure in reporting must not stop the binding below.
				topViewReport();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			pid = EpisodeUtils.stringToLong2(bean.getPid());
			pastEventRela.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v instanceof ImageView){
						v.setBackgroundResource(R.drawable.letv_relate_play_select);
					}
					// Launches the album using the pid parsed above, with vid 0 and source 23, and
					// records the click in the static flag and the statistics.
					AlbumLaunchUtils.launch(getActivity(), pid, 0, 23);
					isMyTopClick = true;
					LogInfo.LogStatistics("点击正片推荐");
					StatisticsUtils.setPlayInfoRef(3);
					StatisticsUtils.setActionProperty("h214", 1, "");
					 
					 
					 StatisticsUtils.staticticsInfoPost(getActivity(), "0", "h214", "1000", 1,
			                   null,PageIdConstant.halpPlayPage, 
			                   null,
			                   null,
			                   null,
			                   null,
			                   null);
					
				}
			});

			topTitle.setText(bean.getNameCn());
			// The corner mark text is still set, but the view stays hidden.
			recomUpdate.setVisibility(View.GONE);
			recomUpdate.setText(bean.getCornerMark());
			ImageDownloader.getInstance(mContext).download(recomImageView, getImageViewUrl(bean));
			String playCountStr = bean.getPlayCount();
			// The play-count row is filled only for a non-empty count other than "0"; otherwise
			// its visibility is left as the layout set it. The count is trimmed, parsed with
			// stringToLong2 and formatted with getPlayCountsToStr.
			if(!TextUtils.isEmpty(playCountStr) && !"0".equals(playCountStr)){
				LogInfo.log("devlog", "playCountStr : " + playCountStr);
				recomPlayNum.setVisibility(View.VISIBLE);
				Drawable playNumNormalDrawable = mContext.getResources().getDrawable(R.drawable.letv_playnum_normal);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// 16x16 first or the icon would not show.
				playNumNormalDrawable.setBounds(0, 0, 16, 16);
				recomPlayNum.setCompoundDrawables(playNumNormalDrawable, null, null, null);
				recomPlayNum.setCompoundDrawablePadding(10);
				recomPlayNum.setTextColor(mContext.getResources().getColor(R.color.letv_color_ffa1a1a1));
				recomPlayNum.setText(EpisodeUtils.getPlayCountsToStr(EpisodeUtils.stringToLong2(playCountStr.trim())));
			}

			
		}else if(playAlbumController.getRecAlbumInfo() == null ){
			pastEventRela.setVisibility(View.GONE);
		}
		
		
	}

    /**
     * The code argument is ignored; handlerData reads relatedCallBackState when the posted
     * runnable runs, not when notify is called.
     */
    @Override
    public void notify(final int code) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                handlerData();
            }
        });
    }

	@Override
	public void notify(Bundle bundle) {
		
	}
    /**
     * Marks the playing vid in the adapter and scrolls to the row before the one that holds it.
     * Example: if getListViewSelectionByVid returns 3, the list is set to row 2. Any exception
     * from setSelection is caught and printed.
     */
    private void setRelateViewSelection() {
    	if(mHalfRelatedAdapter != null && playAlbumController != null && playAlbumController.getVideoBean() != null) {
    		mHalfRelatedAdapter.setCurID(playAlbumController.vid);
    		mHalfRelatedAdapter.notifyDataSetChanged();
    		int sec = relatedBeanArray.getListViewSelectionByVid(playAlbumController.vid);
    		try {
				relateListView.setSelection(sec - 1);//防止数组越界
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
	
	/**
	 * State 7 refreshes the selection, the overlay and the pay-guide header; state 9 only moves
	 * the selection; every other state is ignored.
	 */
	private void handlerData() {
		if(playAlbumController != null){
			LogInfo.log(TAG, " playAlbumController>><< " + playAlbumController != null?" playAlbumController.getVideoBean() " + playAlbumController.getVideoBean():" playAlbumController = null ");
			switch (playAlbumController.relatedCallBackState) {
				case 7:
					setRelateViewSelection();
					initTopView();
					if(mRelateVipView != null){
						mRelateVipView.showPayBeVipStatus();
					}
					break;
				case 9:
					setRelateViewSelection();
					break;
				default:
					break;
			}
		}
	}

    /**
     * The disk-cache key combines cid, vid and pid, so each video has its own cache entry. With
     * CACHE_THEN_NETROWK, onCacheResponse runs first and sets the URL that the network leg then
     * uses. Network SUCCESS rebinds the list, RESULT_ERROR shows the data-error page and any other
     * state shows the network-error page.
     */
    private void requestRelatedVideoTask() {

        new LetvRequest<VideoRelatedListBean>(mContext, VideoRelatedListBean.class)
                .setRequestType(VolleyRequest.RequestManner.CACHE_THEN_NETROWK)
                .setCache(new VolleyDiskCache(mContext, "requestRelatedVideoTask" + playAlbumController.getCid() + "_" + playAlbumController.getVid() + "_" + playAlbumController.getPid()))
                .setParser(new RelateParser())
                .setCallback(new SimpleResponse<VideoRelatedListBean>() {

                    @Override
                    public void onNetworkResponse(VolleyRequest<VideoRelatedListBean> request, VideoRelatedListBean result,
                            DataHull hull, VolleyResponse.NetworkResponseState state) {
                        switch (state) {
                        case SUCCESS:
                            relatedVideoResponse(result);
                            break;
                        case RESULT_ERROR:
                        	if(root != null){
                        		root.dataError(false);
                        	}
                            break;
                        default:
                        	if(root != null){
                        		root.netError(false);
                        	}
                            break;
                        }
                    }

                    @Override
                    public void onCacheResponse(VolleyRequest<VideoRelatedListBean> request, VideoRelatedListBean result,
                            DataHull hull, VolleyResponse.CacheResponseState state) {
                        if (state == VolleyResponse.CacheResponseState.SUCCESS) {
                            relatedVideoResponse(result);
                        }
                        // Runs whether or not the cache hit, and uses vid, pid and cid as they are
                        // at this moment.
                        request.setUrl(MediaAssetApi.getInstance().getRelateUrl(String.valueOf(playAlbumController.getVid()),
                                String.valueOf(playAlbumController.getPid()), String.valueOf(playAlbumController.getCid())));
                    }

                    @Override
                    public void onErrorReport(VolleyRequest<VideoRelatedListBean> request, String message) {
                        super.onErrorReport(request, message);
                    }

                }).add();
    }
    
    /**
     * Can run twice for one request, once for the cache hit and once for the network result. It
     * builds the controller's recommendation list: for a non-normal video the self video is put
     * first unless a recommendation already has its id, then all recommendations follow. Example:
     * self id 5 with recommendation ids [7, 9] gives [5, 7, 9]; with [5, 9] it gives [5, 9].
     */
    private void relatedVideoResponse(VideoRelatedListBean arrays) {
    	 if (playAlbumController != null) {
	        relatedBeanArray.clear();
	        relatedBeanArray.addAll(arrays);
	        // The adapter is attached on the first data, after the footer that initView added.
	        if (relateListView.getAdapter() == null) {
	        	relateListView.setAdapter(mHalfRelatedAdapter);
	        }
			RecommendInfoListBean rec_ = new RecommendInfoListBean();
			rec_.clear();
			if (!playAlbumController.isVideoNormal()) {
				VideoBean playVideoBean = arrays.getSelfVideo();
				boolean result = false;
				// Dereferences getRecommendPlayerLibsList on every pass, so the parsed result must
				// carry a non-null recommendation list.
				for (int i = 0, size = arrays.getRecommendPlayerLibsList().size(); i < size; i++) {
					if (playVideoBean != null && playVideoBean.getId() == arrays.getRecommendPlayerLibsList().get(i).id) {
						result = true;
						break;
					}
				}

				if (!result) {
					rec_.add(relatedBeanArray.videoPlayerLibsToRecommendPlayerLibs(playVideoBean));
				}
			}

			rec_.addAll(arrays.getRecommendPlayerLibsList());
			//记录数据到PlayAlbumController
			playAlbumController.mRecommendInfoListPlayerLibs = rec_;
			// The controller gets the same list object, so the removeRectTitle that follows also
			// changes what the controller holds.
			playAlbumController.relatedBeanArray = relatedBeanArray;
			if (!playAlbumController.isVideoNormal()) {
				relatedBeanArray.removeRectTitle();
			}
			if (mHalfRelatedAdapter != null) {
				mHalfRelatedAdapter.setIsVipTab(isVipTab);
				if(!playAlbumController.isVideoNormal()){
					mHalfRelatedAdapter.setCurID(playAlbumController.vid);
				}
				mHalfRelatedAdapter.setIsNormalVideo(playAlbumController.isVideoNormal());
		        mHalfRelatedAdapter.notifyDataSetChanged();
	        }
	        if (root != null) {
	            root.finish();
	        }
	        
	        // Reports only when the controller's network-success and cache-success flags differ;
	        // when they are equal nothing is reported from here.
	        if(playAlbumController.isNetSuccess()!= playAlbumController.isCacheSuccess()){
	        	reportRelate();
	        }
    	 }
    }

    
    
    
    /**
     * Must run after root is created. It attaches the footer and item listener, finds the overlay
     * views and inflates the pay-guide header, which showPayBeVipStatus attaches later.
     */
    private void initView() {
    	
    	relateListView = (ListView) root.findViewById(R.id.detail_half_related_like_list);
        mHalfRelatedAdapter = new HalfRelatedAdapter(mContext, relatedBeanArray);
        addFiveScreenLogoImageView();
        relateListView.setOnItemClickListener(this);
        
        //初始化浮层
        pastEventRela = (RelativeLayout)root.findViewById(R.id.half_play_releted_view_layout);
		topTitle = (TextView)root.findViewById(R.id.half_play_relate_top_title);
		recomPlayNum = (TextView)root.findViewById(R.id.half_play_relate_recom_playnum);
		recomUpdate = (TextView)root.findViewById(R.id.half_play_relate_recom_update);
		recomImageView =  (ImageView)root.findViewById(R.id.half_play_relate_zhengpian_imag);
		
    	mVipLoginView = LayoutInflater.from(getActivity()).inflate(R.layout.letv_detail_half_related_top_header_view, null);
    	
        LinearLayout rootLayout = (LinearLayout) mVipLoginView.findViewById(R.id.pay_be_vip_root_layout);
        mVipActivityText = (TextView) mVipLoginView.findViewById(R.id.pay_be_vip_activity_text);
        mBeVipExpiringText = (TextView) mVipLoginView.findViewById(R.id.pay_be_vip_expiring);
        TextView mRightNowButton = (TextView) mVipLoginView.findViewById(R.id.pay_be_vip_right_now_btn);
        ImageView timeOutVipRedDotView = (ImageView) mVipLoginView.findViewById(R.id.timeout_remind_red_dot);

        mBeVipNewFeatureLayout = (LinearLayout) mVipLoginView.findViewById(R.id.pay_be_vip_feature_layout);
        mNewFeaturePlayNoAds = (TextView) mVipLoginView.findViewById(R.id.pay_be_vip_feature_play_no_ads);
        mNewFeatureVipChannel = (TextView) mVipLoginView.findViewById(R.id.pay_be_vip_feature_vip_channel);
        mNewFeatureVipMoviesLibs = (TextView) mVipLoginView.findViewById(R.id.pay_be_vip_feature_vip_movies_libs);
        View blankPlaceholderView = mVipLoginView.findViewById(R.id.blank_placeholder_view);
        
		// A user who is logged out or not VIP gets the non-VIP activity URL and a VIP gets the VIP
		// one; each page opens only when its URL is non-empty.
		mVipActivityText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!PreferencesManager.getInstance().isLogin() || !PreferencesManager.getInstance().isVip()) {// 判断是否是VIP，不是VIP
					if (!TextUtils.isEmpty(mDefaultTextActivityTextNonVipUrl)) {
						String url = BaseTypeUtils.checkUrl(mDefaultTextActivityTextNonVipUrl);
						LetvWebViewActivity.launch(mAlbumPlayActivity, url, "");
					}
				} else {// VIP
					if (!TextUtils.isEmpty(mDefaultTextVipActivityTextUrl)) {
						String url = BaseTypeUtils.checkUrl(mDefaultTextVipActivityTextUrl);
						LetvWebViewActivity.launch(mAlbumPlayActivity, url, "");
					}
				}
			}
		});

        // Posts the m01 statistic with value 1 for a user who is not VIP and 2 for a VIP.
        mRightNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PreferencesManager.getInstance().isLogin() || !PreferencesManager.getInstance().isVip()) {//判断是否是VIP，不是VIP
                    LogInfo.log("vipdev", "立即开通会员");


                    
                    StatisticsUtils.staticticsInfoPost(mContext, "0", "m01", null, 1,
                    		null,PageIdConstant.halpPlayPage, 
                                    null,
                                    null,
                                    null,
                                    null,
                                    null);
                } else {//VIP
                    LogInfo.log("vipdev", "续费会员");
                     
                     StatisticsUtils.staticticsInfoPost(mContext, "0", "m01", null, 2,
                    		null, PageIdConstant.halpPlayPage, 
                                    null,
                                    null,
                                    null,
                                    null,
                                    null);
                }
            }
        });
        // Created last, but before onCreateView calls showPayBeVipStatus on it.
        mRelateVipView = new RelateVipView();

    }
    
    
    private TextView mVipActivityText;
    private TextView mBeVipExpiringText;
    private LinearLayout mBeVipNewFeatureLayout;
    private TextView mNewFeaturePlayNoAds;
    private TextView mNewFeatureVipChannel;
    private TextView mNewFeatureVipMoviesLibs;
    private String mDefaultTextVipExpire;
    private String mDefaultTextVipMovieLibs;
    private String mDefaultTextVipChannel;
    private String mDefaultTextPlayNoAds;
    private String mDefaultTextVipExpireToday;
    
    private String mDefaultTextActivityTextNonVipUrl = "";
    private String mDefaultTextVipActivityTextUrl = "";
    /**
     * Switches the list header between the join prompt, the renewal prompt and no header,
     * depending on the controller's pay-guide flag and the login and VIP state.
     */
    private class RelateVipView{
        
    	/**
    	 * Called from onCreateView, onResume and notify state 7. Removing the header before adding
    	 * it keeps repeated calls from stacking duplicate headers. Without the pay guide the
    	 * header is removed and isVipTab is cleared.
    	 */
    	public void showPayBeVipStatus(){
    		
    		if(playAlbumController != null && playAlbumController.getIsShowPayGuide()){
    			
    			loadDefaultConfigText();
    			
    			isVipTab = true;
               boolean isLogin = PreferencesManager.getInstance().isLogin();
               // This works out to not logged in or not VIP.
               if (!isLogin || (isLogin && !PreferencesManager.getInstance().isVip())) {// 未登录或者登录的是普通用户
                   showPayBeVipRightNow();
               } else {// 登录了会员用户
                   showPayBeVipContinue();
                   getDiscount();
               }
               
               try {
            	   if(mVipLoginView != null){
                       relateListView.removeHeaderView(mVipLoginView);
                   }
                   relateListView.addHeaderView(mVipLoginView, null, true);
               } catch (Exception e) {
                   e.printStackTrace();
               }
    		}else{
    			isVipTab = false;
    			if(mVipLoginView != null){
                    relateListView.removeHeaderView(mVipLoginView);
                }
    		}
        }
    	
        private void getDiscount(){
        	
        }

        /**
         * The activity text stays hidden while actText is empty. The expiring notice shows when
         * lastdays lies between 0 and chkvipday inclusive. Example: lastdays 3 with chkvipday 7
         * shows it; -1 or 10 hides it. The feature list is always hidden for a VIP.
         */
        private void showPayBeVipContinue() {

            String actText = "";
            if (TextUtils.isEmpty(actText)) {
                mVipActivityText.setVisibility(View.GONE);
            } else {
                mVipActivityText.setText(actText);
                mVipActivityText.setVisibility(View.VISIBLE);
            }
            
            long overduedays = PreferencesManager.getInstance().getLastdays();
            long chkvipday = PreferencesManager.getInstance().getChkvipday();
            boolean isHasExpire = overduedays < 0 || overduedays > chkvipday;
            if (!isHasExpire) {//处于提示期，显示即将过期提示
                long vaildTime = PreferencesManager.getInstance().getCacheCancelTime() - overduedays * 1000L;
                long cancelDate = PreferencesManager.getInstance().getCacheCancelTime();
                StringUtils.timeString(vaildTime);
                StringUtils.timeString(cancelDate);
                EpisodeUtils.getMinusDaysBetweenTwoDate(cancelDate, vaildTime);
                mBeVipExpiringText.setVisibility(View.VISIBLE);
            } else {
                mBeVipExpiringText.setVisibility(View.GONE);
            }
            mBeVipNewFeatureLayout.setVisibility(View.GONE);
        }

        /**
         * Each configured text has its literal backslash-n sequences turned into real line breaks,
         * so "A\\nB" shows on two lines. Empty texts keep the layout's own text.
         */
        private void showPayBeVipRightNow() {
            String actText = "";
            if (TextUtils.isEmpty(actText)) {
                mVipActivityText.setVisibility(View.GONE);
            } else {
                mVipActivityText.setText(actText);
                mVipActivityText.setVisibility(View.VISIBLE);
            }
            mBeVipExpiringText.setVisibility(View.GONE);
            String playNoAds = mDefaultTextPlayNoAds;
            if (!TextUtils.isEmpty(playNoAds)) {
                mNewFeaturePlayNoAds.setText(playNoAds.replace("\\n", "\n"));
            }
            String vipChannel = mDefaultTextVipChannel;
            if (!TextUtils.isEmpty(vipChannel)) {
                mNewFeatureVipChannel.setText(vipChannel.replace("\\n", "\n"));
            }
            String vipMovieLibs = mDefaultTextVipMovieLibs;
            if (!TextUtils.isEmpty(vipMovieLibs)) {
                mNewFeatureVipMoviesLibs.setText(vipMovieLibs.replace("\\n", "\n"));
            }
            mBeVipNewFeatureLayout.setVisibility(View.VISIBLE);
        }
    	
    }
    
	private void loadDefaultConfigText() {
	}
    
    
    /**
     * The logo view is created once. It is removed before it is added so repeated calls leave a
     * single footer, and it is added as not selectable.
     */
    private void addFiveScreenLogoImageView(){
    	if(fiveScreenLogoImageView == null){
    		fiveScreenLogoImageView = new ImageView(getActivity());
    	    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
    	    fiveScreenLogoImageView.setLayoutParams(layoutParams);
    	    fiveScreenLogoImageView.setPadding(0, UIsUtils.zoomWidth(mContext, 10),0,UIsUtils.zoomWidth(mContext, 10));
    	    fiveScreenLogoImageView.setImageResource(R.drawable.letv_home_foot_image);
    	    fiveScreenLogoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	    
    	}
    	
    	if(fiveScreenLogoImageView != null){
    		relateListView.removeFooterView(fiveScreenLogoImageView);
    	}
    	relateListView.addFooterView(fiveScreenLogoImageView, null, false);
    }
    
    
	/**
	 * Finds the tabs fragment by its simple class name as tag and returns null when it is absent.
	 */
	private TabsFragment getTabsFragment() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		if (fragmentManager != null) {
			TabsFragment tabsFragment = (TabsFragment) fragmentManager.findFragmentByTag(TabsFragment.class.getSimpleName());
			return tabsFragment != null ? tabsFragment : null;
		}
		return null;
	}
	
	private void refreshBottomBarStatus() {
		if (getTabsFragment() != null) {
			getTabsFragment().refreshBottomBarStatus();
		}
	}
	
	

	/**
	 * When the pay guide is shown, the header occupies row 0, so data index is position minus one.
	 * Example: header shown and tap at position 3 reads element 2. An out-of-range index is caught
	 * and the click is dropped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    
	    RelateSetBean relateSetBean = null;
	    try {
            if (!playAlbumController.getIsShowPayGuide()) {
                relateSetBean = relatedBeanArray.get(position);
            } else {
                relateSetBean = relatedBeanArray.get(position - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;  //防止数组越界
        }
		
		switch (relateSetBean.type) {
		// Opening a related album also sets the controller flag that forces the related data to
		// refresh after the play URL is requested.
		case VideoRelatedListBean.RELATE_CONTENT_TYPE:
			onRelatedVideoClick(relateSetBean.relate);
            //相关推荐点击后强制刷新相关
            playAlbumController.isRefreshRelateDataAfterRequestPlayUrl = true;
			break;
			
		case VideoRelatedListBean.RECT_CONTENT_TYPE:
		    // Does nothing when the tapped recommendation is already playing; otherwise it
		    // highlights the row, plays it and refreshes the tabs' bottom bar.
		    if(playAlbumController.vid !=  relateSetBean.rect.id){
		        if( relateSetBean.rect != null){
                    long vid = relateSetBean.rect.id;
                    mHalfRelatedAdapter.setCurID(vid);
                    mHalfRelatedAdapter.notifyDataSetChanged();
                }
                onRelatedRecommendClick(relateSetBean.rect, position);
				refreshBottomBarStatus();
		    }
			break;
			
		case VideoRelatedListBean.SELF_VIDEO_TYPE:
            // Switches only when the tapped self video differs from the playing vid.
            if(relateSetBean.tabVideoInfoBean != null){
                if(relateSetBean.tabVideoInfoBean.getId() != playAlbumController.vid){
                    onRelatedNowVideoClick(relateSetBean.tabVideoInfoBean);
                    refreshBottomBarStatus();
                }
            }		
            break;

		default:
			break;
		}
		
		//不是正片类型点击之后定位置顶部
		if(!playAlbumController.isVideoNormal() && relateListView != null){
			try{
				    relateListView.setSelection(position - 1);//防止数组越界
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}

	
	/**
	 * Launches the related album by its parsed pid with vid 0 and source 7, then sets the flag and
	 * posts the statistic with value 3.
	 */
	private void onRelatedVideoClick(RelateBean relate){
		AlbumLaunchUtils.launch(getActivity(), relate.stringToLong(relate.pid),0, 7);
		isonRelatedVideoClick = true;
		 
		 LogInfo.LogStatistics("相关系列:name=" + relate.nameCn);
		 StatisticsUtils.setActionProperty("h214", 3, "");
		 StatisticsUtils.setPlayInfoRef(4);
		 
		 
		 StatisticsUtils.staticticsInfoPost(getActivity(), "0", "h214", null, 3,
                 null,PageIdConstant.halpPlayPage, 
                 null,
                 null,
                 null,
                 null,
                 null);
	}

	
	private void onRelatedCMSdClick(CmsBean cms) {
	}
	
	/**
	 * A type 1 video relaunches the album page; any other type plays in place, and only when it
	 * differs from the playing video, then the adapter marks the new id.
	 */
	private void onRelatedNowVideoClick(VideoBean videoBean) {
		if (videoBean.getType() != 1) {
			if (playAlbumController != null && playAlbumController.getVideoBean() != null) {
				if (videoBean.getId() != playAlbumController.getVideoBean().getId()) {// item的视频跟正在播放的视频不一致才切换视频
					playAlbumController.play(videoBean);
					mHalfRelatedAdapter.setCurID(videoBean.getId());
					 mHalfRelatedAdapter.notifyDataSetChanged();
				}
			}
		} else {
			// 直接跳转
			AlbumLaunchUtils.launch(getActivity(), videoBean.getPid(),videoBean.getId(), 7);
		}
	}
	
	/**
	 * A type 1 entry, a normal video or a missing controller relaunches the album page. Otherwise
	 * a VideoBean holding cid, vid and title is played in place. The big-data report sends "-" for
	 * a null reid, area or bucket, and the raw list position, which counts the header row when
	 * there is one.
	 */
	private void onRelatedRecommendClick(RecommendBean recommendVideoBean,int position) {
		if(recommendVideoBean.type == 1){//相关推荐列表中在播的视频需要刷新整个播放页
			AlbumLaunchUtils.launch(getActivity(), recommendVideoBean.pid,recommendVideoBean.id, 7);
		}else if(isNormalVideo || playAlbumController == null){//直接跳转
			AlbumLaunchUtils.launch(getActivity(), recommendVideoBean.pid,recommendVideoBean.id, 7);
		}else{
			VideoBean bean = new VideoBean();
			bean.setCid(recommendVideoBean.cid);
			bean.setVid(recommendVideoBean.id);
			bean.setNameCn(recommendVideoBean.title);
			playAlbumController.play(bean);
		}
	    
	    StringBuffer sb = new StringBuffer();
	    sb.append("fl=").append("h214");
	    sb.append("&").append("wz=").append("4");
	    sb.append("&").append("pageid=").append(PageIdConstant.halpPlayPage);
	    
	    DataStatistics.getInstance().sendActionInfoBigData(
				getActivity(),
				"0",
				"0",
				LetvUtils.getPcode(),
				"17",
				sb.toString(),
				"0",
				recommendVideoBean.cid+"",
				recommendVideoBean.pid+"",
				recommendVideoBean.id+"",
				LetvUtils.getUID(),
				recommendVideoBean.reid != null?recommendVideoBean.reid:"-",
				recommendVideoBean.area != null?recommendVideoBean.area:"-",
				recommendVideoBean.bucket != null ? recommendVideoBean.bucket :"-",
				position + "",
				"-",
				PreferencesManager.getInstance().isLogin() ? 0 : 1);
        
        isRecommendClick = true;
		
        StatisticsUtils.setPlayInfoRef(1);
        LogInfo.LogStatistics("猜你喜欢点击:pos=" + position
                + "name=" + (recommendVideoBean.type == 1 ? recommendVideoBean.pidname : recommendVideoBean.title)
                + ",area=" + recommendVideoBean.area 
                + ",reid=" + recommendVideoBean.reid
                + ",bucket=" + recommendVideoBean.bucket);
	}

	@Override
	public String getTagName() {
		return HalfPlayRelatedFragment.class.getSimpleName();
	}

	@Override
	public int getContainerId() {
		return 0;
	}
}
