/*
 * Supplies titled pages for a paged view, one page per entry in the style list, with each page's
 * title read from the names list at the same position. Each style's layout is inflated once,
 * cached in a SparseArray keyed by style, and handed to the IViewCallBack when first created, so
 * the caller can wire up the portions or number controls. getCount uses the style list while
 * getTitle indexes the names list directly, so mNames needs at least as many entries as mStyle.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallefen.dcb.R;
import com.rallefen.dcb.ui.widget.viewflow.TitleProvider;

import java.util.List;

public class SetPortionsAndNumAdapter extends BaseAdapter  implements TitleProvider{
	private LayoutInflater inflater;
	private List<String> mNames;
	private List<Integer> mStyle;
	private SparseArray<View> mHashV = new SparseArray<View>();
	private IViewCallBack mCall;
	public  static  final int Style_Portions = 1;
	public  static  final int Style_Num = 2;
	
	public SetPortionsAndNumAdapter(Context context, List<String> names, List<Integer> style,IViewCallBack call)
	{
		// The literal is the value of Context.LAYOUT_INFLATER_SERVICE.
		inflater =(LayoutInflater) context.getSystemService("layout_inflater");  
        this.mNames = names;
        this.mStyle = style;
        mCall = call;
	}
	
	
	@Override
	public int getItemViewType(int position) {
		// The view type is the style code stored at that position.
		return mStyle.get(position);   
	}
	
	
	@Override
	public int getViewTypeCount() {
		
		return mStyle.size();
	}

	@Override
	public int getCount() {
		
		return mStyle.size();
	}

	@Override
	public Object getItem(int position) {
		
		 // The item is the position itself; there is no per-page data object.
		 return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private int getViewStyle(int position){
		// A position past the list gives -1, which falls into the default branch and yields the
		// number page.
		if(position < mStyle.size())
			return mStyle.get(position);
		 return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A non-null convertView is returned unchanged, since each style has a single page
		// instance.
		if (view == null) {
			int style = getViewStyle(position);
			// Each style's page is inflated once and then reused from the cache
			view = mHashV.get(style);
			if (view == null ) {
				switch (style) {
				case Style_Portions:
					view = inflater.inflate(R.layout.order_set_portions_layout, null); // Portions
					mHashV.put(Style_Portions, view);
					mCall.setPortionsView(view);
					break;
				case Style_Num:
				default:
					// Style_Num and any unknown style share the number layout, which is cached
					// under Style_Num so it is inflated only once.
					view = inflater.inflate(R.layout.order_set_num_layout, null);
					mHashV.put(Style_Num, view);
					mCall.setNumView(view);
					break;
				}	
			}
		}

		return view;
	}
	
	@Override
	public String getTitle(int position) {
		return mNames.get(position);
	}		
	
public interface IViewCallBack {
	public void setPortionsView(View portions);
	public void setNumView(View v);
 }
}
