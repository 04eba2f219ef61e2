/*
 * Shows the user's devices in two lists that can be swapped, a detailed list and a compact list
 * that can be dragged into a new order. Both lists are filled from the DataCenter device list, and
 * a DeviceManager reports changes back through onUpdate. MyOnCreate finds the views, builds the
 * IDR presenter and registers the update receiver. onActivityCreated then loads the saved view
 * mode and the cached order, wires the adapters and listeners in init, and sorts the global list.
 * A tap opens MonitorActivity with up to four channels; an IDR device is woken first when needed.
 * Buttons and the long-press dialog all go through onFunClick by a numeric type, and EventBus and
 * broadcast events refresh IDR item state or pick a device to scroll to on the next resume.
 */
package com.sydevia.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobile.base.BaseFragment;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.entity.IDRReceiverCall;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.WeakUp;
import com.xm.device.idr.model.IDRDevListModel;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.presenter.IDRDevListPresenter;
import com.sydevia.activity.AddDeviceActivity;
import com.sydevia.activity.MonitorActivity;
import com.sydevia.activity.PersonalCenterActivity;
import com.sydevia.activity.SnAddDevActivity;
import com.sydevia.adapter.DeviceListAdapter;
import com.sydevia.adapter.DeviceListAdapterBase;
import com.sydevia.adapter.DeviceListAdapterSimple;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.AlarmMessActivity;
import com.sydevia.devset.DevDyncAlarmActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.IDR.IDRCallback;
import com.sydevia.devset.IDR.MainSetActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.dialog.DazzlingDlg;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.DeviceManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.DeviceMainGuideHover;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.MyListView;
import com.sydevia.xinterface.DevFunClickListener;
import com.sydevia.xinterface.DeviceRefreshListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the DeviceManager UI listener, the function-button listener for both
 * adapters, the item-click handler for both lists, the refresh listener and the dialog item
 * handler, so most user actions end up in onFunClick or onItemClick.
 */
