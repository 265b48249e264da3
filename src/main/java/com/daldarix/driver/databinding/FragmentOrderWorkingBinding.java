/*
 * Shows an Order and a ServingInfo in the views of the order-working layout. Status, creation
 * time, type, number, start and end addresses, total fee, customer phone and the operation button
 * label come from the Order; waiting hours and minutes come from the ServingInfo. Each variable
 * has its own dirty bit (ServingInfo 0x1, Order 0x2), and 0x4 marks a full invalidation; the
 * setters, whole-object change notifications and invalidateAll set these bits. executeBindings
 * takes and clears the flags, then recomputes and writes only the group whose own bit or the full
 * bit is set, so changing one object leaves the other object's views untouched. The static inflate
 * and bind methods build the instance after checking the root tag.
 */
package com.daldarix.driver.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.daldarix.driver.BR;
import com.daldarix.driver.R;

public class FragmentOrderWorkingBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Maps layout ids to slots 12 to 22 of the bindings array: views exposed as fields but given
     * no values here. Slots 0 to 11 are the views that executeBindings writes to.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.detail_progress_bar, 12);
        sViewsWithIds.put(R.id.icon_work_timer, 13);
        sViewsWithIds.put(R.id.work_order_line_1, 14);
        sViewsWithIds.put(R.id.icon_work_order, 15);
        sViewsWithIds.put(R.id.work_order_line_1_2, 16);
        sViewsWithIds.put(R.id.icon_waiting_time, 17);
        sViewsWithIds.put(R.id.work_order_icon_from, 18);
        sViewsWithIds.put(R.id.work_order_icon_to, 19);
        sViewsWithIds.put(R.id.work_order_line_2, 20);
        sViewsWithIds.put(R.id.work_order_label_prediction, 21);
        sViewsWithIds.put(R.id.fragment_order_detail_button_phone, 22);
    }
    // views
    public final android.widget.LinearLayout detailProgressBar;
    public final android.widget.Button fragmentOrderDetailButtonOperation;
    public final android.widget.ImageView fragmentOrderDetailButtonPhone;
    public final android.widget.ImageView iconWaitingTime;
    public final android.widget.ImageView iconWorkOrder;
    public final android.widget.ImageView iconWorkTimer;
    private final android.widget.ScrollView mboundView0;
    /**
     * In order: order status, creation time, type name, order number, waiting hours and waiting
     * minutes. Slot 7 is the start-address view, exposed as workOrderTextAddressOrigin.
     */
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    /**
     * mboundView8 shows the end address and mboundView9 shows the total fee as text.
     */
    private final android.widget.TextView mboundView8;
    private final android.widget.TextView mboundView9;
    public final android.widget.TextView textCustomerPhone;
    public final android.widget.ImageView workOrderIconFrom;
    public final android.widget.ImageView workOrderIconTo;
    public final android.widget.TextView workOrderLabelPrediction;
    public final android.widget.TextView workOrderLine1;
    public final android.widget.TextView workOrderLine12;
    public final android.widget.TextView workOrderLine2;
    public final android.widget.TextView workOrderTextAddressOrigin;
    // variables
    private com.daldarix.driver.activerecord.Order mOrder;
    private com.daldarix.driver.activerecord.ServingInfo mServingInfo;
    // dirty flags
    private long mDirtyFlags = -1L;

    public FragmentOrderWorkingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two observed local fields: ServingInfo at local id 0 and Order at local id 1. These ids
        // must match the updateRegistration calls and the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // 23 slots: bound views in 0 to 11 plus the id-only views in 12 to 22.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.detailProgressBar = (android.widget.LinearLayout) bindings[12];
        this.fragmentOrderDetailButtonOperation = (android.widget.Button) bindings[11];
        // Bound views have their tags set to null; views found only through sViewsWithIds keep
        // theirs.
        this.fragmentOrderDetailButtonOperation.setTag(null);
        this.fragmentOrderDetailButtonPhone = (android.widget.ImageView) bindings[22];
        this.iconWaitingTime = (android.widget.ImageView) bindings[17];
        this.iconWorkOrder = (android.widget.ImageView) bindings[15];
        this.iconWorkTimer = (android.widget.ImageView) bindings[13];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.textCustomerPhone = (android.widget.TextView) bindings[10];
        this.textCustomerPhone.setTag(null);
        this.workOrderIconFrom = (android.widget.ImageView) bindings[18];
        this.workOrderIconTo = (android.widget.ImageView) bindings[19];
        this.workOrderLabelPrediction = (android.widget.TextView) bindings[21];
        this.workOrderLine1 = (android.widget.TextView) bindings[14];
        this.workOrderLine12 = (android.widget.TextView) bindings[16];
        this.workOrderLine2 = (android.widget.TextView) bindings[20];
        // The start-address view both has an id and is bound, which is why it is a public field
        // and still has its tag cleared.
        this.workOrderTextAddressOrigin = (android.widget.TextView) bindings[7];
        this.workOrderTextAddressOrigin.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is included in both masks, 0x5 and 0x6, so a full invalidation refreshes
                // both the waiting views and the order views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Accepts the order and servingInfo ids. Any other id returns false and leaves the binding
        // unchanged.
        switch (variableId) {
            case BR.order :
                setOrder((com.daldarix.driver.activerecord.Order) variable);
                break;
            case BR.servingInfo :
                setServingInfo((com.daldarix.driver.activerecord.ServingInfo) variable);
                break;
            default:
                variableSet = false;
                break;
        }    return variableSet;
    }

    public void setServingInfo(com.daldarix.driver.activerecord.ServingInfo ServingInfo) {
        // Observes the ServingInfo at local id 0; its changes only dirty bit 0x1.
        updateRegistration(0, ServingInfo);
        this.mServingInfo = ServingInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.servingInfo);
        super.requestRebind();
    }
    public com.daldarix.driver.activerecord.ServingInfo getServingInfo() {
        return mServingInfo;
    }
    public void setOrder(com.daldarix.driver.activerecord.Order Order) {
        // Observes the Order at local id 1; it uses bit 0x2, so setting an Order never forces the
        // waiting views to be recomputed.
        updateRegistration(1, Order);
        this.mOrder = Order;
        // Sets the bit under the same lock used in executeBindings, so the flag cannot be lost
        // between that method's copy and its clear.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.order);
        super.requestRebind();
    }
    public com.daldarix.driver.activerecord.Order getOrder() {
        return mOrder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes each notification to its variable by local id; a true result asks the base class
        // for a rebind, and an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeServingInfo((com.daldarix.driver.activerecord.ServingInfo) object, fieldId);
            case 1 :
                return onChangeOrder((com.daldarix.driver.activerecord.Order) object, fieldId);
        }
        return false;
    }
    private boolean onChangeServingInfo(com.daldarix.driver.activerecord.ServingInfo ServingInfo, int fieldId) {
        switch (fieldId) {
            // Only a whole-object notification marks ServingInfo dirty; a notification for a
            // single property returns false and refreshes nothing.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeOrder(com.daldarix.driver.activerecord.Order Order, int fieldId) {
        switch (fieldId) {
            // The same rule holds for Order: only BR._all sets bit 0x2.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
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
            // Copying and zeroing the flags together means changes made during this pass trigger a
            // later pass rather than being cleared.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String servingInfoWaitingMinutes = null;
        java.lang.String orderOrderTypeName = null;
        java.lang.String servingInfoWaitingHours = null;
        java.lang.String orderOrderNo = null;
        double orderTotalFee = 0.0;
        java.lang.String orderCreateTime = null;
        java.lang.String orderOperationName = null;
        java.lang.String orderOrderStatusName = null;
        java.lang.String orderStartAddr = null;
        // Both variables are read into locals once, so each group of views reflects a single
        // object even if a setter runs meanwhile.
        com.daldarix.driver.activerecord.ServingInfo servingInfo = mServingInfo;
        java.lang.String orderEndAddr = null;
        int servingInfoWaitingHoursInt = 0;
        int servingInfoWaitingMinutesInt = 0;

        com.daldarix.driver.activerecord.Order order = mOrder;
        java.lang.String orderUserMobile = null;
        java.lang.String javaLangDoubleToStringOrderTotalFee = null;

        // 0x5 is the ServingInfo bit plus the full bit. For example, setOrder alone leaves flags
        // at 0x2: 0x2 & 0x5 = 0, so the waiting text is skipped, while 0x2 & 0x6 = 2 refreshes the
        // order views.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null ServingInfo leaves both counts at 0, which later display as "0".
                if (servingInfo != null) {
                    // read servingInfo.waitingMinutes
                    servingInfoWaitingMinutesInt = servingInfo.waitingMinutes;
                    // read servingInfo.waitingHours
                    servingInfoWaitingHoursInt = servingInfo.waitingHours;
                }


                // read java.lang.Integer.toString(servingInfo.waitingMinutes)
                servingInfoWaitingMinutes = java.lang.Integer.toString(servingInfoWaitingMinutesInt);
                // read java.lang.Integer.toString(servingInfo.waitingHours)
                servingInfoWaitingHours = java.lang.Integer.toString(servingInfoWaitingHoursInt);
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // A null Order leaves every string null and the fee at 0.0, so the text views are
                // cleared and the fee view shows "0.0".
                if (order != null) {
                    // read order.order_type_name
                    orderOrderTypeName = order.order_type_name;
                    // read order.order_no
                    orderOrderNo = order.order_no;
                    // read order.create_time
                    orderCreateTime = order.create_time;
                    // read order.total_fee
                    orderTotalFee = order.getTotal_fee();
                    // read order.order_status_name
                    orderOrderStatusName = order.order_status_name;
                    // read order.user_mobile
                    orderUserMobile = order.getUser_mobile();
                    // read order.mOperationName
                    orderOperationName = order.getmOperationName();
                    // read order.start_addr
                    orderStartAddr = order.start_addr;
                    // read order.end_addr
                    orderEndAddr = order.end_addr;
                }


                // read java.lang.Double.toString(order.total_fee)
                javaLangDoubleToStringOrderTotalFee = java.lang.Double.toString(orderTotalFee);
        }
        // Writes for each group run after all reads and under the same mask as its reads, so a
        // group is never written with values it did not recompute.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView5, servingInfoWaitingHours);
            TextViewBindingAdapter.setText(this.mboundView6, servingInfoWaitingMinutes);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The operation button's label is the order's operation name, and it is refreshed
            // together with the other order views.
            TextViewBindingAdapter.setText(this.fragmentOrderDetailButtonOperation, orderOperationName);
            TextViewBindingAdapter.setText(this.mboundView1, orderOrderStatusName);
            TextViewBindingAdapter.setText(this.mboundView2, orderCreateTime);
            TextViewBindingAdapter.setText(this.mboundView3, orderOrderTypeName);
            TextViewBindingAdapter.setText(this.mboundView4, orderOrderNo);
            TextViewBindingAdapter.setText(this.mboundView8, orderEndAddr);
            TextViewBindingAdapter.setText(this.mboundView9, javaLangDoubleToStringOrderTotalFee);
            TextViewBindingAdapter.setText(this.textCustomerPhone, orderUserMobile);
            TextViewBindingAdapter.setText(this.workOrderTextAddressOrigin, orderStartAddr);
        }
    }
    /**
     * Inflates through DataBindingUtil with the default component, passing the root and attach
     * arguments on unchanged.
     */
    public static FragmentOrderWorkingBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentOrderWorkingBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentOrderWorkingBinding>inflate(inflater, R.layout.fragment_order_working, root, attachToRoot, bindingComponent);
    }
    public static FragmentOrderWorkingBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent and without attaching, then relies on bind for the tag check.
     */
    public static FragmentOrderWorkingBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_order_working, null, false), bindingComponent);
    }
    public static FragmentOrderWorkingBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentOrderWorkingBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/fragment_order_working_0". Any other tag, or none,
        // fails here with a RuntimeException before the constructor runs.
        if (!"layout/fragment_order_working_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentOrderWorkingBinding(bindingComponent, view);
    }
    
}
