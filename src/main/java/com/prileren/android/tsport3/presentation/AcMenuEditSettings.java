/*
 * Lets the user reorder and hide the watch menu entries. It fetches the current menu through the
 * wearable helper and puts the reported entries in a draggable followed list. Names from the
 * settings_menus string array that the device did not report go into a second, not-followed list.
 * On save it writes the followed list back. followList and notFollowList are the lists backing the
 * two adapters, so the drop and remove listeners change them through the adapters, and the
 * adapters exist only after the posted runnable in initData has run.
 */
package com.prileren.android.tsport3.presentation;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.FollowAdapter;
import com.mobeta.android.dslv.NotFollowAdapter;
import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.base.AcBase;
import com.prileren.android.tsport3.presentation.bluetoothmanager.IWearable;
import com.prileren.android.tsport3.presentation.bluetoothmanager.LwBluetoothManager;
import com.prileren.android.tsport3.presentation.model.Column;
import com.prileren.android.tsport3.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class AcMenuEditSettings extends AcBase{

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    protected TextView mTitle;

    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @BindView(R.id.right_image)
    public ImageView mRightImage;

    @BindView(R.id.follow_list)
    protected DragSortListView followListView;

    @BindView(R.id.not_follow_list)
    protected ListView notFollowListView;

    private FollowAdapter mFollowAdapter;
    private NotFollowAdapter mNotFollowAdapter;

    /**
     * Backs mFollowAdapter, so its order after drags is exactly what onSave sends to the device.
     */
    private List<Column> followList = new ArrayList<>();
    private List<Column> notFollowList = new ArrayList<>();

    /**
     * Keeps the entries the device reported at load time, so onRemove can refill notFollowList
     * from them.
     */
    private ArrayList<Column> allList = new ArrayList<>();

    protected IWearable mWearableHelper;

    /**
     * Moves the dragged row by reading it, removing it, then reinserting it; for example from 2 to
     * 0 puts the item first and shifts the old rows 0 and 1 down by one, while equal indices leave
     * the list untouched.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                Column item = mFollowAdapter.getItem(from);
                mFollowAdapter.remove(from);
                mFollowAdapter.insert(item, to);
            }
        }
    };

    /**
     * Reads the item while it is still at index which and copies it into notFollowList before
     * removing it from the follow adapter. If followList is empty when this runs, notFollowList is
     * instead reset to every entry in allList.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            if(followList.size() != 0) {
                Column item = mFollowAdapter.getItem(which);
                notFollowList.add(item);
                mNotFollowAdapter.notifyDataSetChanged();
            }else{
                notFollowList.clear();
                notFollowList.addAll(allList);
                mNotFollowAdapter.notifyDataSetChanged();
            }
            mFollowAdapter.remove(which);
        }
    };

    /**
     * The four getters return the live lists and adapters; the adapters stay null until the
     * runnable posted in initData has run.
     */
    public FollowAdapter getFollowAdapter() {
        return mFollowAdapter;
    }

    public List<Column> getFollowList() {
        return followList;
    }

    public NotFollowAdapter getNotFollowAdapter() {
        return mNotFollowAdapter;
    }

    public List<Column> getNotFollowList() {
        return notFollowList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binding looks the views up in the
        // window's view tree.
        setContentView(R.layout.ac_menu_edit);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitle.setText(R.string.settings_menu);
        mLeftImage.setImageResource(R.mipmap.left_arrow);
        mRightImage.setImageResource(R.drawable.m_save);

        initData();
    }

    private void initData(){
        mWearableHelper = LwBluetoothManager.getInstance().getWearableHelper();
        // If the response is null, both lists stay empty and no adapters are ever created.
        mWearableHelper.getMenuSettings(new UseCase.UseCaseCallback<List<Column>>() {
            @Override
            public void onSuccess(List<Column> response) {
                if(response != null){
                    followList.addAll(response);
                    allList.addAll(response);
                    String[] menus = getResources().getStringArray(R.array.settings_menus);

                    List<Column> hideMenus = new ArrayList<>();
                    // Each array name is compared by equality against every reported name. For
                    // example, with five names where only those at array indexes 0 and 3 are
                    // reported, hideMenus gets Columns built from indexes 1, 2 and 4, with each
                    // array index used as the Column's first argument.
                    for(int i=0; i<menus.length; i++){
                        String menu = menus[i];

                        boolean isExist = false;
                        for(int j=0; j<response.size(); j++){
                            if(menu.equals(response.get(j).name)){
                                isExist = true;
                                break;
                            }
                        }

                        if(!isExist) {
                            Column column = new Column(i, menus[i]);
                            hideMenus.add(column);
                        }
                    }

                    // Cleared first so that notFollowList holds only the names missing from this
                    // response.
                    notFollowList.clear();
                    notFollowList.addAll(hideMenus);

                    followListView.setDropListener(onDrop);
                    followListView.setRemoveListener(onRemove);
                    // View.post queues adapter creation on the UI thread's message queue; only
                    // after that do the drag-sort list and plain list show data.
                    mRightImage.post(new Runnable() {
                        @Override
                        public void run() {
                            mFollowAdapter = new FollowAdapter(AcMenuEditSettings.this, followList);
                            followListView.setAdapter(mFollowAdapter);
                            followListView.setDragEnabled(true);

                            mNotFollowAdapter = new NotFollowAdapter(AcMenuEditSettings.this, notFollowList);
                            notFollowListView.setAdapter(mNotFollowAdapter);
                        }
                    });
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }

    @OnClick(R.id.right_image)
    public void onSave(){
        // Sends followList in its current order; finish runs straight after the request is issued,
        // and the empty callbacks do not affect the screen.
        mWearableHelper.setMenuSettings(followList, new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError() {

            }
        });
        finish();
    }
}