public class DeviceFragment extends BaseFragment implements DeviceManager.OnUpdateUIListener,
		DevFunClickListener, AdapterView.OnItemClickListener, DeviceRefreshListener, ListFunctionDialog.ItemOnClickListener {

	private static final String CLOUD_STORAGE_BASE_URL = "https://cloudstorage.vendor.example/index.do";

	/**
	 * Context for the dialogs, intents and adapters created here; it stays null until onAttach
	 * runs.
	 */
	private Activity mActivity;
	private XTitleBar mTitle;
	/**
	 * Both lists exist at the same time and only their visibility changes, so both must be kept
	 * fed with the same device data.
	 */
	private MyListView mLvDev; // 设备（列表）视图
	private DeviceListAdapterBase mDevAdapter;
	private RelativeLayout mAddDevTip;
	private DeviceManager mDevManager;
	private DragListView mSimpleDeviceList;// 简洁视图
	private DragSortController mController;
	private DeviceListAdapterSimple mSimpleDevAdapter;
	private ListFunctionDialog mListFunctionDialog;
	public  AnimatorSet mRightOutSet;
	private AnimatorSet mRightInSet;
	private AnimatorSet mLeftOutSet;
	private AnimatorSet mLeftInSet;

	/**
	 * Read from SPUtil in onActivityCreated and flipped by the left title button; it also decides
	 * which list scrollListView moves.
	 */
	private boolean mSimpleViewMode = false; // 当前是否是简洁视图

	// 列表视图的列表项间隔高度
	private int mOrgDivHeight = 10;
	/**
	 * True only while the title's sort toggle is on; onItemClick and the compact list's long-press
	 * handler both return early while it is set.
	 */
	private boolean mDragEnable = false; // 当前列表是否 可以拖动排序
	private String mCacheSortFileName; // 缓存文件名
	/**
	 * Saved device ids in the user's order; a device's index in this list is its sort rank, and
	 * ids that are not in it count as unsorted.
	 */
	private List<String> mDevIdList; // 设备 id list

	/**
	 * A value of -1 means nothing to show; locateDevice sets it and scrollListView uses it once on
	 * resume and then resets it.
	 */
	private int mShowPosition = -1;// 需要定位显示的设备位置

	/**
	 * Built in idrInit and destroyed in onDestroyView; the IDR listener and the receivers check it
	 * for null because events may arrive outside that span.
	 */
	private IDRDevListPresenter mIDRDevListPresenter;

	/**
	 * Message id that locateDevice matches against a MessageEvent to pick a device to scroll to.
	 */
	private static final int OPEN_CLOULD_STORAGE_SEQ = 1;

	@Override
	public void onAttach(Activity activity) {
		// Stored before the super call so the reference is already set for anything the base class
		// triggers.
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view itself.
		View v = inflater.inflate(R.layout.fragment_device, container, false);

		mSimpleDeviceList = (DragListView) v.findViewById(R.id.main_lv_simple);
		mLvDev = (MyListView) v.findViewById(R.id.main_lv);
		mTitle = (XTitleBar) v.findViewById(R.id.device_title);
		mAddDevTip = (RelativeLayout) v.findViewById(R.id.add_device_tip);

		// Runs before onActivityCreated, so the presenter already exists when init builds adapters
		// that query IDR state through mIDRListener.
		idrInit();
		return v;
	}

	public void idrInit() {
		// Only IDR serial numbers go to the presenter.
		List<SDBDeviceInfo> devicesInfo = DataCenter.Instance().GetDevList();

		String[] devices = new String[devicesInfo.size()];
		int idrCount = 0;
		// Packs matches at the front: for five devices with IDR at positions 1 and 3, slots 0 and
		// 1 are filled and idrCount ends at 2.
		for (int i = 0; i < devices.length; i++) {
			if (Define.isIDR(devicesInfo.get(i).st_7_nType)) {
				devices[idrCount++] = G.ToString(devicesInfo.get(i).st_0_Devmac);
			}
		}

		String[] idrs = new String[idrCount];
		// Trims the oversized array to exactly idrCount entries, so the presenter never sees null
		// slots.
		System.arraycopy(devices, 0, idrs, 0, idrCount);
		mIDRDevListPresenter = new IDRDevListPresenter(getActivity(), idrs);

		IntentFilter intentFilter = new IntentFilter("com.sydevia.update_device");
		getActivity().registerReceiver(mDeviceUpdateReceiver, intentFilter);
		// Records the registration so onDestroyView only unregisters a receiver that was actually
		// registered.
		mIsRegisterDevReceiver = true;
	}

	@Override
	public void onResume() {
		// Order matters: the adapters get fresh data first, then pending push or web-open requests
		// are handled, then the empty tip and the scroll see the updated list.
		super.onResume();
		// 更新设备列表 UI
		onUpdateListView(DataCenter.Instance().GetDevList());
		dealWithUntreatedPushMsg();
		dealWithWebOpen();
		checkListEmpty();

		scrollListView();
	}

	/**
	 * initData must run first because initView and initListener use the lists and adapters it sets
	 * up.
	 */
	private void init() {
		initData();
		initView();
		initListener();

		// Status is only queried when there are devices; its result arrives as DEV_STATE_ID in
		// onUpdate.
		if (mDevManager.mDeviceList != null && mDevManager.mDeviceList.size() != 0) {
			if (mActivity != null && !mActivity.isFinishing()) {
				// Skips the loading dialog when the activity is finishing, because a dialog cannot
				// be shown on it.
				LoadingDialog.getInstance(mActivity).show(FunSDK.TS("Get_Device_Status"));
			}
			mDevManager.initDevState();
		}
	}

	private void initData() {
		mDevManager = new DeviceManager(mActivity);
		mDevManager.setDeviceListRefreshListener(this);
		// The manager holds the global list object itself, and both adapters below are built over
		// that same reference.
		mDevManager.mDeviceList = DataCenter.Instance().GetDevList();
		// ListView方式
		mDevAdapter = new DeviceListAdapter(mActivity, mLvDev, mDevManager.mDeviceList);
		((DeviceListAdapter)mDevAdapter).setIDRListener(mIDRListener);
		// The detailed list gets no drawn divider, only a gap of mOrgDivHeight pixels between
		// cards.
		mLvDev.setAdapter(mDevAdapter);
		mLvDev.setDivider(null);
		mLvDev.setDividerHeight(mOrgDivHeight);
		mLvDev.setXListViewListener(mPullDownRefresh);
		mLvDev.setOnItemClickListener(this);
		// The long-press handler is attached through the adapter's own list field rather than
		// through mLvDev directly.
		mDevAdapter.mListView.setOnItemLongClickListener(mOnItemLongClickListener);
		mDevManager.setOnUpdateUIListener(this);
		mDevAdapter.setDevFunClickListener(this);

		// 简洁视图方式
		mController = buildController(mSimpleDeviceList);
		// The controller serves both as float-view manager and as touch listener, and drag sorting
		// needs both roles.
		mSimpleDeviceList.setFloatViewManager(mController); // setFloatViewManager为DragListView的设置
		mSimpleDeviceList.setOnTouchListener(mController);// setOnTouchListener也为DragListView的设置
		// Dragging is switched on at the list level here; initView's toggle later turns it on and
		// off together with the adapter's drag flag.
		mSimpleDeviceList.setDragEnabled(true);// 设置可以拖拽
		mSimpleDevAdapter = new DeviceListAdapterSimple(mActivity, mSimpleDeviceList,
				mDevManager.mDeviceList);
		mSimpleDevAdapter.setIDRListener(mIDRListener);
		mSimpleDeviceList.setAdapter(mSimpleDevAdapter);
		// A 1 px grey line separates rows in the compact list, unlike the 10 px gap in the
		// detailed list.
		mSimpleDeviceList.setDivider(new ColorDrawable(0Xffb0b0b0));
		mSimpleDeviceList.setDividerHeight(1);
		mSimpleDeviceList.setOnItemClickListener(this);
		mListFunctionDialog = new ListFunctionDialog();
		mListFunctionDialog.setOnItemOnClickListener(this);
		// Every path returns true, so a long press never also fires an item click.
		mSimpleDeviceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// While sorting, a long press is consumed so the dialog does not open over a drag.
				if (mDragEnable) return true;
				// Showing a DialogFragment that is already added throws, so a second long press
				// during a show is ignored.
				if (mListFunctionDialog.isAdded())
					return true;
				// The alarm state is read for the pressed position before showing, and IDR devices
				// get the alarm toggle hidden.
				mListFunctionDialog.setAlarmState(mDevManager.getCurrentAlarmState(position));
				mListFunctionDialog.show(getActivity().getSupportFragmentManager(),"mListFunctionDialog");
				//idr隐藏功能
				mListFunctionDialog.setShowAlarmState(!Define.isIDR(mDevManager.mDeviceList.get(position).st_7_nType));
				// The dialog keeps the position and passes it back to shareWithFamily, set, delete
				// and the other callbacks.
				mListFunctionDialog.setPosition(position);
				return true;
			}
		});
		mSimpleDeviceList.setXListViewListener(new DragListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The refresh result comes back as REFRESH_ID or onResetRefreshLayout, which stop
				// the spinner on both lists.
				mDevManager.refreshList();
			}

			@Override
			public void onLoadMore() {

			}
		});
		mSimpleDeviceList.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// Example drop(2, 0): the item at 2 is removed and put in at 0, and items 0 and 1
				// move down one place; the new order is only saved when sort mode is left.
				if (from != to) {
					SDBDeviceInfo info = (SDBDeviceInfo) mSimpleDevAdapter.getItem(from);
					mSimpleDevAdapter.remove(from);
					mSimpleDevAdapter.insert(to, info);
					// The detailed adapter is notified as well so it redraws after the order
					// change.
					mDevAdapter.notifyDataSetChanged();
				}
			}
		});
		checkListEmpty();
	}

	private void initView() {
		mTitle.setSecondRightTvClick(new XTitleBar.OnSecondRightClickListener() {
			@Override
			public void onSecondRightClick() {
				// A value of 1 enters sort mode; pull-to-refresh is turned off so a drag gesture
				// is not taken as a refresh.
				if (mTitle.getSecondRightValue() == 1) { // set排序
					mSimpleDeviceList.setDragEnabled(true);
					mSimpleDevAdapter.setDragEnable(true);
					mSimpleDeviceList.setPullRefreshEnable(false);
					mDragEnable = true;
				} else {
					mSimpleDeviceList.setDragEnabled(false);
					mSimpleDevAdapter.setDragEnable(false);
					mSimpleDeviceList.setPullRefreshEnable(true);
					mDragEnable = false;
					// Leaving sort mode writes the current order to the cache, so the next
					// sortDeviceList restores it.
					saveSortInfo();
				}
				mSimpleDevAdapter.notifyDataSetChanged();
			}
		});

		// Neither list loads more pages; both only support pull-to-refresh.
		mLvDev.setPullLoadEnable(false);
		mLvDev.setPullRefreshEnable(true);
		mSimpleDeviceList.setPullLoadEnable(false);
		mSimpleDeviceList.setPullRefreshEnable(true);

		initRotateAnimation();
	}

	/**
	 * Dragging starts on touch-down, but only on the view with id show_drag_view inside a row; the
	 * floating copy is drawn on white.
	 */
	public DragSortController buildController(DragSortListView listView) {
		DragSortController controller = new DragSortController(listView) {
			@Override
			public View onCreateFloatView(int position) {
				// Only delegates to the library's default floating view.
				return super.onCreateFloatView(position);
			}
		};
		// if you need to limit the area where the item can be dragged(e.g. on
		// the drag handle)
		// set the dragHandleId to the id of the View within the listitem layout
		// your ListAdapter returns in getView().
		controller.setDragHandleId(R.id.show_drag_view);

		controller.setDragInitMode(DragSortController.ON_DOWN);// 设置开启拖拽的模式，

		controller.setSortEnabled(true);// 设置可以拖拽
		controller.setBackgroundColor(0xffffffff);// 设置背景颜色，一般为白色，也可用0

		return controller;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The file name and the saved id list are loaded before init and sortDeviceList, so the
		// comparator sees the stored order.
		mCacheSortFileName = CacheConfigUtil.getSortCacheFileName();
		mSimpleViewMode = SPUtil.getInstance(getContext()).getDeviceListDisplayAsSimple();
		// getSortOrderNum treats a null result as no saved order, which puts every device in the
		// unsorted group.
		mDevIdList = (List<String>) CacheUtil.getObjectFromFile(getContext().getApplicationContext(), mCacheSortFileName);

		init();
		// Runs after init because it writes into mDevManager, which initData creates.
		sortDeviceList();
	}

	/**
	 * Each switch runs an out animation on the visible list; when it ends, a listener swaps
	 * visibility and starts the matching in animation on the other list.
	 */
	private void initRotateAnimation() {
		mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity,
				R.animator.right_out_animation);
		mRightInSet = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity,
				R.animator.right_in_animation);
		mLeftOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity,
				R.animator.left_out_animation);
		mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(mActivity,
				R.animator.left_in_animation);

		// 设置一个摄影机距离,改变3D效果
		int distance = 16000;
		// Example: with a density of 3 the camera distance is 48000, far enough that the rotation
		// does not look too skewed; both lists get it because either can be a target.
		float scale = getResources().getDisplayMetrics().density
				* distance;
		mLvDev.setCameraDistance(scale);
		mSimpleDeviceList.setCameraDistance(scale);

		// The in animation is started only from here, so its target must be set before
		// mRightOutSet starts.
		mRightOutSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// 翻转结束后，写上我们之后动作
				mLvDev.setVisibility(View.INVISIBLE);
				mSimpleDeviceList.setVisibility(View.VISIBLE);
				mRightInSet.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		// Mirror of the right-side listener: shows the detailed list and starts mLeftInSet, whose
		// target switchViewMode has set.
		mLeftOutSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// 翻转结束后，写上我们之后动作
				mLvDev.setVisibility(View.VISIBLE);
				mSimpleDeviceList.setVisibility(View.INVISIBLE);
				mLeftInSet.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	/**
	 * 切换设备列表展示模式
	 * 
	 * @param simpleMode true为简单模式，false为普通列表模式
	 */
	private void switchViewMode(boolean simpleMode) {
		// Targets are assigned just before start because the same four animator sets are reused
		// for every switch.
		if (simpleMode) { // 普通视图 切换到 简洁视图
			// 普通视图 改为以大图的形式显示；由普通视图 -》 紧凑视图
			mTitle.setSecondRightIvVisible(View.VISIBLE);
			mTitle.setLeftBtnResource(R.drawable.device_list_view_mode_simple,
					R.drawable.device_list_view_mode_simple_normal);
			// 控制显示隐藏
			mLvDev.setVisibility(View.VISIBLE);
			mSimpleDeviceList.setVisibility(View.INVISIBLE);

			// The detailed list rotates out and the compact list rotates in once the out set ends.
			mRightOutSet.setTarget(mLvDev);
			mRightInSet.setTarget(mSimpleDeviceList);
			mRightOutSet.start();
		} else { // 简洁视图 切换到 普通视图
			// 普通视图 改为以大图的形式显示；由紧凑视图 -》 普通视图
			mTitle.setSecondRightIvVisible(View.GONE);
			mTitle.setLeftBtnResource(R.drawable.device_list_view_mode,
					R.drawable.device_list_view_mode_simple_normal);
			// 控制显示隐藏
			mSimpleDeviceList.setVisibility(View.VISIBLE);
			mLvDev.setVisibility(View.INVISIBLE);

			mSimpleDeviceList.setVisibility(View.VISIBLE);

			// The compact list rotates out and the detailed list rotates in once the out set ends.
			mLeftOutSet.setTarget(mSimpleDeviceList);
			mLeftInSet.setTarget(mLvDev);
			mLeftOutSet.start();
		}
	}

	/**
	 * Only when IS_NEUTRAL is set does the left button switch view modes, starting from the saved
	 * mode with GONE visibility; otherwise it opens the personal centre, and the lists keep
	 * whatever visibility the layout gives them.
	 */
	private void initListener() {
		if (com.sydevia.utils.Define.IS_NEUTRAL) {
			if (mSimpleViewMode) {// 由紧凑切换为普通视图
				mLvDev.setVisibility(View.GONE);
				mSimpleDeviceList.setVisibility(View.VISIBLE);
				mTitle.setLeftBtnResource(R.drawable.device_list_view_mode_simple,
						R.drawable.device_list_view_mode_normal);
				// 右边设置编辑图标可见
				mTitle.setSecondRightIvVisible(View.VISIBLE);
			} else {// 由普通视图切换为紧凑视图
				mLvDev.setVisibility(View.VISIBLE);
				mSimpleDeviceList.setVisibility(View.GONE);
				// listview数据恢复
				mTitle.setLeftBtnResource(R.drawable.device_list_view_mode,
						R.drawable.device_list_view_mode_simple_normal);
				// 右边设置编辑图标隐藏
				mTitle.setSecondRightIvVisible(View.GONE);
			}

			mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
				@Override
				public void onLeftclick() {
					// 普通视图 改为以大图的形式显示；由普通视图 -》 紧凑视图
					mSimpleViewMode = !mSimpleViewMode;
					// The new mode is saved right after the switch so the next launch starts in
					// the same mode.
					switchViewMode(mSimpleViewMode);
					//将当前视图模式记录
					SPUtil.getInstance(getContext()).setDeviceListDisplayAsSimple(mSimpleViewMode);
				}
			});
		} else {
			mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
				@Override
				public void onLeftclick() {
					startActivity(new Intent(mActivity, PersonalCenterActivity.class));// 跳转到个人中心
					mTitle.setLeftBtnValue(0);
				}
			});
		}

		mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				// Opens the add-device screen from the right title icon.
				startActivity(new Intent(mActivity, AddDeviceActivity.class));// 跳转到添加设备
				mTitle.setRightBtnValue(0);
			}
		});
	}

	private void dealWithWebOpen() {
		// Only acts when DataCenter holds a valid serial from a web request; otherwise nothing
		// happens on resume.
		if (XUtils.isSn(DataCenter.Instance().mTurnToAddDevSN)) {
			boolean isDevExist = false;
			SDBDeviceInfo existInfo = null;
			for (SDBDeviceInfo info : DataCenter.Instance().GetDevList()) {
				// Stops at the first device whose serial matches the requested one.
				if (StringUtils.contrast(G.ToString(info.st_0_Devmac), DataCenter.Instance().mTurnToAddDevSN)) {
					isDevExist = true;
					existInfo = info;
					break;
				}
			}
			// 设备不存在，添加新设备
			if (!isDevExist) {
				// Returns without clearing mTurnToAddDevSN on this path.
				mActivity.startActivity(new Intent(mActivity, SnAddDevActivity.class));
				return;
			}

			if (existInfo != null) {
				// MonitorActivity takes four-slot arrays, so this single device fills slot 0 and
				// the rest stay null or 0.
				String[] devIds = {DataCenter.Instance().mTurnToAddDevSN, null, null, null};
				int[] devTypes = {existInfo.st_7_nType, 0, 0, 0};

				openChannel(devIds, devTypes, existInfo,null);
				// Cleared after opening so the next resume does not open the same device again.
				DataCenter.Instance().mTurnToAddDevSN = null;
			}
		}
	}

	/**
	 *
	 * 处理推送消息
	 */
	private void dealWithUntreatedPushMsg() {
		if (DataCenter.Instance().mToBeTreatedPushMsg != null) {
			// Waits 500 ms, then reads the pending message when the task runs rather than when it
			// was posted, sends it to EventBus subscribers and clears it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 推送 消息至 基类/FList
					EventBus.getDefault().post(
							DataCenter.Instance().mToBeTreatedPushMsg);
					DataCenter.Instance().mToBeTreatedPushMsg = null;
				}
			}, 500);
		}
	}

	/**
	 * 获取列表数据
	 */
	public void onUpdateListView(List<SDBDeviceInfo> devList) {
		// Manager and both adapters get the same list reference, so they all show the same data.
		mDevManager.mDeviceList = devList;
		mDevAdapter.updateData(devList);
		mSimpleDevAdapter.updateData(devList);
	}

	/**
	 * 第一次进入App时，显示引导页
	 */
	private void showFirstUseGuidePage() {
		// The guide is anchored to the add button and the detailed list, and is tried on every
		// status update while SPUtil still reports first use.
		if (SPUtil.getInstance(mActivity).isFirstTimeUseXWorld()) {
			// 首次使用本应用，在设备主页面给用户一个引导
			DeviceMainGuideHover hover = new DeviceMainGuideHover(mActivity, mTitle.getRightBtn(), mLvDev);
			hover.showHover();
		}
	}

	@Override
	public void onUpdate(int type, int arg0, Object arg1) {
		// UPDATE_DEV_LIST_ID and DELETE_ID reload the global list, DEV_STATE_ID redraws with new
		// status, and REFRESH_ID stops the refresh spinners.
		switch(type){
		case DeviceManager.UPDATE_DEV_LIST_ID:
			onUpdateListView(DataCenter.Instance().GetDevList());
			break;
		case DeviceManager.DEV_STATE_ID:
			// 更新设备状态
			mDevAdapter.updateData(DataCenter.Instance().GetDevList());
			mSimpleDevAdapter.updateData(DataCenter.Instance().GetDevList());

			// 显示 引导页
			showFirstUseGuidePage();
			break;
		case DeviceManager.REFRESH_ID:
			mLvDev.stopRefresh();
			mSimpleDeviceList.stopRefresh();
			break;
		case DeviceManager.DELETE_ID:
			onUpdateListView(DataCenter.Instance().GetDevList());
			checkListEmpty();
			break;
		default:
		    break;
	  }
	}

	/**
	 * A null or empty list shows the add-device tip; any device hides it.
	 */
	private void checkListEmpty() {
		if (mDevManager.mDeviceList == null || mDevManager.mDeviceList.size() == 0) {
			mAddDevTip.setVisibility(View.VISIBLE);
		} else {
			mAddDevTip.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭 列表 刷新动画
	 */
	@Override
	public void onResetRefreshLayout(boolean b) {
		// The spinners are only stopped when the manager passes true.
		if (b) {
			mLvDev.stopRefresh();
			mSimpleDeviceList.stopRefresh();
		}
	}

	@Override
	public void onFunClick(int funcType, int position) {

		// The chosen device is stored in DataCenter before any branch, so screens opened below
		// read the current device from there.
		String devId = G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac);
		DataCenter.Instance().mDevType = mDevManager.mDeviceList.get(position).st_7_nType;
		DataCenter.Instance().strOptDevID = devId;
		DataCenter.Instance().setCurrentSDBDeviceInfo(mDevManager.mDeviceList.get(position));

		Intent it = null;
		// funcType 0 shares, 1 opens the dynamic alarm screen, 2 opens messages and 3 opens
		// settings; types 0 and 2 start their screens themselves and return.
		switch (funcType) {
			case 0:
				// Login type 3 does not support sharing; this branch reads the field directly
				// while later ones call getLoginSType.
				if(DataCenter.Instance().mLoginSType == 3) {
					Toast.makeText(getActivity().getApplicationContext(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT")
							, Toast.LENGTH_SHORT).show();
					return;
				}

				// The share key comes from FunSDK, built from the device id, its locally stored
				// password and its type.
				String devPwd = FunSDK.DevGetLocalPwd(devId);
				String key = FunSDK.EncDevInfo(DataCenter.Instance().strOptDevID, "admin",
						devPwd, DataCenter.Instance().mDevType);
				String path = "http://mi.vendor.example/share/index.html";
				Map<String, String> params = new HashMap<>();
				params.put("key", key);
				try {
					// The share url comes from the manifest meta-data entry DEVICE_SHARE_URL; if
					// the lookup fails the url parameter is simply left out.
					String APP_URL = mActivity.getPackageManager()
							.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA)
							.metaData.getString("DEVICE_SHARE_URL");
					params.put("url", APP_URL);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				params.put("ico", "https://app.vendor.example/icon/" + mActivity.getPackageName());
				try {
					// Only appName is URL-encoded; key, url and ico are appended as they are.
					params.put("appName", URLEncoder.encode(mActivity.getString(R.string.app_name), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Each entry adds "name=value&" and the last '&' is then deleted; since key and
				// ico are always present, this never deletes the '?'. The parameter order follows
				// HashMap iteration and is not fixed.
				StringBuilder stringBuilder = new StringBuilder(path);
				stringBuilder.append("?");
				for (Map.Entry<String, String> entry : params.entrySet()) {
					stringBuilder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
				}
				stringBuilder.deleteCharAt(stringBuilder.length() - 1);
				ShareToPlatform.getInstance(mActivity).shareWeb1(stringBuilder.toString());
				return;
			case 1:
				// Login type 2 shows the local-only tip instead of opening the dynamic alarm
				// screen.
				if(DataCenter.Instance().getLoginSType() == 2) {
					Toast.makeText(mActivity, FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
					return;
				}
				// For an offline device it shows a tip and asks for this one device's status
				// again, so a device that has come back online can be used on the next tap.
				if (!mDevManager.mDeviceList.get(position).isOnline) {
					Toast.makeText(mActivity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT)
							.show();
					mDevManager.initDevState(devId);
					return;
				}

				it = new Intent(mActivity, DevDyncAlarmActivity.class);
			break;
			case 2:
				if(DataCenter.Instance().mLoginSType == 3) {
					Toast.makeText(getActivity().getApplicationContext(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT")
							, Toast.LENGTH_SHORT).show();
					return;
				}
				if(DataCenter.Instance().getLoginSType() == 2) {
					Toast.makeText(mActivity, FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
					return;
				}

				// The dialog is shown before the async check, and both callbacks dismiss it.
				LoadingDialog.getInstance(mActivity).show(FunSDK.TS("Waiting2"));
				mDevManager.checkSupportDoorlock(devId, new IDRCallback<Pair<Boolean, String>>() {
					@Override
					public void onSuccess(@Nullable Pair<Boolean, String> p) {
						LoadingDialog.getInstance(mActivity).dismiss();
						// A positive result with a non-null string opens the door-lock message
						// screen with that string; anything else opens the plain alarm message
						// list.
						if (p.first && p.second != null) {
							// 跳转消息界面
							DoorLockMsgPreActivity.actionStart(mActivity, devId,
									p.second, DataCenter.Instance().mDevType, false);
						} else { // 原先普通的报警消息界面
							Intent it = new Intent(mActivity, AlarmMessActivity.class);
							it.putExtra("devType", DataCenter.Instance().mDevType);
							startActivity(it);
						}
					}

					@Override
					public void onFailed(@Nullable Message msg, @Nullable MsgContent ex,
										 @Nullable String extraStr) {
						LoadingDialog.getInstance(mActivity).dismiss();
						// An error dialog only appears when both the message and its content are
						// present.
						if (msg != null && ex != null) {
							ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
						}
					}
				});
				// The screen is started from the callback, so this case returns instead of falling
				// through to the shared startActivity.
				return;
			case 3: // 设置
				// 离线状态不可设置，请选择打开设备
				if (!mDevManager.mDeviceList.get(position).isOnline) {
					Toast.makeText(mActivity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT)
							.show();
					mDevManager.initDevState(devId);
					return;
				}
				else if (Define.isIDR(mDevManager.mDeviceList.get(position).st_7_nType)) {
					// 进入到设置前，关闭预拉流
					mIDRDevListPresenter.stopPreload(G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac));
					// IDR devices open MainSetActivity instead of DevSettingActivity.
					MainSetActivity.actionStart(mActivity, Integer.MIN_VALUE, 1);
					return;
				}
				it = new Intent(mActivity, DevSettingActivity.class);
			break;
		}
		// it stays null for types that started their screen themselves or matched no case, so
		// nothing more is started here.
		if (it != null) {
			startActivity(it);
		}
	}

	/**
	 * The dialog's resend callback calls weakUp again, so a corrected password goes back through
	 * the same wake path.
	 */
	private void passError(String sn, Message msg) {
		XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
				DataCenter.Instance().GetDBDeviceInfo(sn), msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
					@Override
					public void onSendMsg(int msgId) {
						weakUp(sn);
					}
				});
	}

	private void weakUp(String sn) {
		// The callbacks update both adapters' rows for the device and then call the superclass
		// handlers last.
		mIDRDevListPresenter.weakUp(sn, new IDRDevListPresenter.WeakUpCallBack(getActivity().getApplicationContext()) {
			@Override
			public void onError(Message msg, MsgContent ex) {
				WeakUp weakUp = (WeakUp) msg.obj;
				// 密码错误,键盘加密
				if (msg.arg1 == -11301) {
					passError(weakUp.getSN(), msg);
				}
				((DeviceListAdapter) mDevAdapter).refreshIDRItem(mLvDev, weakUp.getSN(), weakUp.getState());
				mSimpleDevAdapter.refreshIDRItem(weakUp.getSN());
				// After a failed wake the device status is queried again so the row shows its real
				// state.
				mDevManager.refreshState(weakUp.getSN());
				super.onError(msg, ex);
			}

			@Override
			public void onFail(int status) {
				super.onFail(status);
			}

			@Override
			public void onSuccess(WeakUp obj) {
				((DeviceListAdapter) mDevAdapter).refreshIDRItem(mLvDev, obj.getSN(), obj.getState());
				mSimpleDevAdapter.refreshIDRItem(obj.getSN());

				// A preload is started only when the device is not already in the playing set.
				if (!Define.playDevicesContains(obj.getSN())) {
					mIDRDevListPresenter.preload(obj.getSN());
				}
				super.onSuccess(obj);
			}
		});
	}

	/**
	 * Both lists share this handler; the parent's id tells the compact list apart from the
	 * detailed one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//简易模式拖拽不能切换
		if (parent.getId() == mSimpleDeviceList.getId() && mDragEnable)
			return;

		SDBDeviceInfo info = mDevManager.mDeviceList.get(position);
		String devId = G.ToString(info.st_0_Devmac);
		// An offline device is not opened; its status is queried again, as in onFunClick.
		if (!info.isOnline) {
			Toast.makeText(mActivity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
			mDevManager.initDevState(devId);
		} else {
			// 是IDR设备
			if (Define.isIDR(info.st_7_nType) && DataCenter.Instance().getLoginSType() != 3) {
				// A waking device ignores the tap; a sleeping, unknown or online-but-not-woken
				// device is woken with an animation instead of opened; only an online, woken
				// device falls through to open.
				int state = mIDRDevListPresenter.getIDRState(devId);
				switch (state) {
					case IDRDevListModel.STATE_WAKING:
						return;
					case IDRDevListModel.STATE_ONLINE:
						if (!IDRModel.isWeak(devId)) {
							weakUp(G.ToString(info.st_0_Devmac));
							mSimpleDevAdapter.idrWeakAnim(position);
							((DeviceListAdapter) mDevAdapter).idrWeakAnim(position);
							return;
						}
						break;
					case IDRDevListModel.STATE_SLEEP:
					case IDRDevListModel.STATE_UNKNOWN:
						weakUp(G.ToString(info.st_0_Devmac));
						mSimpleDevAdapter.idrWeakAnim(position);
						((DeviceListAdapter) mDevAdapter).idrWeakAnim(position);
						return;
				}
			}

			// Channels are the tapped device plus later online, non-IDR devices. Example: tapping
			// A in [A, B(IDR), C(offline), D, E, F] gives [A, D, E, F]. Earlier devices are never
			// added and unused slots stay null or 0.
			DataCenter.Instance().mDevType = info.st_7_nType;
			String[] devIds = new String[4];
			int[] devTypes = {0, 0, 0, 0};
			devIds[0] = G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac);
			devTypes[0] = mDevManager.mDeviceList.get(position).st_7_nType;
			int devIdPos = 1;
			for (int i = position + 1; i < mDevManager.mDeviceList.size() && devIdPos < 4; i++) {
				if (mDevManager.mDeviceList.get(i).isOnline
						// 过滤门铃设备
						&& !Define.isIDR(mDevManager.mDeviceList.get(i).st_7_nType)) {
					devIds[devIdPos] = G.ToString(mDevManager.mDeviceList.get(i).st_0_Devmac);
					devTypes[devIdPos++] = mDevManager.mDeviceList.get(i).st_7_nType;
				}
			}

			// For an IDR device, the presenter's preload review handle is passed in slot 0; other
			// devices pass no handles.
			if (Define.isIDR(devTypes[0])) {
				int[] preload = {mIDRDevListPresenter.getPreloadReviewHandle(devIds[0]), 0, 0, 0};
				openChannel(devIds, devTypes, info, preload);
			} else {
				openChannel(devIds, devTypes, info, null);
			}
		}
	}

	private void openChannel(String[] devIds, int[] devTypes, SDBDeviceInfo info, int[] preload) {
		// DataCenter records the first channel as the current device before MonitorActivity
		// starts.
		DataCenter.Instance().strOptDevID = devIds[0];
		DataCenter.Instance().setCurrentSDBDeviceInfo(info);

		Intent it = new Intent(mActivity, MonitorActivity.class);

		it.putExtra("devIds", devIds);
		it.putExtra("devTypes", devTypes);
		// reviewHandles may be null, as it is for non-IDR devices and web-opened devices.
		it.putExtra("reviewHandles", preload);
		startActivity(it);

	}

	/*************************************************************************
	 ********************** 以下为 交换ListView数据的方法 *********************
	 *************************************************************************/
	@Override
	public void sortDeviceList() {
		// Sorts a copy and writes it back to DataCenter, then takes the manager's reference from
		// there; the adapters only see the new order on the next onUpdateListView, such as in
		// onResume.
		List<SDBDeviceInfo> deviceInfos = new ArrayList<SDBDeviceInfo>();
		deviceInfos.addAll(DataCenter.Instance().GetDevList());
		Collections.sort(deviceInfos, new DeviceComparator());
		DataCenter.Instance().setDevList(deviceInfos);
		mDevManager.mDeviceList = DataCenter.Instance().GetDevList();
	}

	@Override
	// 修改设备布防状态
	public void UpdateDeviceAlarmState() {
		// Only the detailed adapter is redrawn for an alarm-state change.
		mDevAdapter.notifyDataSetChanged();
	}

	@Override
	public void shareWithFamily(int position) {
		// The dialog callbacks map onto funcType codes: share 0, look home 1, messages 2, settings
		// 3, cloud 4.
		onFunClick(0, position);
	}

	@Override
	public void notifactionMessage(int position) {
		onFunClick(2, position);
	}

	@Override
	public void set(int position) {
		onFunClick(3, position);
	}

	@Override
	public void delete(int position) {
		// Dialog deletion removes the device at once, while the detailed list's long press asks
		// for confirmation first.
		mDevManager.removeDev(position);
	}

	@Override
	public void lookHome(int position) {
		onFunClick(1, position);
	}

	@Override
	public void cloud(int position) {
		onFunClick(4, position);
	}

	/**
	 * 自定义排序Comparator：已排序过的设备按缓存的顺序排在前面；新设备排在后面，先在线，后离线，再按照其id的ascii码大小进行排序
	 */
	private class DeviceComparator implements Comparator<Object> {
		@Override
		public int compare(Object lhs, Object rhs) {
			// Elements are cast to SDBDeviceInfo, so the list being sorted must hold only that
			// type.
			SDBDeviceInfo dev1 = (SDBDeviceInfo) lhs;
			SDBDeviceInfo dev2 = (SDBDeviceInfo) rhs;
			// Example: with a saved order [X, Y] and new devices Z online and W offline, the
			// result is X, Y, Z, W, because saved devices come first by saved index and new ones
			// follow, online first and then by id.
			int order1 = getSortOrderNum(dev1);
			int order2 = getSortOrderNum(dev2);

			// 新设备搜索来的，没有被排序过, 排在已经排序过的设备的下面。
			// 排在一起的，优先按照是否在线进行排序，如果都在线, 或者都不在线，则按 id 的 ascii 码大小进行排序
			if (order1 < 0 && order2 < 0) {
				// Both unsorted: online beats offline; if they match, the ids are compared as
				// strings.
				if (dev1.isOnline && !dev2.isOnline)
					return -1;
				else if (!dev1.isOnline && dev2.isOnline)
					return 1;
				else
					return G.ToString(dev1.st_0_Devmac).compareTo(G.ToString(dev2.st_0_Devmac));
			} else if (order1 < 0 && order2 >= 0) {
				// An unsorted device always goes after a sorted one.
				return 1;
			} else if (order1 >= 0 && order2 < 0) {
				return -1;
			}

			// Both sorted: the saved index decides, and two entries with the same id compare
			// equal.
			if (order1 < order2)
				return -1;
			else if (order1 > order2)
				return 1;
			else
				return 0;
		}
	}

	private int getSortOrderNum(SDBDeviceInfo dev) {
		// indexOf gives -1 for ids that are not saved, the same as a missing list, so new devices
		// go to the unsorted group.
		return mDevIdList != null ? mDevIdList.indexOf(G.ToString(dev.st_0_Devmac)) : -1;
	}

	/**
	 * 保存视图排序信息。在拖拽排序完毕的时候调用
	 */
	public void saveSortInfo() {
		// Rebuilds the saved list in place from the current manager order, so the comparator uses
		// the new ranks right away, and then writes it to the cache file.
		mCacheSortFileName = CacheConfigUtil.getSortCacheFileName();
		if (mDevIdList == null) {
			mDevIdList = new ArrayList<String>();
		}
		mDevIdList.clear();
		for (SDBDeviceInfo deviceInfo : mDevManager.mDeviceList) {
			mDevIdList.add(G.ToString(deviceInfo.st_0_Devmac));
		}
		CacheUtil.saveObjectToFile(getContext(), (Serializable) mDevIdList, mCacheSortFileName);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered here and unregistered in onDestroyView, so the subscriptions match the
		// lifetime of the view.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver registered in idrInit is only removed when the flag shows it was
		// registered.
		if (mIsRegisterDevReceiver) {
			getActivity().unregisterReceiver(mDeviceUpdateReceiver);
		}
		EventBus.getDefault().unregister(this);
		// The presenter is destroyed together with the view that created it in idrInit.
		mIDRDevListPresenter.destroy();
	}

	/**
	 * 长按监听器
	 */
	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is captured at long-press time; the dialog's second action asks for
			// confirmation and then removes the device at that position.
			DazzlingDlg dazDlg = new DazzlingDlg(mActivity);
			dazDlg.setText2Listener(new DazzlingDlg.OnSetText2Listener() {
				@Override
				public void onText2() {
					dazDlg.dismiss();
					XMPromptDlg.onShow(mActivity, FunSDK.TS("Delete_dev_tip"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDevManager.removeDev(position);
						}
					}, null, false);
				}
			});
			dazDlg.setSelectDlg(3);
			dazDlg.show();
			return true;
		}
	};

	/**
	 * 下拉刷新监听器
	 */
	private MyListView.IXListViewListener
			mPullDownRefresh = new MyListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Pull-to-refresh on the detailed list; the manager reports the finish through
			// onUpdate or onResetRefreshLayout.
			mDevManager.refreshList();
		}

		@Override
		public void onLoadMore() {
		}
	};

	@Override
	public void idrStateChange(String sn, int state) {
		// Passes server-side IDR state changes on to the presenter.
		mIDRDevListPresenter.refreshFromServerState(sn, state);
	}

	/**
	 * Set only by idrInit and checked before unregistering.
	 */
	private boolean mIsRegisterDevReceiver = false;
	public BroadcastReceiver mDeviceUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Flag 0 registers a new IDR device with the presenter and queries its status, 1
			// removes it from the presenter, 2 refreshes the status of any device type, and the
			// default -1 matches no case.
			int flag = intent.getIntExtra("device_update_flag", -1);
			String sn = intent.getStringExtra("device_sn");
			int devType = intent.getIntExtra("device_type", 0);
			switch (flag) {
				case 0: // 添加
					if (Define.isIDR(devType)) {
						mIDRDevListPresenter.addIDR(sn);
						mDevManager.refreshState(sn);
					}
					break;
				case 1: // 删除
					if (Define.isIDR(devType)) {
						mIDRDevListPresenter.delIDR(sn);
					}
					break;
				case 2: // 修改
					mDevManager.refreshState(sn);
					break;
			}
		}
	};

	/**
	 * Delivered on the main thread because it redraws list rows.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiverIDRSleep(IDRStateResult result) {
		((DeviceListAdapter) mDevAdapter).refreshIDRItem(mLvDev, result.getSN(), result.getState());
		mSimpleDevAdapter.refreshIDRItem(result.getSN());
	}

	/**
	 * Only stops the preload for that serial; the presenter may not exist yet when the event
	 * arrives.
	 */
	@Subscribe
	public void receiverIDRCall(IDRReceiverCall result) {
		if (mIDRDevListPresenter != null) {
			mIDRDevListPresenter.stopPreload(result.getSN());
		}
	}

	/**
	 * The adapters ask for IDR state through this; 0 is returned while there is no presenter.
	 */
	private DeviceListAdapter.IDRListener mIDRListener = new DeviceListAdapter.IDRListener() {
		@Override
		public int getState(String sn) {
			return (mIDRDevListPresenter == null ? 0
					: mIDRDevListPresenter.getIDRState(sn));
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The manager is only created in onActivityCreated, so it may be null here.
		if (mDevManager != null) {
			mDevManager.onDestroy();
		}
	}

	/**
	 * Only records the position; the scroll happens in onResume's scrollListView once the fragment
	 * is visible. Null entries are skipped, and an id that is not found leaves -1, so no scroll
	 * happens.
	 */
	@Subscribe
	public void locateDevice(MessageEvent event) {
		if (null == event || mDevManager == null)
			return;
		if (event.getMessageId() == OPEN_CLOULD_STORAGE_SEQ) {
			String devId = event.getDevId();
			int position = -1;
			for (int i = 0; i < mDevManager.mDeviceList.size(); i++) {
				if (mDevManager.mDeviceList.get(i) == null)
					continue;
				if (devId.equals(G.ToString(mDevManager.mDeviceList.get(i).st_0_Devmac))) {
					position = i;
					break;
				}
			}
			mShowPosition = position;
		}
	}

	/**
	 * Scrolls whichever list the current mode shows to mShowPosition + 1, 200 px from the top; for
	 * example device 4 goes to list index 5. The position is then reset so the scroll happens
	 * once.
	 */
	private void scrollListView() {
		if (mShowPosition >= 0) {
			if (mSimpleViewMode) {
				mSimpleDevAdapter.setLocation(mShowPosition);
				mSimpleDeviceList.smoothScrollToPositionFromTop(mShowPosition + 1, 200);
				mSimpleDeviceList.setSelection(mShowPosition+1);
			} else {
				mDevAdapter.setLocation(mShowPosition);
				mLvDev.smoothScrollToPositionFromTop(mShowPosition + 1, 200);
				mLvDev.setSelection(mShowPosition+1);
			}
			mShowPosition = -1;
		}
	}
}
