/*
 * Binds one Order to the list_item_order layout, showing its create time, type name, start and end
 * addresses, total fee and status name in six text views. setOrder and whole-object change events
 * from the registered Order set bit 1 of mDirtyFlags, and invalidateAll sets bit 2. Either bit
 * makes executeBindings rewrite all six views. The fee is turned into text with Double.toString
 * before it is set, and the two address boxes are exposed as fields but never written by the
 * bindings.
 */
package com.daldarix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldarix.driver.BR;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.Order;

public class ListItemOrderBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout boxEndAddress;
    public final LinearLayout listItemAddressOriginBox;
    public final TextView listItemOrderNumber;
    private Order mOrder;
    /**
     * Bit 1 means the Order changed and bit 2 a full rebind. Guarded by the lock on this.
     */
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView4;
    private final TextView mboundView5;
    private final TextView mboundView6;

    public ListItemOrderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Nine slots: 0 to 6 are the root and the bound text views, and 7 and 8 are the id-only
        // boxes listed in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.boxEndAddress = (LinearLayout) bindings[8];
        this.listItemAddressOriginBox = (LinearLayout) bindings[7];
        this.listItemOrderNumber = (TextView) bindings[1];
        // Despite its field name, this view is filled with the Order's create_time in
        // executeBindings.
        this.listItemOrderNumber.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // Replaces the -1 set above with the full-rebind bit, so the first pass fills every view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.order:
                // A value that is not an Order throws ClassCastException here; ids other than
                // BR.order return false.
                setOrder((Order) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setOrder(Order Order) {
        // Registers the Order under local field id 0 so its change events reach onChangeOrder; the
        // views change only when the requested rebind runs.
        updateRegistration(0, Order);
        this.mOrder = Order;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.order);
        super.requestRebind();
    }

    public Order getOrder() {
        return this.mOrder;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeOrder((Order) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeOrder(Order Order, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change marks the Order dirty; single-property notifications
            // return false and cause no refresh.
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a setter that runs after this point sets a
            // fresh bit and gets its own pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String doubleToStringOrderTotalFee = null;
        String orderOrderTypeName = null;
        String orderCreateTime = null;
        double orderTotalFee = 0.0d;
        String orderOrderStatusName = null;
        String orderStartAddr = null;
        String orderEndAddr = null;
        Order order = this.mOrder;
        // Mask 3 covers both the Order bit and the full-rebind bit.
        if ((dirtyFlags & 3) != 0) {
            if (order != null) {
                orderOrderTypeName = order.order_type_name;
                orderCreateTime = order.create_time;
                orderTotalFee = order.getTotal_fee();
                orderOrderStatusName = order.order_status_name;
                orderStartAddr = order.start_addr;
                orderEndAddr = order.end_addr;
            }
            // Runs even when the Order is null, so a missing order shows "0.0" in the fee view
            // while the other five views get null. A fee of 12.5 becomes "12.5", and values of 10
            // million or more switch to exponent form, for example "1.0E7".
            doubleToStringOrderTotalFee = Double.toString(orderTotalFee);
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.listItemOrderNumber, orderCreateTime);
            TextViewBindingAdapter.setText(this.mboundView2, orderOrderTypeName);
            TextViewBindingAdapter.setText(this.mboundView3, orderStartAddr);
            TextViewBindingAdapter.setText(this.mboundView4, orderEndAddr);
            TextViewBindingAdapter.setText(this.mboundView5, doubleToStringOrderTotalFee);
            TextViewBindingAdapter.setText(this.mboundView6, orderOrderStatusName);
        }
    }

    public static ListItemOrderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemOrderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.list_item_order, root, attachToRoot, bindingComponent);
    }

    public static ListItemOrderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemOrderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then passes the view through bind and
        // its tag check.
        return bind(inflater.inflate(R.layout.list_item_order, null, false), bindingComponent);
    }

    public static ListItemOrderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemOrderBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this layout's tag, including a root with no tag, makes bind throw instead
        // of returning a binding.
        if ("layout/list_item_order_0".equals(view.getTag())) {
            return new ListItemOrderBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list_item_address_origin_box, 7);
        sViewsWithIds.put(R.id.box_end_address, 8);
    }
}
