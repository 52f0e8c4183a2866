/*
 * Lists configured servers, each row showing a server's name and only the host part of its
 * address. getView fetches the model through getItem and binds it only when it is non-null.
 */
package com.rallefen.dcb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.SeverModel;

import java.util.List;

public class ServerListAdpater extends  BaseAdapter{
	private Context mContext;
	
	private List<SeverModel> mDataList;
	
	public ServerListAdpater(Context context,List<SeverModel> list){
		this.mContext = context;
		this.mDataList = list;
	}
	
	@Override
	public int getCount() {
		return mDataList !=null && !mDataList.isEmpty() ? mDataList.size():0;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list, which getView checks before binding.
		return mDataList !=null && !mDataList.isEmpty() ? mDataList.get(position): null;
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolde  viewHold = new viewHolde();
		SeverModel model = (SeverModel)getItem(position);
		if(convertView == null ){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.server_list_item, null);
			viewHold.mServerName = (TextView)convertView.findViewById(R.id.tv_server_name);
			viewHold.mServerAddress = (TextView)convertView.findViewById(R.id.tv_server_address);
			convertView.setTag(viewHold);
		}else{
			viewHold = (viewHolde)convertView.getTag();
		}
		if(model != null){
			viewHold.mServerName.setText(model.getServerName());
			// Show only the host part of "tcp://host:port/"
			String address = model.getServerAddress().replace("tcp://", "").replace("/", "");
			viewHold.mServerAddress.setText(address.substring(0, address.indexOf(":")));
		}
		return convertView;
	}
	
	class viewHolde{
		TextView mServerName;
		TextView mServerAddress;
	}
}
