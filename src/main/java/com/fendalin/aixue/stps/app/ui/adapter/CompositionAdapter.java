/*
 * Backs a two-level expandable list of composition categories, where group rows show each
 * CompositionType's type name and child rows show the names of its sub-types. Groups are a list
 * indexed by position, and children are kept in a map keyed by group position. Those keys must
 * match the group positions, or getChildrenCount and getChildView will not find the children. Both
 * collections are held by reference from the constructor: addGroups and addChilds load them, and
 * clearAll empties both.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.CompositionChildType;
import com.fendalin.aixue.stps.app.entity.CompositionType;

import java.util.List;
import java.util.Map;

public class CompositionAdapter extends BaseExpandableListAdapter{

	private LayoutInflater mInflater; 
	
	private  List<CompositionType> mGroup;
	
	private  Map<Integer,List<CompositionChildType>> mChildrens;

    //构造方法
	public CompositionAdapter(Context context,List<CompositionType> mgroup, Map<Integer, List<CompositionChildType>> mchildrens) {
		mInflater=LayoutInflater.from(context);
		this.mGroup = mgroup;
		this.mChildrens = mchildrens;
	}

	//添加分组列表
	public void addGroups(List<CompositionType> groups){
		// The group list is replaced only when the new list has entries. A null or empty list
		// leaves the current groups unchanged and skips the refresh.
		if(groups!=null&&groups.size()>0){
			mGroup.clear();
			mGroup.addAll(groups);
			
			notifyDataSetChanged();
		}
	}
	
	//添加孩子列表
	public void addChilds(Integer mgroup,List<CompositionChildType> childs){
		// Stores the children under the given group key. If a list already exists under that key,
		// it is cleared before being replaced, which also empties that old list for any other
		// holder of it. No refresh is triggered here.
		if(this.mChildrens.get(mgroup) == null){
			this.mChildrens.put(mgroup, childs);
		}else{
			this.mChildrens.get(mgroup).clear();
			this.mChildrens.put(mgroup, childs);
		}
	}
     
	//清空数据源
	public void clearAll() {
		if (mGroup != null || mChildrens != null) {
			mGroup.clear();
			mChildrens.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getGroupCount() {
		return mGroup==null?0:mGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no map entry reports zero children, for example after addGroups but before
		// addChilds has been called for that position.
		return mChildrens.get(groupPosition) == null ? 0 : mChildrens
				.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroup == null ? null : mGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildrens == null ? null : mChildrens.get(groupPosition)
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null || convertView.getTag(R.id.group_name + groupPosition) == null){
			convertView=mInflater.inflate(R.layout.lesson_parse_list_grounp, null);
		}
		
		TextView mGroupText=(TextView) convertView.findViewById(R.id.group_name);
		mGroupText.setText(mGroup.get(groupPosition).getType_name());
		return convertView;
		
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null || convertView.getTag(R.id.child_name + childPosition +groupPosition) == null){
			convertView=mInflater.inflate(R.layout.lesson_parse_list_child, null);
		}
		
		TextView mChildText=(TextView) convertView.findViewById(R.id.child_name);
		// Text is set only when both the group's list and the child entry exist. Otherwise the row
		// keeps whatever text the inflated or reused view already had.
		List<CompositionChildType> childs = mChildrens.get(groupPosition);
		if(childs != null){
			CompositionChildType child = childs.get(childPosition);
			if(child != null){
				mChildText.setText(child.getType_name());
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
