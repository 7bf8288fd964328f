/*
 * Shows the textbooks of one subject as a grid of lessons, filtered by grade, textbook edition and
 * term, and opens the lesson the user taps. onCreate reads the subject code and a map of interface
 * URLs from the arguments. onCreateView resolves the edition code, builds the views and starts the
 * first query through FragmentRoomControl, handing it the shared handler. The handler switches on
 * the message IDs declared below: one kind of message fills the grid, the others open a lesson
 * that was tapped earlier and stored in resBean. Grade and edition picks are saved to preferences
 * and start a new query, while the term buttons redraw from the cached volume data.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.classroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ActionItem;
import com.fendalin.aixue.stps.app.entity.LearnResBean;
import com.fendalin.aixue.stps.app.entity.ResourceResultBean;
import com.fendalin.aixue.stps.app.entity.SerializableMap;
import com.fendalin.aixue.stps.app.entity.VolumeBean;
import com.fendalin.aixue.stps.app.file.cache.Preference;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.L;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.dialog.BaseDialog;
import com.fendalin.aixue.stps.app.ui.scene.school.LookPoint;
import com.fendalin.aixue.stps.app.ui.scene.school.VideoActivity;
import com.fendalin.aixue.stps.app.ui.scene.school.lessonread.LessonRead;
import com.fendalin.aixue.stps.app.ui.view.CommPopupView;
import com.fendalin.aixue.stps.app.ui.view.LoadView;
import com.fendalin.aixue.stps.app.utils.DateUtils;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 课堂(展现页面)
 * </p>
 */
