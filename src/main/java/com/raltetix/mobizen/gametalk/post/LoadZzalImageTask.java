/*
 * Fetches a post image as a bitmap on a background thread by blocking on Glide's future, then sets
 * it on the image view on the UI thread. The three fields must be set before execute(), and
 * cardZzal supplies the Context. A missing URL or a failed or interrupted load yields null and
 * leaves the view unchanged.
 */
package com.raltetix.mobizen.gametalk.post;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltetix.mobizen.gametalk.model.Image;

import java.util.concurrent.ExecutionException;

class LoadZzalImageTask extends AsyncTask<Void, Void, Bitmap> {
	PostCardZzal cardZzal;
	Image image;
	ImageView imageView;

	@Override
	protected Bitmap doInBackground( Void... params ) {
		try {
			return ( image != null && image.image_url != null ) ?
					 Glide.with( cardZzal.context ).load( image.image_url ).asBitmap().into(-1, -1).get() : null;
		} catch ( ExecutionException e ) {
			e.printStackTrace();
		} catch ( InterruptedException e ) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute( Bitmap bitmap ) {
		if ( bitmap != null ) {
			imageView.setImageBitmap( bitmap );
		}
	}
}
