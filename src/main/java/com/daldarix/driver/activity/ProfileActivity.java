/*
 * One activity with three layouts, chosen in onCreate by the "edit" extra: the user center, a name
 * form or a password form. Only the user center sets binding, and onResume uses that to refill the
 * profile for it alone. In the user center, the avatar opens a cropping image picker whose path
 * goes to UploadAvatarTask. Profile rows open this same activity again with the matching edit
 * extra, and setting rows run their own click. The two forms pass their input unchecked to
 * SaveProfileTask or ModifyPasswordTask.
 */
package com.daldarix.driver.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.adapter.InfoItemAdapter;
import com.daldarix.driver.adapter.SettingItemAdapter;
import com.daldarix.driver.databinding.ActivityProfileBinding;
import com.daldarix.driver.fragment.ImagePickerFragment;
import com.daldarix.driver.model.InfoItem;
import com.daldarix.driver.model.SettingItem;
import com.daldarix.driver.model.UserProfile;
import com.daldarix.driver.model.UserSetting;
import com.daldarix.driver.task.ModifyPasswordTask;
import com.daldarix.driver.task.SaveProfileTask;
import com.daldarix.driver.task.UploadAvatarTask;
import com.daldarix.driver.util.ImageLoader;

import java.util.List;

/**
 * The user center: avatar, name, profile rows and the menu. Started with the "edit" extra
 * ("name" or "password") it is the form for that change instead; the save tasks close it.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Values of the "edit" extra; any other value, or none, shows the user center.
     */
    public static final String EDIT_NAME = "name";
    public static final String EDIT_PASSWORD = "password";

    private ActivityProfileBinding binding;
    /**
     * Rebuilt in onResume; the row listener indexes it by position, so it must match the rows the
     * adapter shows.
     */
    private List<InfoItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String edit = getIntent().getStringExtra("edit");
        if (EDIT_NAME.equals(edit)) {
            showNameForm();
        } else if (EDIT_PASSWORD.equals(edit)) {
            showPasswordForm();
        } else {
            showUserCenter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown again on every return, so a name saved in the form appears here.
        if (binding != null) {
            binding.setUserInfo(App.userInfo);
            items = new UserProfile(this).getItems();
            // Appended last, so the click listener finds it at getCount() - 1.
            items.add(new InfoItem(getString(R.string.profile_modify_password), ""));
            binding.listViewProfile.setAdapter(new InfoItemAdapter(this, items, R.layout.item_info));
        }
    }

    private void showUserCenter() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile);

        // The avatar is loaded only when a URL is set; otherwise nothing is loaded into the view.
        if (!TextUtils.isEmpty(App.userInfo.headimgurl)) {
            new ImageLoader(this, binding.avatar).loadRemoteFile(App.userInfo.headimgurl);
        }
        binding.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is made on each tap; its handler dismisses it before the upload
                // starts.
                final ImagePickerFragment picker = new ImagePickerFragment();
                Bundle args = new Bundle();
                args.putBoolean("enableCrop", true);
                picker.setArguments(args);
                picker.setResultHandler(new ImagePickerFragment.ResultHandler() {
                    @Override
                    public void onSuccess(String path) {
                        picker.dismiss();
                        new UploadAvatarTask(ProfileActivity.this, binding.avatar).start(path);
                    }
                });
                picker.show(getFragmentManager(), "ImagePickerFragment");
            }
        });

        // Rows 0 and 2 are the name and the password row added in onResume; the mobile is not
        // editable and its row's own listener runs.
        binding.listViewProfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 maps to the name form and the last row to the password form; for example,
                // with three rows, position 2 opens the password form and position 1 runs the
                // item's own click.
                String edit = position == 0 ? EDIT_NAME : position == parent.getCount() - 1 ? EDIT_PASSWORD : null;
                if (edit != null) {
                    Intent intent = new Intent(ProfileActivity.this, ProfileActivity.class);
                    intent.putExtra("edit", edit);
                    // Each edit opens a new ProfileActivity on top; coming back runs onResume here
                    // again.
                    startActivity(intent);
                } else {
                    items.get(position).click();
                }
            }
        });

        // Built once; the final reference lets the listener index the same list the adapter shows.
        final List<SettingItem> settingItems = new UserSetting(this).getItems();
        binding.listViewSetting.setAdapter(new SettingItemAdapter(this, settingItems,
                R.layout.item_setting, R.layout.item_setting_divider));
        binding.listViewSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                settingItems.get(position).click();
            }
        });
    }

    private void showNameForm() {
        setContentView(R.layout.activity_profile_name);
        final EditText inputName = (EditText) findViewById(R.id.input_driver_name);
        inputName.setText(App.userInfo.driver_name);
        final Button button = (Button) findViewById(R.id.button_save_name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed name is sent without any check, and the button goes to
                // SaveProfileTask with it.
                new SaveProfileTask(ProfileActivity.this, button).start(inputName.getText().toString().trim());
            }
        });
    }

    private void showPasswordForm() {
        setContentView(R.layout.activity_profile_password);
        final EditText inputOld = (EditText) findViewById(R.id.input_old_password);
        final EditText inputNew = (EditText) findViewById(R.id.input_new_password);
        final EditText inputNew2 = (EditText) findViewById(R.id.input_new_password2);
        final Button button = (Button) findViewById(R.id.button_modify_password);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three fields go as typed, untrimmed; none of them is compared or checked
                // here.
                new ModifyPasswordTask(ProfileActivity.this, button).start(inputOld.getText().toString(),
                        inputNew.getText().toString(), inputNew2.getText().toString());
            }
        });
    }
}
