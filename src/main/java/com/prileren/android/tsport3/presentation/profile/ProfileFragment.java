/*
 * Renders the profile and routes every edit back to the presenter. When the view is created it
 * binds the views and starts the presenter, which answers with showData. Tapping an item opens a
 * number picker; the chosen value comes back as a MessageEvent on the main thread and is written
 * into the remembered item. The avatar can come from the camera, which is saved as a PNG in app
 * storage, or from the gallery as a content URI. The name is handed over on each pause, and
 * clearing data needs a confirmation dialog.
 */
package com.prileren.android.tsport3.presentation.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.event.MessageEvent;
import com.prileren.android.tsport3.presentation.model.UserInfo;
import com.prileren.android.tsport3.presentation.widget.NumberPickerWindow;
import com.prileren.android.tsport3.presentation.widget.SelectPhotoWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Shows the user's name, avatar and profile items. An item is edited in a NumberPickerWindow whose
 * chosen value comes back as a MessageEvent; the presenter saves everything when the screen goes.
 */
public class ProfileFragment extends Fragment implements ProfileContract.View {
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_PHOTO = 2;

    private ProfileContract.Presenter mPresenter;
    private UserInfo mUserInfo;
    private UserInfo.UserItem mEditItem;
    private SelectPhotoWindow mPhotoWindow;

    @BindView(R.id.profile_avatar)
    ImageView mAvatar;
    @BindView(R.id.profile_name)
    EditText mName;
    @BindView(R.id.profile_items)
    RecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and released in onDestroy, so picker results
        // arrive while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, root);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // setPresenter must have been called before this point, and start comes after binding
        // because the presenter's reply fills the bound views.
        mPresenter.start();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped until showData has run, so an empty name field is never sent over the stored
        // name.
        if (mUserInfo != null) {
            mPresenter.setName(mName.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The presenter is torn down only after the fragment has stopped listening for events.
        mPresenter.destroy();
    }

    @Override
    public void setPresenter(ProfileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNoData() {
    }

    @Override
    public void setLoadingIndicator(boolean active) {
    }

    @Override
    public void showData(UserInfo userInfo) {
        mUserInfo = userInfo;
        mName.setText(userInfo.getName());
        setAvatar(userInfo.getAvatar());
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_profile, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The adapter reads the user's item list at bind time, so values changed in place
                // show after notifyDataSetChanged.
                UserInfo.UserItem item = userInfo.getUserItemList().get(position);
                ((TextView) holder.itemView.findViewById(R.id.profile_item_name)).setText(item.getKey());
                ((TextView) holder.itemView.findViewById(R.id.profile_item_value)).setText(
                        UserInfo.UserItemType.GENDER == item.getType()
                                ? getResources().getStringArray(R.array.gender)[item.getValue()]
                                : item.getValue() + " " + item.getUnit());
                // Each row's listener captures its own item, which edit() then remembers.
                holder.itemView.setOnClickListener(v -> edit(item));
            }

            @Override
            public int getItemCount() {
                return userInfo.getUserItemList().size();
            }
        });
    }

    private void edit(UserInfo.UserItem item) {
        // The picker result carries only a value, so the target item is kept here for
        // onPickerValue.
        mEditItem = item;
        NumberPickerWindow picker = new NumberPickerWindow(getActivity());
        // The picker starts at the item's current value inside its min/max range, stepping by its
        // interval.
        picker.setOptions(item.getMinValue(), item.getMaxValue(), item.getValue(), item.getInterval());
        if (UserInfo.UserItemType.GENDER == item.getType()) {
            picker.setDisplayedValues(getResources().getStringArray(R.array.gender));
        }
        // The item key is a string resource id, so it is resolved to the label text here.
        picker.setComments(getString(item.getKey()));
        picker.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The value chosen in the picker of the item being edited.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPickerValue(MessageEvent event) {
        // The value goes straight into the shared UserItem, which the presenter is then told about
        // via attributeChange.
        mEditItem.setValue(event.getValue());
        mPresenter.attributeChange();
        // Rebinds every row, which is enough to refresh the edited one.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setAvatar(String imagePath) {
        if (imagePath != null) {
            // A null path leaves the current image in place.
            mAvatar.setImageURI(Uri.parse(imagePath));
        }
    }

    @OnClick(R.id.profile_avatar)
    void onClickAvatar() {
        // The window is dismissed first; any button other than take photo opens the gallery
        // picker.
        mPhotoWindow = new SelectPhotoWindow(getActivity(), v -> {
            mPhotoWindow.dismiss();
            if (v.getId() == R.id.btn_take_photo) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_PICK_PHOTO);
            }
        });
        mPhotoWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results change nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_PHOTO) {
            // The gallery's content URI is stored as is, without copying the image.
            mPresenter.setAvatar(data.getData().toString());
            return;
        }
        // the camera hands back a thumbnail: keep it as the avatar file
        File file = new File(getActivity().getFilesDir(), "avatar_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
            mPresenter.setAvatar(Uri.fromFile(file).toString());
        } catch (IOException e) {
            // On a write error the avatar is left unchanged.
            Timber.e("Save the avatar failed: " + e.getMessage());
        }
    }

    @OnClick(R.id.profile_clear)
    void onClickClear() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.clear_data_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> mPresenter.clearData())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
