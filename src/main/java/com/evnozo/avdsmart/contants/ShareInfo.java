/*
 * Plain mutable holder for a share target, its text content and a picture URL.
 */
package com.evnozo.avdsmart.contants;

public class ShareInfo {
	public String target_app;
	public String content;
	public String pic_url;
}
