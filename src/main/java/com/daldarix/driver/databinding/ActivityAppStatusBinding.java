/*
 * Binds an AppStatus object to the app status screen. Five text views show its version info,
 * location and notification service statuses, network status and current address, and a button is
 * visible only while either service is not running. setStatus, setVariable or a BR._all change
 * from the registered AppStatus sets a dirty bit and requests a rebind. executeBindings later
 * takes and clears those bits under the object's lock and copies the values into the views. The
 * static inflate and bind helpers build the binding from the activity_app_status layout after
 * checking the root view's tag.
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
import com.daldarix.driver.activerecord.AppStatus;

public class ActivityAppStatusBinding extends ViewDataBinding {
    /**
     * Both are null, so every bound view comes from the tag-indexed bindings array filled by
     * mapBindings, not from any id table or included layout.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * May be null. With a null status every text is set to null and the button is shown, because
     * the running flags stay false and so count as stopped.
     */
    private AppStatus mStatus;
    // views
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.Button mboundView6;
    /**
     * Root of the layout, slot 0 of the bindings array.
     */
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefreshAppStatus;

    public ActivityAppStatusBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable local fields; slot 0 is the AppStatus registered in
        // setStatus.
        super(bindingComponent, root, 1);
        // 7 is the size of the bindings array: slot 0 is the swipe layout and slots 1 to 6 are the
        // bound text views and the button.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        // Each tag was only needed so mapBindings could place the view; clearing it frees the
        // view's tag.
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.swipeRefreshAppStatus = (android.support.v4.widget.SwipeRefreshLayout) bindings[0];
        this.swipeRefreshAppStatus.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the views are filled even before any status is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; bit 0x2 alone passes every 0x3 test in executeBindings, so
            // all views refresh.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True from any setter or invalidateAll until the next executeBindings clears the bits.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than BR.status, so callers can tell the variable does not
     * belong to this layout.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.status:
                setStatus((com.daldarix.driver.activerecord.AppStatus) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setStatus(AppStatus Status) {
        // Moves the change listener from the previous status to the new one under local field id
        // 0, which is the id onFieldChange later switches on.
        updateRegistration(0, Status);
        this.mStatus = Status;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.status);
        super.requestRebind();
    }
    public AppStatus getStatus() {
        return mStatus;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatus((com.daldarix.driver.activerecord.AppStatus) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatus(com.daldarix.driver.activerecord.AppStatus Status, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) marks the status dirty; any single property id
            // returns false and triggers no refresh.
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
        // Reads and clears the bits under the same lock the setters use, so a change that arrives
        // during this pass sets fresh bits and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String statusVersionInfo = null;
        // Reads mStatus once, so every view in this pass comes from the same object even if
        // setStatus runs concurrently.
        com.daldarix.driver.activerecord.AppStatus status = mStatus;
        boolean statusIsLocationServiceRunning = false;
        java.lang.String statusNetworkStatus = null;
        java.lang.String statusLocationServiceRunningStatus = null;
        boolean statusIsNotificationServiceRunning = false;
        java.lang.String statusCurrentAddress = null;
        java.lang.String statusNotificationServiceRunningStatus = null;
        boolean statusLocationServiceStopped = false;
        boolean statusNotificationServiceStopped = false;
        int statusAnyServiceStoppedViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            if (status != null) {
                // read status.isLocationServiceRunning
                statusIsLocationServiceRunning = status.isLocationServiceRunning;
                // read status.versionInfo
                statusVersionInfo = status.versionInfo;
                // read status.networkStatus
                statusNetworkStatus = status.networkStatus;
                // read status.locationServiceRunningStatus
                statusLocationServiceRunningStatus = status.locationServiceRunningStatus;
                // read status.currentAddress
                statusCurrentAddress = status.currentAddress;
                // read status.notificationServiceRunningStatus
                statusNotificationServiceRunningStatus = status.notificationServiceRunningStatus;
            }

            // read !status.isLocationServiceRunning
            statusLocationServiceStopped = !statusIsLocationServiceRunning;
            // Records the first operand of the any-stopped test: 0x8 if the location service is
            // stopped, 0x4 if it is running. Only 0x4 leads on to reading the notification flag.
            if((dirtyFlags & 0x3L) != 0) {
                if(statusLocationServiceStopped) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // The notification flag is read only when location is running; if location is already
        // stopped the result is true whatever that flag says.
        if ((dirtyFlags & 0x4L) != 0) {
            if (status != null) {
                // read status.isNotificationServiceRunning
                statusIsNotificationServiceRunning = status.isNotificationServiceRunning;
            }

            // read !status.isNotificationServiceRunning
            statusNotificationServiceStopped = !statusIsNotificationServiceRunning;
        }
        // Example: location running and notification stopped gives 0x4, then notificationStopped
        // true, so the button is VISIBLE; both services running gives GONE.
        if ((dirtyFlags & 0x3L) != 0) {
            // read !status.isLocationServiceRunning ? true : !status.isNotificationServiceRunning
            boolean statusAnyServiceStopped = statusLocationServiceStopped ? true : statusNotificationServiceStopped;
            if((dirtyFlags & 0x3L) != 0) {
                if(statusAnyServiceStopped) {
                        // Bits 0x20 and 0x10 record the result but nothing later in this method
                        // reads them.
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            // read (...) ? View.VISIBLE : View.GONE
            statusAnyServiceStoppedViewVISIBLEViewGONE = statusAnyServiceStopped ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, statusVersionInfo);
            TextViewBindingAdapter.setText(this.mboundView2, statusLocationServiceRunningStatus);
            TextViewBindingAdapter.setText(this.mboundView3, statusNotificationServiceRunningStatus);
            TextViewBindingAdapter.setText(this.mboundView4, statusNetworkStatus);
            TextViewBindingAdapter.setText(this.mboundView5, statusCurrentAddress);
            // The button's visibility is the only non-text value bound here.
            this.mboundView6.setVisibility(statusAnyServiceStoppedViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): status
        flag 1 (0x2L): null
        flag 2 (0x4L): !status.isLocationServiceRunning ? true : !status.isNotificationServiceRunning == false
        flag 3 (0x8L): !status.isLocationServiceRunning ? true : !status.isNotificationServiceRunning == true
        flag 4 (0x10L): (...) ? View.VISIBLE : View.GONE == false
        flag 5 (0x20L): (...) ? View.VISIBLE : View.GONE == true
    flag mapping end*/
    public static ActivityAppStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAppStatusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under the given parent and returns its binding.
        return android.databinding.DataBindingUtil.<ActivityAppStatusBinding>inflate(inflater, com.daldarix.driver.R.layout.activity_app_status, root, attachToRoot, bindingComponent);
    }
    public static ActivityAppStatusBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAppStatusBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then bound directly.
        return bind(inflater.inflate(com.daldarix.driver.R.layout.activity_app_status, null, false), bindingComponent);
    }
    public static ActivityAppStatusBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAppStatusBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of activity_app_status carries this tag; a view from any other layout
        // throws before a binding is built.
        if (!"layout/activity_app_status_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAppStatusBinding(bindingComponent, view);
    }
}
