/*
 * Loads one image by URL, serving it from BitmapCache when present and otherwise downloading it on
 * an AsyncTask. The constructor starts the load at once. A cache hit sets the bitmap and calls
 * onLoaded before the constructor returns. A miss fetches the bytes over HTTP and decodes bounds
 * first to pick a sample size against the area from Dimensions. It then decodes the scaled bitmap
 * and, on the main thread, keeps it, notifies the listener and writes it through the cache.
 */
package com.evnozo.avdsmart.grid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.evnozo.avdsmart.callback.AdCallback;
import com.evnozo.avdsmart.contants.Dimensions;

public class ImageLoader2{
	Bitmap bitmap;
	private String url;
	AdCallback listener;
	public ImageLoader2(String url, AdCallback listener){
		this.url = url;
		this.listener = listener;
		load(url);
	}

    /**
     * Without a listener the image is only fetched and cached; nobody is told when it arrives.
     */
    public ImageLoader2(String url){
        this.url = url;
        load(url);
    }
	
	/**
     * 最合适的缩放倍数计算方法
     * */
    private int computeSampleSize(BitmapFactory.Options options,
	        int minSideLength, int maxNumOfPixels) {
	    int initialSize = calculateRatio(options, minSideLength, maxNumOfPixels);

	    int roundedSize;
	    // Ratios up to 8 become the smallest power of two not below them, so 3 gives 4 and 5 gives
	    // 8; above 8 they round up to a multiple of eight, so 9 gives 16.
	    if (initialSize <= 8) {
	        roundedSize = 1;
	        while (roundedSize < initialSize) {
	            roundedSize <<= 1;
	        }
	    } else {
	        roundedSize = (initialSize + 7) / 8 * 8;
	    }

	    return roundedSize;
	}
	
    
    private void load(String url){
    	// Any exception in this block is swallowed, leaving bitmap null and the listener uncalled.
    	try{
			if (!BitmapCache.getInstance().isCached(url)){
				// The task reads this.url, which both constructors set to the same url they pass
				// here.
				new DownloadTask().execute(new String[]{this.url});
			}else{
				this.bitmap = (Bitmap) BitmapCache.getInstance().get(url);

				if (listener != null){
					listener.onLoaded();
				}
			}
        }catch(Exception e){

        }
    }
	private class DownloadTask extends AsyncTask {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			// Runs off the main thread, so onFailed inside downloadBitmap is called from a
			// background thread.
			return downloadBitmap((String[]) arg0);
		}
		@Override
		protected void onPostExecute(Object obj) {
			// onPostExecute runs on the main thread, so the field write and onLoaded happen there.
			deliverBitmap((Bitmap) obj);
		}
		
		@Override
		protected void onProgressUpdate(Object[] values) {
			reportProgress((Void[]) values);
		}
		
		protected Bitmap downloadBitmap(String... params) {
			Bitmap bitmap = null;
			
			HttpURLConnection conn = null;
			InputStream stream = null;
			
			try {
				URL httpurl = new URL(params[0]);
				conn = (HttpURLConnection) httpurl.openConnection();

				conn.setRequestMethod("GET");
				// Connect and read each time out after 3000 ms with an IOException, which reports
				// onFailed.
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				
				stream = conn.getInputStream();
				
				byte[] data = readStream(stream);
				BitmapFactory.Options options = new BitmapFactory.Options();
				
				// With inJustDecodeBounds set, the decode fills only outWidth and outHeight, so
				// the sample size is chosen before any pixels are allocated.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				// Passing -1 disables the side-length limit, so only the pixel budget shapes the
				// ratio.
				options.inSampleSize = computeSampleSize(options, -1, Dimensions.getArea());
				options.inJustDecodeBounds = false;
				
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
				// Null means the bytes were not a decodable image; deliverBitmap then does nothing
				// with it.
				if (bitmap == null && listener != null){
					listener.onFailed();
				}
				return bitmap;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				if (listener != null){
					listener.onFailed();
                }
				
				e.printStackTrace();
			} finally {
				if(stream!=null){
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(conn!=null){
					conn.disconnect();
				}
			}
			return bitmap;
		}
		
		protected void deliverBitmap(Bitmap bitmap) {
			if (bitmap != null){
				ImageLoader2.this.bitmap = bitmap;
                if (listener != null){
                    listener.onLoaded();
                }
				// Writing with true saves the file and the map entry, so later loaders of this url
				// hit the cache.
				BitmapCache.getInstance().store(url, bitmap,true);
			}

			super.onPostExecute(bitmap);
		}
		
		protected void reportProgress(Void... values) {
			super.onProgressUpdate(values);
		}
		
	}
	
	private byte[] readStream(InputStream stream) {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		
		while (len != -1) {
			try {
				len = stream.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				// On a read error the bytes gathered so far are dropped and the loop ends, so the
				// caller gets an empty array.
				outstream.reset();
				len = -1;
			}
			
			if (len != -1){
                outstream.write(buffer, 0, len);
            }
		}

		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return outstream.toByteArray();
	}
	
	private int calculateRatio(BitmapFactory.Options options, int minSideLeng, int maxNumberOfPixels) {
	    int ratio;
	    double width = options.outWidth;
	    double height = options.outHeight;

	    if (maxNumberOfPixels != -1){
            // Example: a 2000x1500 image with a budget of 480000 pixels gives ceil(sqrt(6.25)) =
            // 3, which computeSampleSize rounds to 4.
            ratio = (int) Math.ceil(Math.sqrt(width * height / maxNumberOfPixels));
        }else{
            ratio = 1;
        }

	    int minRatio;

	    if (minSideLeng != -1){
            minRatio = (int) Math.min(Math.floor(width / minSideLeng),Math.floor(height / minSideLeng));
        } else {
            // With no side limit, 128 only feeds the comparison below, which then leaves the
            // pixel-based ratio as it is.
            minRatio = 128;
        }
	    
	    // With a side limit, the side-based ratio replaces the pixel-based one only when it is at
	    // least as large.
	    if (minRatio >= ratio) {
	    	if (maxNumberOfPixels == -1 && minSideLeng == -1) {
	    		ratio = 1;
	    	} else if (minSideLeng != -1) {
	    		ratio = minRatio;
	    	}
	    }
	    
	    return ratio;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
}
