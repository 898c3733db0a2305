/*
 * Callback that receives the grid position of a long-pressed item.
 */
package com.obtatec.video.download;

public interface LongClickEvent {
	public void onLongClickListener ( int position );
}
