/*
 * Generic BaseAdapter over a list owned by the caller. Row count and items come straight from that
 * list, and each row view is delegated to an IViewCreater that receives the whole list and the row
 * position.
 */
package com.dornemex.eas.wf.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：持有调用者给出的列表本身，每行由 IViewCreater 创建。
 */
public class CommonsListAdapter<T> extends BaseAdapter {

	/**
	 * 创建列表中一行的视图。
	 */
	public interface IViewCreater<T> {
		View createView(Context context, List<T> entryList, int position, View convertView, ViewGroup parent);
	}

	private Context context;
	private List<T> entryList;
	private IViewCreater<T> viewCreater;

	public CommonsListAdapter(Context context, List<T> entryList) {
		this.context = context;
		this.entryList = entryList;
	}

	public List<T> getEntryList() {
		return entryList;
	}

	/**
	 * Replaces the list without refreshing the view. notifyDataSetChanged must follow, as it must
	 * after changing the held list in place.
	 */
	public void setEntryList(List<T> entryList) {
		this.entryList = entryList;
	}

	/**
	 * Must be called before the adapter is attached, since getView uses it with no fallback.
	 */
	public void setViewCreater(IViewCreater<T> viewCreater) {
		this.viewCreater = viewCreater;
	}

	@Override
	public int getCount() {
		return entryList.size();
	}

	@Override
	public Object getItem(int position) {
		return entryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items are inserted or removed above
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return viewCreater.createView(context, entryList, position, convertView, parent);
	}
}
