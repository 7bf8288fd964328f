/*
 * Scales layout sizes, margins, padding and text from a 480x800 design to the real screen, with
 * one shared instance for the portrait design size and one for the landscape size. init reads the
 * activity's display metrics and gives them to the instance whose orientation matches the screen.
 * The other instance gets a copy with width and height swapped, and init also resolves the tag id
 * used to mark views that are already adjusted. The singleTon getters run init lazily with
 * Constants.currentActivity. adjustView walks a view tree and scales each view once through
 * adjustX and adjustY, while checkWidthAndHeight refreshes the stored size after the display
 * changes and keeps the instance's orientation.
 */
package com.fendalin.aixue.stps.app.ui.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendalin.aixue.stps.app.constants.Constants;

/**
 * 屏幕适配
 */
public class MultiScreenTool {

    /**
     * Screen size this instance scales to; its width and height follow the instance's orientation,
     * not the device's current one.
     */
    public DisplayMetrics displayMetrics = null;//重力感应时候会变化
    /**
     * Design width and height the layouts were drawn for; values are scaled by the screen size
     * divided by these.
     */
    public int defaultX = 0;
    public int defaultY = 0;
    /**
     * Fixed design density that, divided by nowDensity, corrects the pure size ratio for the
     * device's density.
     */
    public float defaultDensity = 1.3f;
    public float nowDensity = 0.0f;

    /**
     * Resource id under which adjusted views are tagged, so that no view is scaled twice.
     */
    private int tagId;
    private String debugId;//用于查找资源的位置

    public String getDebugId() {
        return debugId;
    }

    public void setDebugId(View view) {
        this.debugId = getViewCode(view);
    }

    private static MultiScreenTool instanceVertical = null;
    private static MultiScreenTool instanceHorizontal = null;
    /**
     * Activity last passed to init with a non-null value; checkWidthAndHeight reads the current
     * display through it.
     */
    static Activity activity = null;

    private MultiScreenTool(int defaultX, int defaultY, float nowDensity) {
        this.defaultX = defaultX;
        this.defaultY = defaultY;
        this.nowDensity = nowDensity;
    }

    // 单例模式 初始化
    public static void init(Activity activity) {
        DisplayMetrics dmV = null;
        DisplayMetrics dmH = null;
        dmV = new DisplayMetrics();
        dmH = new DisplayMetrics();
        // With no activity, the defaults go only into the local dmV, and the method returns before
        // any instance or tag id is set.
        if (activity == null) {
            dmV.heightPixels = 480;
            dmV.widthPixels = 800;
            dmV.xdpi = 240;
            dmV.ydpi = 240;
            dmV.density = 1.5f;
            return;
        }
        MultiScreenTool.activity = activity;
        MultiScreenTool.activity.getWindowManager().getDefaultDisplay().getMetrics(dmV);
        // dmH is dmV turned by 90 degrees: width and height are swapped, and so are the x and y
        // dpi.
        dmH.heightPixels = dmV.widthPixels;
        dmH.widthPixels = dmV.heightPixels;
        dmH.xdpi = dmV.ydpi;
        dmH.ydpi = dmV.xdpi;
        dmH.density = dmV.density;
        instanceVertical = new MultiScreenTool(480, 800, dmV.density);
        instanceHorizontal = new MultiScreenTool(800, 480, dmV.density);
        // 竖屏时当前尺寸归竖向实例，否则归横向实例
        if (dmV.widthPixels < dmV.heightPixels) {
            instanceVertical.displayMetrics = dmV;
            instanceHorizontal.displayMetrics = dmH;
        } else {
            instanceHorizontal.displayMetrics = dmV;
            instanceVertical.displayMetrics = dmH;
        }
        // Looked up by name in the app's package; both instances share the same id.
        instanceVertical.tagId = activity.getResources().getIdentifier("view_tag_id", "id", activity.getPackageName());
        instanceHorizontal.tagId = activity.getResources().getIdentifier("view_tag_id", "id", activity.getPackageName());
    }