public class FragmentRoom extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * The handler switches on these values. As its casts show, the resource message carries a
	 * VolumeBean in obj, and the HTML and video messages carry a ResourceResultBean.
	 */
	public static final int REQUEST_RESOURCE_SUCCESS_ID = 101;	// 资源查询成功
	public static final int REQUEST_RESULT_HTML_ID = 102;	// 查询html资源包路径
	public static final int REQUEST_RESULT_READ_ID = 103;   // 查询阅读资源
	public static final int REQUEST_RESULT_VIDEO_ID = 104;	// 查询视频资源路径
	private Context context;
	private AppContext appContext;

	private GridView mGridView = null;
	private RoomGridAdapter mAdapter = null;
	/**
	 * Holds the last volume reply, so the term buttons can switch between the two volumes without
	 * a new query. It stays null until the first successful reply.
	 */
	private VolumeBean mVolumeBean = null;

	private ImageView iv_title_left;	// 头部-返回
	private ImageView iv_title;
	private ImageView iv_title_right;	// 刷新
	private ImageView iv_title_help;   // 帮助

	private TextView tv_nofind_data;	// 提示没有数据

	private RelativeLayout rl_grade_filter;	// 年级筛选
	private TextView tv_show_grade;
	private CommPopupView mGradeFilter = null;

	private RelativeLayout rl_version_filter;	// 版本筛选
	private TextView tv_show_version;
	private CommPopupView mVersionFilter = null;

	// 显示教材学期
	private ImageView iv_upterm;
	private ImageView iv_downterm;
	
	private LoadView mLoadView;
	/**
	 * The lesson last tapped in the grid. It is set in onItemClick before the lesson query starts,
	 * and the read, HTML and video cases in the handler read it when the reply arrives.
	 */
	private LearnResBean resBean = null;
	/**
	 * Interface URLs from the arguments: "list_interface_url" drives the grid query and
	 * "item_interface_url" drives the per-lesson lookup.
	 */
	private Map<String, String> mMap = null;
	private String subject_code = null;
	/**
	 * The code of the selected textbook edition. It comes from the subject's saved preference, or
	 * from the user profile when nothing is saved.
	 */
	private String version_code = null;
	/**
	 * Holds the grade as a digit string, "1" to "6" when picked from the filter. It must be
	 * numeric because initUI parses it with Integer.valueOf.
	 */
	private String grade_code = null;
	/**
	 * When true the first volume (upvolume) is shown; when false, the second (downvolume).
	 */
	private boolean isUpTerm = true;
	private BaseDialog helpDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context = getActivity();
		// The caller must supply "SubjectCode" and a SerializableMap under "map" in the arguments,
		// because both are read here without checks.
		subject_code = getArguments().getString("SubjectCode");
		mMap = ((SerializableMap)getArguments().getSerializable("map")).getMap(); 
		L.d(getClass(), "进入具体栏目时: SubjectCode="
				+ getArguments().getString("SubjectCode"));
		L.d(getClass(), "进入具体栏目时: map="
				+ ((SerializableMap) getArguments().getSerializable("map"))
						.getMap());
		FileLogger.addAppUserOperationHistory(getClass(),
				"进入具体栏目时: mSubjectCode=" + subject_code);
		FileLogger.addAppUserOperationHistory(getClass(), "进入具体栏目时: mMap="
				+ mMap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		FileLogger.addAppUserOperationHistory(getClass(), "onCreateView Start");
		View view = inflater.inflate(R.layout.fragment_classroom_container, null);
		FileLogger.addAppUserOperationHistory(getClass(), "View get end");
		appContext = AppContext.getInstance();
		// A saved edition for the subject wins over the profile default. A subject code other than
		// the three handled here leaves version_code null.
		if (subject_code.equals("10000")) {
			if (Preference.getStringPreferences(context, "chinese_code", null) == null) {
				version_code = appContext.getUserBean().getChinese_code();
			} else {
				version_code = Preference.getStringPreferences(context,
						"chinese_code", null);
			}

		} else if (subject_code.equals("20000")) {
			if (Preference.getStringPreferences(context, "math_code", null) == null) {
				version_code = appContext.getUserBean().getMath_code();
			} else {
				version_code = Preference
						.getStringPreferences(context, "math_code", null);
			}
		} else if (subject_code.equals("30000")) {
			if (Preference.getStringPreferences(context, "english_code", null) == null) {
				version_code = appContext.getUserBean().getEnglish_code();
			} else {
				version_code = Preference.getStringPreferences(context,
						"english_code", null);
			}
		}
		// The order matters. initUI needs appContext and version_code, setListener needs the views
		// found by initUI, and initDate needs the grade_code that initUI sets.
		initUI(view);
		setListener();
		initDate();
		return view;
	}

	// 控件
	private void initUI(View view) {
		iv_title_left = (ImageView) view.findViewById(R.id.iv_actionbar_left);
		iv_title = (ImageView) view.findViewById(R.id.iv_title);
		if (subject_code.equals("10000")) {
			iv_title.setImageResource(R.drawable.lesson_chinese_title);
		} else if (subject_code.equals("20000")) {
			iv_title.setImageResource(R.drawable.lesson_math_title);
		} else if (subject_code.equals("30000")) {
			iv_title.setImageResource(R.drawable.lesson_english_title);
		}

		iv_title_right = (ImageView) view.findViewById(R.id.iv_actionbar_right);
		iv_title_help = (ImageView)view.findViewById(R.id.iv_actionbar_help);
		
		tv_nofind_data = (TextView) view.findViewById(R.id.tv_nofind_data);
		

		rl_grade_filter = (RelativeLayout) view
				.findViewById(R.id.rl_actionbar_grade);
		tv_show_grade = (TextView) view.findViewById(R.id.tv_actionbar_grade);
		
		rl_version_filter = (RelativeLayout) view
				.findViewById(R.id.rl_actionbar_version);
		tv_show_version = (TextView) view
				.findViewById(R.id.tv_actionbar_version);
		// Shows the edition name for the code resolved in onCreateView.
		tv_show_version.setText(appContext.getAppInfoBean().getEditionName(
				version_code, subject_code));
		// The grade comes from the saved "grade_code" preference first and the profile's gcode
		// second. The filter popup writes that preference.
		if (Preference.getStringPreferences(appContext, "grade_code", null) == null) {
			grade_code = String.valueOf(appContext.getUserBean().getGcode());
		} else {
			grade_code = Preference.getStringPreferences(appContext,
					"grade_code", null);
		}
		tv_show_grade.setText(StringUtils.getUserGrade(Integer
				.valueOf(grade_code).intValue()));
		mGridView = (GridView) view.findViewById(R.id.gridview);
		iv_upterm = (ImageView) view.findViewById(R.id.iv_left_volume);
		iv_downterm = (ImageView) view.findViewById(R.id.iv_right_volume);
		// The field starts true, so on first display the date decides the term. If the view is
		// built again while the second term is selected, the selection stays on the second term
		// even when the date says first term.
		if (DateUtils.isUpTerm() && isUpTerm) {
			isUpTerm = true;
			showTermImage(isUpTerm);
		} else {
			isUpTerm = false;
			showTermImage(isUpTerm);
		}
		mLoadView = (LoadView) view.findViewById(R.id.load_view);
		mLoadView.setErrorType(LoadView.NETWORK_LOADING);
		// Tapping the load view clears the grid and repeats the same query with the current
		// filters.
		mLoadView.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mAdapter != null) {
					mAdapter.clear();
				}
				mLoadView.setErrorType(LoadView.NETWORK_LOADING);
				initDate();
			}
		});
	}

	private void setListener() {
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		iv_title_help.setOnClickListener(this);
		rl_grade_filter.setOnClickListener(this);
		rl_version_filter.setOnClickListener(this);
		iv_upterm.setOnClickListener(this);
		iv_downterm.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * 查询课文
	 * */
	private void initDate() {
		// Queries the lesson list for the current subject, grade and edition. The handler receives
		// the result.
		FragmentRoomControl.getGridLessonResource(getActivity(),
				mMap.get("list_interface_url"), subject_code, grade_code,
				version_code, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after this page has left its screen has nothing to open or show.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			// A new adapter replaces any old one here. When there is no data, English shows the
			// inline tv_nofind_data text and other subjects show a toast. Example: an empty
			// downvolume for subject "20000" while the second term is selected only shows "暂无数据！".
			case REQUEST_RESOURCE_SUCCESS_ID: // 获取全部资料成功
				mLoadView.setErrorType(LoadView.HIDE_LAYOUT);
				mVolumeBean = (VolumeBean) msg.obj;
				if (mVolumeBean != null) {
					// The first volume is picked only when the first term is the selected term.
					if (isUpTerm) {
						if (StringUtils.notBlank(mVolumeBean.getUpvolume())) {
							List<LearnResBean> array = JSON.parseArray(
									mVolumeBean.getUpvolume(),
									LearnResBean.class);
							if (array != null && array.size() > 0) {
								tv_nofind_data.setVisibility(View.GONE);
								mAdapter = new RoomGridAdapter(context, array);
								mGridView.setAdapter(mAdapter);
							} else {
								if (subject_code.equals("30000")) {// 英语显示无数据提示
									tv_nofind_data.setVisibility(View.VISIBLE);
								} else {
									T.showTips(context, R.drawable.tips_error, "暂无数据！");
								}
							}
						} else {
							if (subject_code.equals("30000")) {// 英语显示无数据提示
								tv_nofind_data.setVisibility(View.VISIBLE);
							} else {
								T.showTips(context, R.drawable.tips_error, "暂无数据！");
							}
						}
					} else {
						if (StringUtils.notBlank(mVolumeBean.getDownvolume())) {
							List<LearnResBean> array = JSON.parseArray(
									mVolumeBean.getDownvolume(),
									LearnResBean.class);
							if (array != null && array.size() > 0) {
								tv_nofind_data.setVisibility(View.GONE);
								mAdapter = new RoomGridAdapter(context, array);
								mGridView.setAdapter(mAdapter);
							} else {
								if (subject_code.equals("30000")) {// 英语显示无数据提示
									tv_nofind_data.setVisibility(View.VISIBLE);
								} else {
									T.showTips(context, R.drawable.tips_error, "暂无数据！");
								}
							}
						} else {
							if (subject_code.equals("30000")) {// 英语显示无数据提示
								tv_nofind_data.setVisibility(View.VISIBLE);
							} else {
								T.showTips(context, R.drawable.tips_error, "暂无数据！");
							}
						}
					}
				} else {
					if (subject_code.equals("30000")) {// 英语显示无数据提示
						tv_nofind_data.setVisibility(View.VISIBLE);
					} else {
						T.showTips(context, R.drawable.tips_error, "暂无数据！");
					}
				}
				break;

				case REQUEST_RESULT_READ_ID: // 查询阅读资源
					// This case ignores msg.obj. It opens the reader with the resource code of the
					// lesson stored in resBean.
					if(resBean != null && StringUtils.notBlank(resBean.getResource_code())) {
						Intent i =new Intent(context,LessonRead.class);
						i.putExtra("rcode",resBean.getResource_code());
						startActivity(i);
					} else {
						T.showTips(context, R.drawable.tips_error, "该资源不存在！");
                    }
				break;
			case REQUEST_RESULT_HTML_ID: // 查询html资源包
				// Opens the HTML page only when the returned web path and the tapped lesson's
				// title are both non-blank.
				ResourceResultBean rBean = (ResourceResultBean) msg.obj;
				if(StringUtils.notBlank(rBean.getWeb_path()) && StringUtils.notBlank(resBean.getTitle())) {
					LookPoint.ReadPoint(context, rBean.getWeb_path(),resBean.getTitle());
				} else {
					T.showTips(context, R.drawable.tips_error, "该资源不存在！");
				}
				break;
			case REQUEST_RESULT_VIDEO_ID:	// 查询视频资源路径
				// Same rule as the HTML case, but it plays the video path through VideoActivity.
				ResourceResultBean bean = (ResourceResultBean) msg.obj;
				if(StringUtils.notBlank(bean.getVideo_path()) && StringUtils.notBlank(resBean.getTitle())) {
					VideoActivity.goPage(context,bean.getVideo_path(),resBean.getTitle());
				} else {
					T.showTips(context, R.drawable.tips_error, "该资源不存在！");
				}
                break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			getActivity().finish();
			break;
		// Refresh clears the grid, shows the loading state and queries again with unchanged
		// filters.
		case R.id.iv_actionbar_right:
			if(mAdapter != null) {
				mAdapter.clear();
			}
			mLoadView.setErrorType(LoadView.NETWORK_LOADING);
			initDate();
			break;
			
			case R.id.iv_actionbar_help:
				// The help text comes from the app parameter "CLASSROOM_HELP".
				helpDialog = BaseDialog.getDialog(context,getString(R.string.dialog_warn_title), 
						appContext.getAppInfoBean().getParameterStringValue("CLASSROOM_HELP"),getString(R.string.dialog_user_rankinfo_btn),new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (helpDialog != null) {
							helpDialog.dismiss();
						}
						
					}
				});
				helpDialog.getWindow().setGravity(Gravity.CENTER);
				// The dialog cannot be cancelled, so only its button, which calls dismiss, closes
				// it.
				helpDialog.setCancelable(false);
				helpDialog.show();
				break;
		// Switching the term uses the cached mVolumeBean and sends no request. When mVolumeBean is
		// still null, for example before the first reply, only the no-data hint appears.
		case R.id.iv_left_volume:
			isUpTerm = true;
			showTermImage(isUpTerm);
			if(mAdapter != null) {
				mAdapter.clear();
			}
			if (mVolumeBean != null) {
				if(StringUtils.notBlank(mVolumeBean.getUpvolume())) {
					List<LearnResBean> array = JSON.parseArray(mVolumeBean.getUpvolume(), LearnResBean.class);
					if(array != null && array.size() > 0 ) {
						tv_nofind_data.setVisibility(View.GONE);
						// An existing adapter is cleared and refilled rather than replaced. A new
						// adapter is made only when no query has filled the grid yet.
						if (mAdapter == null) {
							mAdapter = new RoomGridAdapter(context, array);
							mGridView.setAdapter(mAdapter);
						} else {
							mAdapter.addAll(array);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						if(subject_code.equals("30000")){// 英语显示无数据提示
							tv_nofind_data.setVisibility(View.VISIBLE);
						} else {
							T.showTips(context, R.drawable.tips_error, "暂无数据！");
                        }
					}
				} else {
					if(subject_code.equals("30000")){// 英语显示无数据提示
						tv_nofind_data.setVisibility(View.VISIBLE);
					} else {
						T.showTips(context, R.drawable.tips_error, "暂无数据！");
                    }
				}
			} else {
				if(subject_code.equals("30000")){// 英语显示无数据提示
					tv_nofind_data.setVisibility(View.VISIBLE);
				} else {
					T.showTips(context, R.drawable.tips_error, "暂无数据！");
                }
			}
			break;
		case R.id.iv_right_volume:
			isUpTerm = false;
			showTermImage(isUpTerm);
			if(mAdapter != null) {
				mAdapter.clear();
			}
			if (mVolumeBean != null) {
				if(StringUtils.notBlank(mVolumeBean.getDownvolume())) {
					List<LearnResBean> array = JSON.parseArray(mVolumeBean.getDownvolume(), LearnResBean.class);
					if(array != null && array.size() > 0 ) {
						tv_nofind_data.setVisibility(View.GONE);
						if (mAdapter == null) {
							mAdapter = new RoomGridAdapter(context, array);
							mGridView.setAdapter(mAdapter);
						} else {
							mAdapter.addAll(array);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						if(subject_code.equals("30000")){// 英语显示无数据提示
							tv_nofind_data.setVisibility(View.VISIBLE);
						} else {
							T.showTips(context, R.drawable.tips_error, "暂无数据！");
                        }
					}
				} else {
					if(subject_code.equals("30000")){// 英语显示无数据提示
						tv_nofind_data.setVisibility(View.VISIBLE);
					} else {
						T.showTips(context, R.drawable.tips_error, "暂无数据！");
                    }
				}
			} else {
				if(subject_code.equals("30000")){// 英语显示无数据提示
					tv_nofind_data.setVisibility(View.VISIBLE);
				} else {
					T.showTips(context, R.drawable.tips_error, "暂无数据！");
                }
			}
			break;
		case R.id.rl_actionbar_grade:
			// The first tap builds the popup. Later taps dismiss it, and show(v) then opens it
			// again.
			getGradeFilter();
			mGradeFilter.show(v);
			break;
		case R.id.rl_actionbar_version:
			getVersionFilter();
			mVersionFilter.show(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Lazily creates the grade popup, or dismisses it if it already exists, so the following show
	 * call starts from a closed popup.
	 */
	private void getGradeFilter() {
		if (mGradeFilter != null) {
			mGradeFilter.dismiss();
		} else {
			initGradeFilter();
		}
	}

	/**
	 * The popup position maps directly to the grade. For example, picking 三年级 at position 2 saves
	 * grade_code "3", which is parsed again in initUI next time.
	 */
	private void initGradeFilter() {
		mGradeFilter = new CommPopupView(getActivity(),
				R.layout.common_filter_listview_layout, CommPopupView.LIST_POPUP_WINDOWN);
		mGradeFilter.addAction(new ActionItem("一年级"));
		mGradeFilter.addAction(new ActionItem("二年级"));
		mGradeFilter.addAction(new ActionItem("三年级"));
		mGradeFilter.addAction(new ActionItem("四年级"));
		mGradeFilter.addAction(new ActionItem("五年级"));
		mGradeFilter.addAction(new ActionItem("六年级"));
		mGradeFilter
				.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {
					@Override
					public void onItemClick(ActionItem item, int position) {
						// A broadcast tells other parts of the app that the class filter changed
						// before the grid reloads.
						getActivity().sendBroadcast(
								new Intent("com.fendalin.aixue.stps.app.ui.scene.school.classroom.ACTION_UPDATE_CRINFO"));
						tv_show_grade.setText(item.mTitle);
						grade_code = String.valueOf(position + 1);
						tv_nofind_data.setVisibility(View.GONE);
						Preference.saveStringPreferences(context, "grade_code",
								grade_code);
						if(mAdapter != null) {
							mAdapter.clear();
						}
						mLoadView.setErrorType(LoadView.NETWORK_LOADING);
						initDate(); // 更改年级的条件下重新查询教材
					}
				});
	}

	private void getVersionFilter() {
		if (mVersionFilter != null) {
			mVersionFilter.dismiss();
		} else {
			initVersionFilter();
		}
	}

	/**
	 * Fills the popup from the subject's edition list. Each ActionItem carries edition_name as its
	 * title and edition_code as its param.
	 */
	private void initVersionFilter() {
		mVersionFilter = new CommPopupView(getActivity(),
				R.layout.common_filter_gridview_layout, CommPopupView.GRID_POPUP_WINDOWN);
		if (subject_code.equals("10000")) { // 语文
			ArrayList<Map<String, String>> list = appContext.getAppInfoBean()
					.getChineseBookEditionLists();
			for (int i = 0; i < list.size(); i++) {
				mVersionFilter.addAction(new ActionItem(list.get(i).get(
						"edition_name"), list.get(i).get("edition_code")));
			}
		} else if (subject_code.equals("20000")) { // 数学
			ArrayList<Map<String, String>> list = appContext.getAppInfoBean()
					.getMathBookEditionLists();
			for (int i = 0; i < list.size(); i++) {
				mVersionFilter.addAction(new ActionItem(list.get(i).get(
						"edition_name"), list.get(i).get("edition_code")));
			}
		} else if (subject_code.equals("30000")) { // 英语
			ArrayList<Map<String, String>> list = appContext.getAppInfoBean()
					.getEnglishBookEditionLists();
			for (int i = 0; i < list.size(); i++) {
				mVersionFilter.addAction(new ActionItem(list.get(i).get(
						"edition_name"), list.get(i).get("edition_code")));
			}
		}
		mVersionFilter
				.setItemOnClickListener(new CommPopupView.OnItemOnClickListener() {
					@Override
					public void onItemClick(ActionItem item, int position) {
						getActivity().sendBroadcast(
								new Intent("com.fendalin.aixue.stps.app.ui.scene.school.classroom.ACTION_UPDATE_CRINFO"));
						tv_show_version.setText(item.mTitle);
						// The picked edition code is saved under the subject's key. That key is
						// the same one onCreateView reads first, so the pick persists across
						// visits.
						version_code = item.param;
						if(mAdapter != null) {
							mAdapter.clear();
						}
						mLoadView.setErrorType(LoadView.NETWORK_LOADING);
						// 把选择的版本保存至本地
						if (subject_code.equals("10000")) {
							Preference.saveStringPreferences(context,
									"chinese_code", version_code);
						} else if (subject_code.equals("20000")) {
							Preference.saveStringPreferences(context,
									"math_code", version_code);
						} else if (subject_code.equals("30000")) {
							Preference.saveStringPreferences(context,
									"english_code", version_code);
						}
						initDate(); // 更改版本的条件下重新查询教材
					}
				});
	}

	/**
	 * Only the button for the other term is visible. In the first term the left button is hidden
	 * and the right one offers the second volume, and the reverse in the second term.
	 */
	private void showTermImage(boolean isUpTerm) {
		if (isUpTerm) {
			iv_upterm.setVisibility(View.INVISIBLE);
			iv_downterm.setVisibility(View.VISIBLE);
			iv_downterm.setImageResource(R.drawable.btn_right_volume_nor);
		} else {
			iv_downterm.setVisibility(View.INVISIBLE);
			iv_upterm.setVisibility(View.VISIBLE);
			iv_upterm.setImageResource(R.drawable.btn_left_volume_nor);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A blank URL makes the tap do nothing except record resBean. The tapped item comes from
		// mAdapter, which exists whenever the grid has items.
		String url = mMap.get("item_interface_url");
		resBean = mAdapter.getItem(position);
		if (StringUtils.notBlank(url) && resBean != null) {
			// Sends the user's uguid with the lesson's resource code, subject and resource type.
			// The handler opens the reader, web page or video depending on which message ID
			// arrives.
			FragmentRoomControl.lookLessonResource(context, url, appContext
					.getUserBean().getUguid(), resBean.getResource_code(),
					subject_code, resBean.getResource_type(), handler);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
