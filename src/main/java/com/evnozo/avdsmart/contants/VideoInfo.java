/*
 * Value holder for a video's group id, video id, duration and on-screen rectangle. The constructor
 * keeps the given Rect reference itself.
 */
package com.evnozo.avdsmart.contants;

import android.graphics.Rect;

public class VideoInfo {
	public String m_group_id;
	public String m_video_id;
	public long m_duration;
	public Rect m_video_rect;
	
	public VideoInfo(String group_id, String video_id, long duration, Rect video_rect) {
		m_group_id = group_id;
		m_video_id = video_id;
		m_duration = duration;
		m_video_rect = video_rect;
	}
}