    public static MultiScreenTool singleTonVertical() {
        if (instanceVertical == null) {
            // Runs only while this instance is missing, and init rebuilds both instances.
            init(Constants.currentActivity);
        }
        return instanceVertical;
    }

    public static MultiScreenTool singleTonHolizontal() {
        if (instanceHorizontal == null) {
            init(Constants.currentActivity);
        }
        return instanceHorizontal;
    }

    /**
     * 得到屏幕宽度
     */
    public int getScreenXDp() {
        return displayMetrics.widthPixels;
    }

    /**
     * 得到屏幕高度
     */
    public int getScreenYDp() {
        return displayMetrics.heightPixels;
    }

    /**
     * dp -> px
     * todo 检查精确度是否足够
     *
     * @param x位置
     */
    public int adjustX(int x) {
        // The integer part runs first, so x * width / defaultX truncates before the density factor
        // applies. For example, with a 720 px width, density 2.0 and x = 100: 100*720/480 = 150,
        // times 1.3 is 195, divided by 2.0 is 97.5, plus 0.5 gives 98 after the cast. Results
        // larger than the screen width are capped at it.
        int value = (int) (0.5f + x * displayMetrics.widthPixels / defaultX * defaultDensity / nowDensity);
        if (value > displayMetrics.widthPixels) {
            value = displayMetrics.widthPixels;
        }

        return value;
    }

    private float adjustXInFloat(float x) {
        // Same formula computed entirely in float, so nothing is truncated before the density
        // factor; used for text sizes.
        float value = 0.5f + x * displayMetrics.widthPixels / defaultX * defaultDensity / nowDensity;
        if (value > displayMetrics.widthPixels) {
            value = displayMetrics.widthPixels;
        }

        return value;
    }

    /**
     * dp -> px
     *
     * @param y位置
     */
    public int adjustY(int y) {
        int value = (int) (0.5f + y * displayMetrics.heightPixels / defaultY * defaultDensity / nowDensity);
        if (value > displayMetrics.heightPixels) {
            value = displayMetrics.heightPixels;
        }

        return value;
    }

    /**
     * px->px
     */
    public int adjustXIgnoreDensity(int x) {
        // Proportional scaling only, with no density factor; for example, 100 on a 720 px width
        // with defaultX 480 gives 150, and integer division truncates any fraction.
        int value = x * displayMetrics.widthPixels / defaultX;
        if (value > displayMetrics.widthPixels) {
            value = displayMetrics.widthPixels;
        }

        return value;
    }

    /**
     * px->px
     *
     * @param y位置
     */
    public int adjustYIgnoreDensity(int y) {
        int value = y * displayMetrics.heightPixels / defaultY;
        if (value > displayMetrics.heightPixels) {
            value = displayMetrics.heightPixels;
        }

        return value;
    }

    public void adjustView(View view) {
        adjustView(view, true);
    }

