/*
 * Slide-in filter panel that lists composition types as expandable groups, with each type's
 * sub-types as children. The constructor inflates the layout and loads the slide animations. init
 * must then be called with the type list, since it finds the list view, builds the adapter and
 * installs the click handlers. Picking a child hides the panel and passes that sub-type's code to
 * the callback, while clicks on the back button or on the panel itself only hide it. hide and
 * toggle report visibility changes through the same callback, which setmCallback supplies.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.CompositionChildType;
import com.fendalin.aixue.stps.app.entity.CompositionType;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.ui.adapter.CompositionAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CFilterView extends LinearLayout implements View.OnClickListener {

    private ExpandableListView mExpandableListView;
    private CompositionAdapter mCompositionAdapter;
    /**
     * Maps each group index to that group's sub-type list for the adapter; init fills it by
     * position, so a second init overwrites the indexes it reuses.
     */
    private Map<Integer, List<CompositionChildType>> mChildrens = new HashMap<Integer, List<CompositionChildType>>();
    private Animation mInAnimation;
    private Animation mOutAnimation;

    private List<CompositionType> mCompositionTypes;

    private ICallback mCallback;

    Context context;

    public CFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.view_composition_filter_layout, this);
        mOutAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
        mInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
    }

    private void animateHide() {
        startAnimation(mOutAnimation);
        setVisibility(View.GONE);
    }

    private void animateShow() {
        startAnimation(mInAnimation);
        setVisibility(View.VISIBLE);
    }

    public void init(List<CompositionType> types) {
        context = getContext();
        mCompositionTypes = types;
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        // Group index i holds types.get(i)'s sub-types, so group positions in the list match
        // indexes in types.
        for (int i = 0; i < types.size(); i++) {
            mChildrens.put(i, types.get(i).getSubType());
        }
        mCompositionAdapter = new CompositionAdapter(context, types, mChildrens);
        // Child dividers are drawn from a color resource, the default group arrow is removed, and
        // the child indicator bounds are 20 px on each side.
        mExpandableListView.setChildDivider(getResources().getDrawable(R.color.expandable_divider_line));
        mExpandableListView.setChildIndicatorBounds(20, 20);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setAdapter(mCompositionAdapter);
        mExpandableListView.setOnGroupClickListener(groupClickListener);
        mExpandableListView.setOnChildClickListener(childClickListener);
        findViewById(R.id.btn_filter_back).setOnClickListener(this);
        // Clicks on the panel background, not only the back button, reach onClick and close the
        // panel.
        setOnClickListener(this);
    }
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView arg0, View v, int groupPosition, long id) {
            // Returning false leaves the click unhandled, so the list view still expands or
            // collapses the group itself.
            return false;
        }
    };

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The child position indexes the sub-type list of the clicked group's CompositionType;
            // for example, group 1 and child 2 send the code of types.get(1).getSubType().get(2).
            hide();
            mCallback.onSelectionChanged(mCompositionTypes.get(groupPosition).getSubType().get(childPosition).getType_code());
            return false;
        }
    };

    public interface ICallback {
        void onToggle(boolean isShown);

        void onSelectionChanged(String code);
    }

    /**
     * 关闭按钮时回调方法
     * @return
     */
    public boolean onClose() {
        return hide();
    }

    /**
     * 隐藏视图,返回是否成功隐藏
     * @return
     */
    public boolean hide() {
        System.out.println("hide:"+getVisibility());
        L.d(CFilterView.class,"hide:"+getVisibility());
        // Only a visible panel is hidden; a panel that is already gone returns false without
        // touching the callback.
        if (getVisibility() == View.VISIBLE) {
            animateHide();
        }
        else {
            return false;
        }
        // True is returned only when the panel was visible and a callback was there to be told.
        if (mCallback != null) {
            mCallback.onToggle(false);
            return true;
        }
        return false;
    }

    public void toggle() {
        // When hide() returns false, the panel is shown and the callback receives true.
        if (!hide()) {
            animateShow();
            if (mCallback != null) {
                mCallback.onToggle(true);
            }
        } else if (mCallback != null) {
            mCallback.onToggle(false);
        }
    }

    public void setmCallback(ICallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onClick(View v) {
        // Both branches hide the panel, so any click routed here closes it.
        switch (v.getId()) {
            case R.id.btn_filter_back:
                hide();
                break;
            default:
                hide();
                break;
        }
    }

}
