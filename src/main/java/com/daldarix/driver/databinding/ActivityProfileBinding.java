/*
 * Connects the profile layout to a UserInfo so the driver-name text follows it. setUserInfo
 * registers the object for change callbacks and sets a dirty bit. The requested rebind then runs
 * executeBindings, which takes and clears the bits under a lock and writes the name when either
 * bit is set. A whole-object notifyChange on the user info arrives through onFieldChange and sets
 * the same bit. The static inflate and bind methods build the binding, and bind first checks the
 * root view's layout tag.
 */
package com.daldarix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldarix.driver.BR;
import com.daldarix.driver.R;

/**
 * Binding for the user center. Only the driver name is data-bound; the avatar and the two lists
 * (profile rows and menu) are exposed by id for the activity to fill.
 */
public class ActivityProfileBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings looks only at this layout's own views.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the view ids to binding slots 2 to 4; slots 0 and 1 are the root and the name, which are
     * tag-bound.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.avatar, 2);
        sViewsWithIds.put(R.id.list_view_profile, 3);
        sViewsWithIds.put(R.id.list_view_setting, 4);
    }
    // views
    public final android.widget.ImageView avatar;
    public final android.widget.ListView listViewProfile;
    public final android.widget.ListView listViewSetting;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView textDriverName;
    // variables
    private com.daldarix.driver.activerecord.UserInfo mUserInfo;

    public ActivityProfileBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed slot, the one setUserInfo registers the user info in.
        super(bindingComponent, root, 1);
        // Five slots: the root, the bound name and three id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.avatar = (android.widget.ImageView) bindings[2];
        this.listViewProfile = (android.widget.ListView) bindings[3];
        this.listViewSetting = (android.widget.ListView) bindings[4];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textDriverName = (android.widget.TextView) bindings[1];
        this.textDriverName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 stands for no variable. A full rebind still passes the 0x3 mask and writes
            // the name, which is null while no user info is set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 12 is the user info; any other id is rejected.
            case BR.userInfo:
                setUserInfo((com.daldarix.driver.activerecord.UserInfo) variable);
                break;
            default:
                // An unknown id returns false, so the caller can tell that this layout has no such
                // variable.
                variableSet = false;
        }
        return variableSet;
    }

    public void setUserInfo(com.daldarix.driver.activerecord.UserInfo UserInfo) {
        // Watches the user info in slot 0, so a notifyChange after a name change refreshes the
        // name.
        updateRegistration(0, UserInfo);
        // Stored after registering, then bit 0x1 is set and a rebind requested, so the new name is
        // written on the next rebind.
        this.mUserInfo = UserInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.userInfo);
        super.requestRebind();
    }
    public com.daldarix.driver.activerecord.UserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is observed; a change in any other slot reports nothing to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeUserInfo((com.daldarix.driver.activerecord.UserInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserInfo(com.daldarix.driver.activerecord.UserInfo UserInfo, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all, which notifyChange sends) marks the name dirty.
            // A change reported for a single property id returns false and leaves the text as it
            // is.
            case BR._all:
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change that arrives while
            // bindings run sets a fresh bit. That change is handled by the next pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userInfoDriverName = null;
        com.daldarix.driver.activerecord.UserInfo userInfo = mUserInfo;

        // Mask 0x3 takes either bit, for example 0x1 after setUserInfo or 0x2 after invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {
            // With no user info the name stays null, so the text view is cleared.
            if (userInfo != null) {
                // read userInfo.driver_name
                userInfoDriverName = userInfo.driver_name;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.textDriverName, userInfoDriverName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userInfo
        flag 1 (0x2L): null
    flag mapping end*/
    public static ActivityProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the application's default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityProfileBinding>inflate(inflater, com.daldarix.driver.R.layout.activity_profile, root, attachToRoot, bindingComponent);
    }
    public static ActivityProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProfileBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated without a parent and not attached to one, then bound.
        return bind(inflater.inflate(com.daldarix.driver.R.layout.activity_profile, null, false), bindingComponent);
    }
    public static ActivityProfileBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityProfileBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's root tag, such as the root of another layout, is
        // rejected with a RuntimeException that names the tag found.
        if (!"layout/activity_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityProfileBinding(bindingComponent, view);
    }
}
