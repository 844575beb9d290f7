/*
 * Shows a grid of images, one per relative path string in the list. getView reuses row views
 * through a ViewCache kept in the view's tag. It prefixes each path with a fixed host and asks
 * AsyncImageLoader for the drawable, passing a local save directory. A cached drawable is applied
 * at once; otherwise a progress drawable shows until the callback finds the cell by its position
 * tag in mGridView and sets the image.
 */
package com.melritix.dyq.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.melritix.dyq.R;

import java.util.List;

public class SchoolBusImagesAdapter  extends ArrayAdapter<String> {
	private List<String> mListURL;
	private AsyncImageLoader asyncImageLoader;
	private GridView mGridView;

	public SchoolBusImagesAdapter(Context context,
            List<String> listURL,GridView mGridView) {
        super(context,0, listURL);
        this.mListURL = listURL;
        asyncImageLoader=new AsyncImageLoader(context);
        this.mGridView=mGridView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context given to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        final Activity activity = (Activity) getContext();

        // Inflate the views from XML
        View rowView = convertView;
        ViewCache viewCache;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.schoolbus_images_item, null);
            viewCache = new ViewCache(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) rowView.getTag();
        }
        
        String   imgurl="http://www.schoolapp.example/"+getItem(position);
        ImageView imgView=viewCache.getImageView();
        System.out.println("iconView======"+imgView);
        // The callback looks the cell up by this tag, so a recycled view carries only its newest
        // position; if the position has scrolled away, the lookup finds nothing.
        imgView.setTag(position);
        // Clears any image left over from the position this recycled view showed before.
        imgView.setImageDrawable(null);
        Drawable cacheImage = asyncImageLoader.loadDrawable(imgurl,ImageUtil.getSavePath(activity,null)+"/",position,new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Object imageDrawable, String imageUrl,
					int mPosition) {
				 ImageView mImageView = (ImageView) mGridView.findViewWithTag(mPosition);
				  // Null when no cell in the grid still carries this position's tag, so a late
				  // load is dropped.
				  if (mImageView != null) {
					  System.out.println("Drawable="+imageDrawable);
				  mImageView.setImageDrawable((Drawable) imageDrawable);
				  }
			}
		});
       
        // Show the progress drawable until the image has been loaded
        if (cacheImage==null) {
			imgView
					.setBackgroundDrawable(getContext().getResources()
							.getDrawable(R.drawable.progress_bar_drawable));

		} else {
			// A cached result is set as the background, while a loaded result from the callback is
			// set as the image drawable.
			imgView
					.setBackgroundDrawable(cacheImage);
		}

        return rowView;
    }
    
    // Use the ViewCache pattern to cache the views so we can reuse them
    class ViewCache {
        ImageView imageView;
        private View contentview;

        public ViewCache(View baseView) {
        	contentview=baseView;
        }

        /**
         * Looks the ImageView up once per row view and reuses it on later binds.
         */
        public ImageView getImageView() {
            if (imageView == null) {
                imageView = (ImageView) contentview.findViewById(R.id.school_bus_images_img);
            }
            return imageView;
        }
        
    }
    
    
    
}
