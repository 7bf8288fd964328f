/*
 * Backs a two-level expandable list of lesson chapters, where group rows show each
 * ParseGroupBean's chapter name and child rows show its lessons' names. Groups are a list indexed
 * by position, and children are kept in a map keyed by group position. Those keys must line up
 * with the group positions for the child lookups to succeed. Both collections come from the
 * constructor by reference and are changed in place by addGroups, addChilds and clearAll.
 */
package com.fendalin.aixue.stps.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ParseChildBean;
import com.fendalin.aixue.stps.app.entity.ParseGroupBean;

import java.util.List;
import java.util.Map;

public class IExpandableListAdapter extends BaseExpandableListAdapter{

	private LayoutInflater mInflater; 
	
	private List<ParseGroupBean> mGroup;
	
	private Map<Integer, List<ParseChildBean>> mChildrens;

	/**
	 * The inflater is taken from the given context once and reused for every group and child row.
	 */
	public IExpandableListAdapter(Context context, List<ParseGroupBean> _mGroup, Map<Integer, List<ParseChildBean>> _mChildrens) {
		mInflater=LayoutInflater.from(context);
		
		mGroup = _mGroup;
		mChildrens = _mChildrens;
	}
	
	/**
	 * The group list is replaced only when the new list has at least one entry. A null or empty
	 * list keeps the existing groups and skips the refresh.
	 */
	public void addGroups(List<ParseGroupBean> _groups){
		if(_groups!=null&&_groups.size()>0){
			mGroup.clear();
			mGroup.addAll(_groups);
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Puts the children under the given group key. An existing list under that key is cleared
	 * first, so any other holder of that old list also sees it emptied. This method does not
	 * refresh the view.
	 */
	public void addChilds(Integer mgroup, List<ParseChildBean> childs){
		if(mChildrens.get(mgroup) == null){
			mChildrens.put(mgroup, childs);
		}else{
			mChildrens.get(mgroup).clear();
			mChildrens.put(mgroup, childs);
		}
	}
	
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
		// A group position with no map entry reports zero children, so it expands to nothing.
		return mChildrens.get(groupPosition) == null ? 0 : mChildrens.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroup == null ? null : mGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildrens == null ? null : mChildrens.get(groupPosition).get(childPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		if(convertView == null || convertView.getTag(R.id.group_name + groupPosition) == null){
			convertView=mInflater.inflate(R.layout.lesson_parse_list_grounp, null);
		}
		
		TextView mGroupText=(TextView) convertView.findViewById(R.id.group_name);
		mGroupText.setText(mGroup.get(groupPosition).getChapter_name());
		return convertView;
		
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null || convertView.getTag(R.id.child_name + childPosition +groupPosition) == null){
			convertView=mInflater.inflate(R.layout.lesson_parse_list_child, null);
		}
		
		TextView mChildText=(TextView) convertView.findViewById(R.id.child_name);
		// The lesson name is written only when both the group's list and the child entry exist.
		// Otherwise the row shows the text the view already had.
		List<ParseChildBean> childs = mChildrens.get(groupPosition);
		if(childs != null){
			ParseChildBean child = childs.get(childPosition);
			if(child != null){
				mChildText.setText(child.getLesson_name());
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
