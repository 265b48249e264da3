/*
 * Shows a ServingInfo object in the views of the order-serving layout: waiting hours and minutes,
 * a location description, a distance notice colored by whether the distance query succeeded, fee
 * and mileage text, and the label of the waiting toggle button. Setting the variable, or a
 * whole-object change notification from it, sets bit 0x1 in mDirtyFlags and requests a rebind;
 * invalidateAll sets bit 0x2 instead. executeBindings then takes and clears the flags under the
 * lock, reads every value from the current ServingInfo, and writes them all to the views if either
 * bit was set. The static inflate and bind methods create the instance, and bind first checks the
 * root view's tag.
 */
package com.daldarix.driver.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.daldarix.driver.BR;
import com.daldarix.driver.R;

public class FragmentOrderServingBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Maps layout ids to slots 8 to 12 of the bindings array. These views carry no bound values
     * and are only exposed as fields; slots 0 to 7 hold the views that executeBindings writes to.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.order_icon_mileage, 8);
        sViewsWithIds.put(R.id.order_serving_mileage, 9);
        sViewsWithIds.put(R.id.order_icon_fee, 10);
        sViewsWithIds.put(R.id.order_serving_total_fee, 11);
        sViewsWithIds.put(R.id.button_end_service, 12);
    }
    // views
    public final android.widget.Button buttonEndService;
    public final android.widget.Button buttonToggleWaiting;
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView1 to mboundView4 show, in order, the waiting hours, the waiting minutes, the
     * location description and the distance notice.
     */
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    public final android.widget.ImageView orderIconFee;
    public final android.widget.ImageView orderIconMileage;
    public final android.widget.TextView orderServingMileage;
    public final android.widget.TextView orderServingTotalFee;
    public final android.widget.TextView textFee;
    public final android.widget.TextView textMileage;
    // variables
    private com.daldarix.driver.activerecord.ServingInfo mServingInfo;
    // dirty flags
    private long mDirtyFlags = -1L;

    public FragmentOrderServingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields: only ServingInfo, at local id 0.
        super(bindingComponent, root, 1);
        // 13 slots in total: bound views in 0 to 7 plus the id-only views in 8 to 12.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.buttonEndService = (android.widget.Button) bindings[12];
        this.buttonToggleWaiting = (android.widget.Button) bindings[7];
        // Bound views have their tag set to null here, while the id-only views from sViewsWithIds
        // are left as they are.
        this.buttonToggleWaiting.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.orderIconFee = (android.widget.ImageView) bindings[10];
        this.orderIconMileage = (android.widget.ImageView) bindings[8];
        this.orderServingMileage = (android.widget.TextView) bindings[9];
        this.orderServingTotalFee = (android.widget.TextView) bindings[11];
        this.textFee = (android.widget.TextView) bindings[6];
        this.textFee.setTag(null);
        this.textMileage = (android.widget.TextView) bindings[5];
        this.textMileage.setTag(null);
        setRootTag(root);
        // Forces a first full bind even when no ServingInfo is ever set, so the views start from
        // the null and zero defaults in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops a pending 0x1. Nothing is lost, because
                // executeBindings tests the mask 0x3 and either bit triggers the same full pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means executeBindings has not yet consumed a change. This layout has
            // no included bindings, so the flags are the only thing checked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the servingInfo id is accepted. Any other id returns false so the caller can tell
        // the variable is not part of this layout.
        switch (variableId) {
            case BR.servingInfo :
                setServingInfo((com.daldarix.driver.activerecord.ServingInfo) variable);
                break;
            default:
                variableSet = false;
                break;
        }    return variableSet;
    }

    public void setServingInfo(com.daldarix.driver.activerecord.ServingInfo ServingInfo) {
        // Moves the observed object at local field 0 to the new ServingInfo, so its later change
        // notifications reach onFieldChange.
        updateRegistration(0, ServingInfo);
        this.mServingInfo = ServingInfo;
        // Uses the same lock as executeBindings, so a bit set while a pass copies and clears the
        // flags is either seen by that pass or left for the next one.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.servingInfo);
        super.requestRebind();
    }
    public com.daldarix.driver.activerecord.ServingInfo getServingInfo() {
        return mServingInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the ServingInfo registered in setServingInfo. Returning true tells the
        // base class that a rebind is needed; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeServingInfo((com.daldarix.driver.activerecord.ServingInfo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeServingInfo(com.daldarix.driver.activerecord.ServingInfo ServingInfo, int fieldId) {
        switch (fieldId) {
            // Only a whole-object notification (BR._all) marks the binding dirty. A notification
            // for a single property id falls through, returns false and does not refresh the
            // views.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and zeroing them in one locked step means a change that arrives
            // while the views are being written schedules another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String servingInfoLocationDescription = null;
        java.lang.String servingInfoWaitingMinutes = null;
        int servingInfoWaitingMinutesInt = 0;
        int servingInfoQueryDistanceSuccessColor = 0;
        boolean servingInfoQueryDistanceSuccess = false;
        boolean servingInfoIsWaiting = false;
        java.lang.String javaLangStringButtonToggleWaitingAndroidResourcesGetStringButtonToggleWaitingAndroidStringOrderOperationContinueServiceJavaLangStringButtonToggleWaitingAndroidResourcesGetStringButtonToggleWaitingAndroidStringOrderOperationPauseService = null;
        java.lang.String servingInfoQueryDistanceNotice = null;
        java.lang.String servingInfoWaitingHours = null;
        int servingInfoWaitingHoursInt = 0;
        java.lang.String servingInfoFormattedFee = null;
        java.lang.String servingInfoFormattedMileage = null;
        // Reads the field once, so the whole pass works on a single object even if setServingInfo
        // runs during it.
        com.daldarix.driver.activerecord.ServingInfo servingInfo = mServingInfo;

        // The mask 0x3 covers both the variable bit and the full-invalidate bit. For example,
        // after invalidateAll only 0x2 is set, 0x2 & 0x3 = 2, and every value is re-read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null ServingInfo these reads are skipped: the strings stay null, the
                // numbers stay 0 and the booleans stay false.
                if (servingInfo != null) {
                    // read servingInfo.formattedMileage
                    servingInfoFormattedMileage = servingInfo.getFormattedMileage();
                    // read servingInfo.locationDescription
                    servingInfoLocationDescription = servingInfo.locationDescription;
                    // read servingInfo.waitingMinutes
                    servingInfoWaitingMinutesInt = servingInfo.waitingMinutes;
                    // read servingInfo.queryDistanceSuccess
                    servingInfoQueryDistanceSuccess = servingInfo.isQueryDistanceSuccess();
                    // read servingInfo.isWaiting
                    servingInfoIsWaiting = servingInfo.isWaiting;
                    // read servingInfo.queryDistanceNotice
                    servingInfoQueryDistanceNotice = servingInfo.getQueryDistanceNotice();
                    // read servingInfo.waitingHours
                    servingInfoWaitingHoursInt = servingInfo.waitingHours;
                    // read servingInfo.formattedFee
                    servingInfoFormattedFee = servingInfo.getFormattedFee();
                }
            // Bits 0x10 and 0x20 record which branch of queryDistanceSuccess was taken, and 0x4
            // and 0x8 do the same for isWaiting. They are set only on the local copy, and no later
            // test reads them.
            if((dirtyFlags & 0x3L) != 0) {
                if(servingInfoQueryDistanceSuccess) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(servingInfoIsWaiting) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read java.lang.Integer.toString(servingInfo.waitingMinutes)
                servingInfoWaitingMinutes = java.lang.Integer.toString(servingInfoWaitingMinutesInt);
                // read servingInfo.queryDistanceSuccess ? @android:color/holo_green_dark : @android:color/holo_red_dark
                servingInfoQueryDistanceSuccessColor = ((servingInfoQueryDistanceSuccess) ? (getColorFromResource(mboundView4, android.R.color.holo_green_dark)) : (getColorFromResource(mboundView4, android.R.color.holo_red_dark)));
                // read servingInfo.isWaiting ? @string/order_operation_continue_service : @string/order_operation_pause_service
                javaLangStringButtonToggleWaitingAndroidResourcesGetStringButtonToggleWaitingAndroidStringOrderOperationContinueServiceJavaLangStringButtonToggleWaitingAndroidResourcesGetStringButtonToggleWaitingAndroidStringOrderOperationPauseService = ((servingInfoIsWaiting) ? (buttonToggleWaiting.getResources().getString(R.string.order_operation_continue_service)) : (buttonToggleWaiting.getResources().getString(R.string.order_operation_pause_service)));
                // read java.lang.Integer.toString(servingInfo.waitingHours)
                servingInfoWaitingHours = java.lang.Integer.toString(servingInfoWaitingHoursInt);
        }
        // View writes come only after all reads, and all eight updates happen together under the
        // same mask.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.buttonToggleWaiting, javaLangStringButtonToggleWaitingAndroidResourcesGetStringButtonToggleWaitingAndroidStringOrderOperationContinueServiceJavaLangStringButtonToggleWaitingAndroidResourcesGetStringButtonToggleWaitingAndroidStringOrderOperationPauseService);
            TextViewBindingAdapter.setText(this.mboundView1, servingInfoWaitingHours);
            TextViewBindingAdapter.setText(this.mboundView2, servingInfoWaitingMinutes);
            TextViewBindingAdapter.setText(this.mboundView3, servingInfoLocationDescription);
            // The notice view gets its color before its text in every pass.
            this.mboundView4.setTextColor(servingInfoQueryDistanceSuccessColor);
            TextViewBindingAdapter.setText(this.mboundView4, servingInfoQueryDistanceNotice);
            TextViewBindingAdapter.setText(this.textFee, servingInfoFormattedFee);
            TextViewBindingAdapter.setText(this.textMileage, servingInfoFormattedMileage);
        }
    }
    /**
     * Inflates through DataBindingUtil with the default component; the root and attach arguments
     * are passed on unchanged.
     */
    public static FragmentOrderServingBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentOrderServingBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentOrderServingBinding>inflate(inflater, R.layout.fragment_order_serving, root, attachToRoot, bindingComponent);
    }
    public static FragmentOrderServingBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and without attaching, then goes through bind, which performs the
     * tag check.
     */
    public static FragmentOrderServingBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_order_serving, null, false), bindingComponent);
    }
    public static FragmentOrderServingBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentOrderServingBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/fragment_order_serving_0". A view from any other
        // layout, or one with no tag, fails here with a RuntimeException before any binding is
        // built.
        if (!"layout/fragment_order_serving_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentOrderServingBinding(bindingComponent, view);
    }
    
}
