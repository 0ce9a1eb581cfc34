/*
 * doInBackground reads the URL from the view's tag, saves the download under external storage in a
 * file named after the URL's last path segment, and decodes that file. onPostExecute then sets the
 * bitmap on the view. Any failure returns null, and the view keeps its current image.
 */
package com.calriro.newbaroda;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads the image whose URL is the view's tag, keeps it in TopupApp/DownloadImages and shows it.
public class DownloadImageTask extends AsyncTask<ImageView, Void, Bitmap> {
	private ImageView imageView;

	@Override
	protected Bitmap doInBackground(ImageView... views) {
		imageView = views[0];
		String url = (String) imageView.getTag();
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "TopupApp/DownloadImages");
			dir.mkdirs();
			// For a tag ending "/img/banner.png" the file is "banner.png"; a later download with
			// the same name overwrites it.
			File file = new File(dir, url.substring(url.lastIndexOf("/") + 1).trim());
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			out.close();
			in.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null)
			imageView.setImageBitmap(result);
	}
}