    public void adjustView(View view, boolean needChangeHandle) {
        // A view without layout params is left untouched, and so are its children.
        if (view.getLayoutParams() == null) {
            return;
        }
        // Children are visited before this view's own tag check, so the walk still enters an
        // adjusted group's subtree, where each child's own tag stops rescaling.
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                adjustView(parent.getChildAt(i), needChangeHandle);
            }
            // With needChangeHandle set, the group gets a HierarchyChangeListener built with this
            // tool.
            if (needChangeHandle) {
                ((ViewGroup) view).setOnHierarchyChangeListener(new HierarchyChangeListener(this));
            }
        }
        // The tag is set before any scaling, so each view is adjusted at most once per tag id.
        if (view.getTag(tagId) != null) {
            return;
        }
        view.setTag(tagId, true);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Fixed sizes are scaled. WRAP_CONTENT takes the measured size only after a measure
            // pass has produced one, and MATCH_PARENT stays as it is; for example, wrap_content
            // with a measured height of 0 keeps wrap_content.
            if (params.height > 0) {
                params.height = adjustY(params.height);
            } else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int height = view.getMeasuredHeight();
                if (height != 0) {
                    params.height = adjustY(height);
                }
            }
            if (params.width > 0) {
                params.width = adjustX(params.width);
            } else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int width = view.getMeasuredWidth();
                if (width != 0) {
                    params.width = adjustX(width);
                }
            }
            // Horizontal margins use the width scale and vertical ones the height scale; padding
            // follows the same split.
            params.leftMargin = adjustX(params.leftMargin);
            params.topMargin = adjustY(params.topMargin);
            params.bottomMargin = adjustY(params.bottomMargin);
            params.rightMargin = adjustX(params.rightMargin);
            view.setLayoutParams(params);
            view.setPadding(adjustX(view.getPaddingLeft()), adjustY(view.getPaddingTop()),
                    adjustX(view.getPaddingRight()), adjustY(view.getPaddingBottom()));
        } else if (view.getLayoutParams() instanceof ViewGroup.LayoutParams) {
            // Plain layout params carry no margins, so only size and padding are scaled here.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params.height > 0) {
                params.height = adjustY(params.height);
            } else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int height = view.getMeasuredHeight();
                if (height != 0) {
                    params.height = adjustY(height);
                }
            }
            if (params.width > 0) {
                params.width = adjustX(params.width);
            } else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int width = view.getMeasuredWidth();
                if (width != 0) {
                    params.width = adjustX(width);
                }
            }
            view.setLayoutParams(params);
            view.setPadding(adjustX(view.getPaddingLeft()), adjustY(view.getPaddingTop()),
                    adjustX(view.getPaddingRight()), adjustY(view.getPaddingBottom()));
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize returns pixels, and the scaled value is set back in pixels, so no
            // further density conversion applies.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustXInFloat(textView.getTextSize()));
        }
    }

    /**
     * 占位
     */
    public void unRegisterView(View view) {
    }

    private String getViewCode(View view) {
        // Identity hash and view id joined by an underscore; for example, hash 1234 and id 5 give
        // 1234_5.
        return view.hashCode() + "_" + view.getId();
    }

    public ViewGroup.LayoutParams getAdjustLayoutParamsForImageView(ImageView iv) {
        // An already tagged view returns its current params instead of being scaled again.
        if (iv.getTag(tagId) != null) {
            return iv.getLayoutParams();
        }
        iv.setTag(tagId, true);
        // Sizes come from the background drawable's minimum size, scaled by the screen ratio only,
        // without density.
        int resWidthPercent = adjustXIgnoreDensity(iv.getBackground().getMinimumWidth());
        int resHeightPercent = adjustYIgnoreDensity(iv.getBackground().getMinimumHeight());
        return new ViewGroup.LayoutParams(resWidthPercent, resHeightPercent);
    }

    public void checkWidthAndHeight() {
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Whatever orientation the device now reports, the larger dimension goes to width only
        // when this instance is landscape-shaped. For example, a portrait instance at 720x1280
        // keeps 720x1280 after the device reports 1280x720.
        if (dm.widthPixels > dm.heightPixels) {
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {//横向
                displayMetrics.widthPixels = dm.widthPixels;
                displayMetrics.heightPixels = dm.heightPixels;
            } else {
                displayMetrics.widthPixels = dm.heightPixels;//竖向
                displayMetrics.heightPixels = dm.widthPixels;
            }
        } else {
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {//横向
                displayMetrics.widthPixels = dm.heightPixels;
                displayMetrics.heightPixels = dm.widthPixels;
            } else {
                displayMetrics.widthPixels = dm.widthPixels;//竖向
                displayMetrics.heightPixels = dm.heightPixels;
            }
        }
    }

}
