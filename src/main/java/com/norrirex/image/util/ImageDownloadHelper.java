/*
 * Downloads a set of image URLs in parallel and returns each URL with its bytes. downLoadImageList
 * wraps each non-null URL in a DownloadImageInfo. downloadImageList then runs one
 * ImageDownloadWorker per entry on a fixed-size pool and waits for all of them. Each worker calls
 * getImage, which writes the bytes from downloadBitmap into the same DownloadImageInfo object it
 * was given, so the list handed back is the input list, filled in place. Files bundled in the
 * app's assets are not downloaded, and their entries keep null bytes.
 */
package com.norrirex.image.util;

import android.content.Context;
import android.util.Log;

import com.norrirex.common.ApplicationConstants;
import com.norrirex.common.HttpClient;
import com.norrirex.domain.DownloadImageInfo;
import com.norrirex.exception.NorriRexException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.apache.commons.io.IOUtils;

public class ImageDownloadHelper {

	/**
	 * Used only to list the file names in the asset directory.
	 */
	private Context context;
	public ImageDownloadHelper(Context context) {
		this.context = context;
	}

	/**
	 * Log tag for the wait loop in downloadImageList.
	 */
	private final String TAG = getClass().getSimpleName();
	private DownloadImageInfo getImage(DownloadImageInfo imageInfo) {
		imageInfo.setImageBytes(downloadBitmap(imageInfo.getImageURL()));
		return imageInfo;
	}
	
	
	/*DownloadImage*/
	private byte[] downloadBitmap(String imageURL) {
        // Takes the text between the last slash and the first question mark, so a URL like
        // /img/logo.png?v=2 yields logo.png; that name is compared against the asset listing
        // below.
        String imageName = imageURL.substring(imageURL.lastIndexOf("/")+1,imageURL.indexOf("?"));
        InputStream responseIs = null;
        try {
            try {
                // Lists only the root asset directory, so a match is by bare file name and ignores
                // any folders in the URL.
                String[] assetList= context.getResources().getAssets().list("");
                // Images bundled as assets are not downloaded
                if(Arrays.asList(assetList).contains(imageName)) {
                    return null;
                }
                // The URL is treated as a path appended to the fixed service host, not as a full
                // address.
                responseIs =  HttpClient.SendHttpGetForStream("https://dev.cms-service.example" + imageURL,"",false).getInputStream();
                return IOUtils.toByteArray(responseIs);

            }catch(IOException ex){
                ex.printStackTrace();
                return null;
            }finally{
                // If close throws, that exception replaces the pending return; the outer handler
                // logs it and the method returns null, so bytes already read are dropped.
                if(null != responseIs)
                    responseIs.close();
            }
        } catch (Exception e) {
            Log.w("ImageDownloader", "Error while retrieving bitmap from " + imageURL, e);
        }
        return null;
    }
	
	/**
	 * Null URLs are skipped. Each key maps to its bytes, or to null for bundled assets and failed
	 * downloads. Throws NorriRexException when every task failed.
	 */
	public Map<String, byte[]> downLoadImageList(Set<String> placeImageList) {
        List<DownloadImageInfo> imageDownloadList = new ArrayList<DownloadImageInfo>();
        Map<String, byte[]> downloadedImageList = new HashMap<String, byte[]>();

        // The input is a set, so each URL occurs once and becomes exactly one key in the result
        // map.
        for(String imageURL :placeImageList) {
            if (imageURL != null) {
                DownloadImageInfo imageInfo = new DownloadImageInfo();
                imageInfo.setImageURL(imageURL);
                imageDownloadList.add(imageInfo);
            }
        }
        // Returns the empty map without creating a thread pool when the set was empty or held only
        // nulls.
        if(imageDownloadList != null && imageDownloadList.size() == 0) {
            return downloadedImageList;
        }
        List<DownloadImageInfo> downloadedLst = downloadImageList(imageDownloadList);
        if(downloadedLst != null) {

            for (DownloadImageInfo downloadImageInfo : downloadedLst) {
                // Entries that were skipped as assets or whose download failed are still put, with
                // null bytes, so the map has one key per non-null input URL.
                downloadedImageList.put(downloadImageInfo.getImageURL(), downloadImageInfo.getImageBytes());
            }
        }
		return downloadedImageList;
    }

	private List<DownloadImageInfo> downloadImageList(
			List<DownloadImageInfo> imageDownloadList) {
		
		// A new pool is created for each call and shut down before this method returns.
		ExecutorService imageDownloadWorkerPool = Executors
				.newFixedThreadPool(ApplicationConstants.IMAGE_DOWNLOAD_POOL_SIZE);

		FutureTask<DownloadImageInfo> imageDownloader = null;
		List<FutureTask<DownloadImageInfo>> imageDownloadTasks = new ArrayList<FutureTask<DownloadImageInfo>>();
		for (DownloadImageInfo imageInfo : imageDownloadList) {
			imageDownloader = new FutureTask<DownloadImageInfo>(
					new ImageDownloadWorker(imageInfo));

			imageDownloadWorkerPool.execute(imageDownloader);
			imageDownloadTasks.add(imageDownloader);
		}
		int imageCount = 0;
		// Waits on each task in submission order, and get blocks until that task finishes. A task
		// counts whenever get returns, and downloadBitmap catches its own errors, so a failed
		// download still counts; only tasks that threw or whose wait was interrupted are not
		// counted.
		for (FutureTask<DownloadImageInfo> imageDownloadTask : imageDownloadTasks) {
			try {
				imageDownloadTask.get();
				imageCount++;
			} catch (InterruptedException ie) {

				Log.e(TAG, "CAUGHT EXCEPTION:", ie);

			} catch (ExecutionException ee) {
				Log.i(TAG, "CAUGHT EXCEPTION:" + ee.getMessage());
			}
		}
		// Shutdown accepts no new tasks but lets any still running finish.
		imageDownloadWorkerPool.shutdown();
		if (imageCount == 0) {
			throw new NorriRexException("IMG_DOWNLOADER_001 ");
		}
		// Returns the input list, whose entries the workers have filled in place.
		return imageDownloadList;
	}
	
	
	/**
	 * Inner and non-static, so call can reach the outer instance's getImage and context.
	 */
	class ImageDownloadWorker implements Callable<DownloadImageInfo> {
		private DownloadImageInfo downloadImageInfo = null;

		public ImageDownloadWorker(DownloadImageInfo dImageInfo) {
			this.downloadImageInfo = dImageInfo;
		}

		@Override
		public DownloadImageInfo call() {
			return getImage(downloadImageInfo);
		}
	}
	
	
}
