/*
 * Binds a list of Visitor records to list rows, filling each row's texts from its record and its
 * picture from a remote address through AsyncImageLoader. Rows are recycled: a ViewCache kept as
 * the row's tag finds each child view once and then reuses it. Each row's ImageView is tagged with
 * its position, so the image callback can search the owning ListView for the view still showing
 * that position. A drawable the loader already holds is set at once; otherwise the default icon
 * shows until the callback. getCount, getItem and getView all read visitorsList, which setList
 * replaces.
 */
package com.melritix.dyq.adater;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melritix.bean.Visitor;
import com.melritix.dyq.R;
import com.melritix.dyq.util.AsyncImageLoader;
import com.melritix.dyq.util.ImageUtil;

import java.util.List;

public class VisitorAdater extends ArrayAdapter<Visitor> {

	private List<Visitor> visitorsList;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Kept so the image callback can look the image view up by tag when the picture arrives,
	 * instead of holding a row view that may have been recycled since.
	 */
	private ListView listView;

	public VisitorAdater(Context context ,List<Visitor> list,ListView listView) {
		super(context, 0, list);
		this.listView=listView;
		this.visitorsList= list;
		 asyncImageLoader = new AsyncImageLoader(context);
	}

	/**
	 * Only swaps the list read by getCount, getItem and getView; nothing is redrawn here, so the
	 * caller has to notify the adapter for rows to change.
	 */
	public void setList (List<Visitor> list){
		this.visitorsList = list;
	}

	@Override
	public int getCount() {
		return visitorsList.size();
	}

	@Override
	public Visitor getItem(int position) {
		return visitorsList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		// The context is cast to Activity to reach its layout inflater, so this adapter must be
		// built with an Activity.
		Activity activity = (Activity) getContext();
		if (convertView == null) {
			// A new row gets a fresh ViewCache; a recycled row reuses the one stored in its tag.
			convertView = activity.getLayoutInflater().inflate(R.layout.visitors, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		}else {
			viewCache = (ViewCache) convertView.getTag();
		}

		// Rows are filled only when the list has entries; otherwise the row view is returned as it
		// is.
		if (visitorsList.size()>0) {
			Visitor visitor = getItem(position);
			viewCache.getTxt_renqi().setText(visitor.getVrenqi());
			viewCache.getTxt_title().setText(Html.fromHtml(visitor.getVtitle()));
			viewCache.getTxt_context().setText(Html.fromHtml(visitor.getVcontext()));
			String timesp = visitor.getVtime();
			// Keeps the text after the first "/" and before the last ":"; for "a/b c:d:e" it shows
			// "b c:d". A time without ":" makes substring throw.
			viewCache.getTxt_time().setText(timesp.substring(timesp.indexOf("/")+1, timesp.lastIndexOf(":")));

			ImageView imageView = viewCache.getI_vimage();
			// The position tag is what findViewWithTag matches in the callback; when the row is
			// rebound to another position, the tag changes and a late picture for the old position
			// finds no view.
			imageView.setTag(position);

			String imgURL ="http://www.school.example/"+ visitor.getVimage();
			Drawable cachedImage = null;
			// loadDrawable hands back a drawable it can give right away, or null, in which case
			// the callback delivers the picture later.
			cachedImage = asyncImageLoader.loadDrawable(imgURL, ImageUtil.getSavePath(getContext(),null), position,
					new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Object  object, String imageUrl, int position) {
					// Runs after the row may have scrolled away, so the view is looked up again by
					// position instead of using the captured imageView.
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(position);
					System.out.println("-----test----imageView="+imageViewByTag);
					if (imageViewByTag != null) {
						imageViewByTag.setVisibility(View.VISIBLE);
						
						Drawable bm=(Drawable) object;
						// A null result from the loader falls back to the default icon.
						if (bm!=null) {
							imageViewByTag.setImageDrawable(bm);
						}else {
							imageViewByTag.setImageDrawable(getContext().getResources().getDrawable(R.drawable.default_icon));
						}
					}
				}
			});
			// Shown at once so a recycled row never keeps the previous row's picture while the new
			// one loads.
			if (cachedImage == null) {
				imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.default_icon));
			}else {
				imageView.setImageDrawable(cachedImage);
			}
		}
		return convertView;
	}

	/**
	 * Holds a row's child views, filling each on its first getter call with one findViewById on
	 * the row view.
	 */
	class ViewCache {

		private TextView txt_title;
		private TextView txt_context;
		private TextView txt_time;
		private TextView txt_renqi;
		private ImageView i_vimage;
		private View contentview;
		private ProgressBar progressBar;
		public ViewCache( View baseView) {
			contentview = baseView;
		}

		public ImageView getI_vimage() {
			if (i_vimage == null) {
				i_vimage = (ImageView) contentview.findViewById(R.id.visitor_image);
			}
			return i_vimage;
		}
		public TextView getTxt_title() {
			if (txt_title == null) {
				txt_title = (TextView) contentview.findViewById(R.id.visitor_title);
			}
			return txt_title;
		}
		public TextView getTxt_context() {
			if (txt_context == null) {
				txt_context = (TextView) contentview.findViewById(R.id.visitor_context);
			}
			return txt_context;
		}
		public TextView getTxt_time() {
			if (txt_time == null) {
				txt_time = (TextView) contentview.findViewById(R.id.visitor_time);
			}
			return txt_time;
		}
		public TextView getTxt_renqi() {
			if (txt_renqi == null) {
				txt_renqi = (TextView) contentview.findViewById(R.id.visitor_renqi);
			}
			return txt_renqi;
		}
	}


}
